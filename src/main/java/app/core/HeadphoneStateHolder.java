/*
 * Wraps one HeadphoneState in a holder whose final field is set once.
 */
package app.core;

import com.prinera.cover.monitor.audio.HeadphoneState;

public class HeadphoneStateHolder {

	public final HeadphoneState headphoneState;

	public HeadphoneStateHolder(HeadphoneState state) {
		this.headphoneState = state;
	}
}
