package zenteren.model;

/**
 * One gallery image: its file path, the display name of its bucket and how many times it is
 * picked.
 */
public class StatusItem {
    public String path;
    public String title;
    public int count;

    public StatusItem() {
    }
}
