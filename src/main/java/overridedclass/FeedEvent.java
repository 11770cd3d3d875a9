package overridedclass;

/**
 * Posted on the event bus when a view or a WhatsApp share of a feed post has been reported.
 * action is "view" or "whatsapp", position is the post's place in the feed and success tells
 * whether the server accepted the report.
 */
public class FeedEvent {
    public String action;
    public int position;
    public boolean success;

    /**
     * The second value is passed by every sender but read by no subscriber, so it is not kept.
     */
    public FeedEvent(String action, int count, int position, boolean success) {
        this.action = action;
        this.position = position;
        this.success = success;
    }
}
