package calendar;

/**
 * One Islamic event: its title and its date text.
 */
public class EventItem {
    /**
     * Both fields are fixed at construction; date is display text and is never parsed.
     */
    private final String title;
    private final String date;

    public EventItem(String title, String date) {
        this.title = title;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
