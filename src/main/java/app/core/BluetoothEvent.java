/*
 * An event carrying a Bluetooth device's connection state, address, name and class, tagged with
 * the BLUETOOTH_CHANGE type.
 */
package app.core;

import android.bluetooth.BluetoothClass;

import com.prinera.cover.l.event.serializable.BaseEvent;

public class BluetoothEvent extends BaseEvent {
	/**
	 * Fixed per instance, so every BluetoothEvent reports BLUETOOTH_CHANGE.
	 */
	public final EventType eventType = EventType.BLUETOOTH_CHANGE;
	public final ConnectionState state;
	public final String address;
	public final String name;
	public final BluetoothClass deviceClass;

	/**
	 * Leaves all four fields null.
	 */
	private BluetoothEvent() {
		this(null, null, null, null);
	}

	public BluetoothEvent(ConnectionState state, String address, String name, BluetoothClass deviceClass) {
		this.state = state;
		this.address = address;
		this.name = name;
		this.deviceClass = deviceClass;
	}

	public enum ConnectionState {
		FOUND, CONNECTED, DISCONNECTED
	}
}
