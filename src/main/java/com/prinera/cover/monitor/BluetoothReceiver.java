/*
 * Turns Bluetooth device-found, ACL-connected and ACL-disconnected broadcasts into BluetoothEvent
 * objects on the event bus. Each event carries the device's address, name and class, and any other
 * action is ignored.
 */
package com.prinera.cover.monitor;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.BluetoothEvent;
import app.core.BluetoothEvent.ConnectionState;
import app.core.EventBusHelper;

public class BluetoothReceiver extends BroadcastReceiver {
	
	private static final String TAG = BluetoothReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		ConnectionState connectionState = null;
		
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			connectionState = ConnectionState.FOUND;
		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			connectionState = ConnectionState.CONNECTED;
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			connectionState = ConnectionState.DISCONNECTED;
		}
		
		if (connectionState != null) {
			// The device extra is read only after the action matched one of the three connection
			// states.
			BluetoothDevice d = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			BluetoothEvent event = new BluetoothEvent(
					connectionState, 
					d.getAddress(), 
					d.getName(), 
					d.getBluetoothClass()
			);
			
			EventBusHelper.getBus().post(event);
		}
	}
}
