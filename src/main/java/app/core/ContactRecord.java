package app.core;

import android.text.format.Time;

import java.util.Date;

/**
 * Immutable class that represents a contact record stored on the device.
 */
public class ContactRecord {

    /**
     * Unique ID for contact.
     */
    private final long id;

    /**
     * Label of the contact.
     */
    private final String label;

    /**
     * The name of the contact.
     */
    private final String name;

    /**
     * ID of thumbnail image.
     */
    private final long photoId;

    /**
     * Times user has communicated with this contact.
     */
    private final int timesContacted;

    /**
     * Last time user has interacted with this contact.
     */
    private final Time lastContacted;

    /**
     * If the contact is starred.
     */
    private final int starred;

    public static final ContactRecord EMPTY = new ContactRecord(0, "", "", 0, 0, new Time(), 0);

    public ContactRecord(long id, String label, String name, long photoId, int contacted, Time last,
            int starred) {
        this.id = id;
        this.label = label;
        this.name = name;
        this.photoId = photoId;
        this.timesContacted = contacted;
        this.lastContacted = last;
        this.starred = starred;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public long getPhotoId() {
        return photoId;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public int getStarred() {
        return starred;
    }

    /**
     * Returns the stored Time object itself, so changes made by a caller show up in this record.
     */
    public Time getLastContacted() {
        return lastContacted;
    }

    /**
     * Score rules: photo +400, starred +1000, contacted within 2 hours +300, plus 100 per contact.
     * Example: a photo, not starred, 5 contacts, last 3 hours ago gives 400 + 500 = 900.
     */
    public int getImportance() {
        int importance = 0;
        if (photoId > 0) importance += 400;
        if (starred > 0) importance += 1000;

        Date now = new Date();
        Time nearby = new Time();
        // 7,200,000 ms is 2 hours.
        nearby.set(now.getTime() - 7200000L); // 2 hours

        if (lastContacted.after(nearby)) importance += 300;
        importance += timesContacted * 100;

        return importance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Calls getImportance, so the output depends on the current time; lastContacted must be
        // non-null.
        return String.format("id=%d name=%s photo=%d contacted=%d last=%s starred=%d importance=%d",
                getId(), getName(), getPhotoId(), getTimesContacted(), getLastContacted().format2445(),
                getStarred(), getImportance());
    }

}
