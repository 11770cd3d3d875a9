package zenteren.common;

/**
 * Holds the path of the last video the generator produced, for screens opened after it.
 */
public final class StatusPathHolder {
    public static String path;
}
