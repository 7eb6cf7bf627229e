package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a Bluetooth device, named by its name or its address, is a car kit: a paired
 * device whose class is car audio or hands-free. Car kits found once are remembered, so a saved
 * device still counts while Bluetooth is off.
 */
public final class CarBluetoothDetector {
    private static final String TAG = CarBluetoothDetector.class.getName();
    private static final String PREFS_FILE = "CAR_BT_PREFS_FILE";
    private static final String KEY_CAR_DEVICES = "car_devices";

    private CarBluetoothDetector() {
    }

    public static synchronized boolean isCarDevice(String nameOrAddress) {
        if (StringUtils.isEmpty(nameOrAddress)) {
            return false;
        }
        SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        Set<String> known = new HashSet<String>(prefs.getStringSet(KEY_CAR_DEVICES, new HashSet<String>()));
        if (known.contains(nameOrAddress)) {
            return true;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null) {
            return false;
        }
        for (BluetoothDevice device : bonded) {
            if (nameOrAddress.equals(device.getName()) || nameOrAddress.equals(device.getAddress())) {
                if (isCarClass(device.getBluetoothClass())) {
                    Logger.info(TAG, "Car device: " + nameOrAddress);
                    known.add(nameOrAddress);
                    prefs.edit().putStringSet(KEY_CAR_DEVICES, known).apply();
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isCarClass(BluetoothClass deviceClass) {
        if (deviceClass == null) {
            return false;
        }
        int type = deviceClass.getDeviceClass();
        return type == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                || type == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE;
    }
}
