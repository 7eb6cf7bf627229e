/*
 * Plain mutable holder for an item's timestamp, title, subtitle and URL. Fields start as 0 or
 * null, and no setter checks its input.
 */
package app.core;

public class ItemMetadata {

    /**
     * The unit of the timestamp is not fixed here; callers choose it.
     */
    private long timestamp;
    private String title;
    private String subtitle;
    private String url;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
