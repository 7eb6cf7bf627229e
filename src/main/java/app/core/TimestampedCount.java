package app.core;

import android.text.format.Time;

/**
 * Keeps track of a count at a time, with name.
 */
public class TimestampedCount {
	private String name;
	private Time time;
	private int count;

	/**
	 * Time for latest occurrence
	 */
	protected long timestamp;

	public TimestampedCount(String name, Time time, int count, long timestamp) {
		this.name = name;
		this.time = time;
		this.count = count;
		this.timestamp = timestamp;
	}

	public String getName() {
		return name;
	}

	public Time getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Mutators are protected so only subclasses and this package update an entry.
	 */
	protected void setTime(Time time) {
		this.time = time;
	}

	protected void increment() {
		this.count++;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
}
