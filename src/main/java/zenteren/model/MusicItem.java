package zenteren.model;

/**
 * One music track. duration is in milliseconds.
 */
public class MusicItem {
    public long id;
    public String title;
    public String path;
    public long duration;
    public String displayName;

    public MusicItem() {
    }
}
