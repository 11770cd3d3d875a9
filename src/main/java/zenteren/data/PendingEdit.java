package zenteren.data;

/**
 * An image edited on another screen, waiting to replace the item at editedIndex when the arrange
 * screen resumes. An index of -1 means none.
 */
public final class PendingEdit {
    public static boolean hasPendingEdit = false;
    public static String editedPath = null;
    public static int editedIndex = -1;
}
