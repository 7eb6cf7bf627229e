/*
 * Contract for an item with a kind, a state, a label, a description and start, end and duration
 * times.
 */
package app.core;

public interface TimedItem {
	public static final int KIND_NONE = -1;
	/**
	 * Each constant is derived from the one before it, so KIND values run -1, 0, 1 and STATE
	 * values -1 to 3; changing a base value shifts all that follow.
	 */
	public static final int KIND_SMS = KIND_NONE + 1;
	public static final int KIND_MMS = KIND_SMS + 1;
	
	public static final int STATE_UNKNOWN = -1;
	public static final int STATE_ON = STATE_UNKNOWN + 1;
	public static final int STATE_OFF = STATE_ON + 1;
	public static final int STATE_ACTIVE = STATE_OFF + 1;
	public static final int STATE_PENDING = STATE_ACTIVE + 1;
	
	public static final int NO_ID = -1;
	
	boolean isEnabled();
	int getKind();
	int getState();
	String getLabel();
	String getDescription();
	long getStartTime();
	long getEndTime();
	long getDuration();
}
