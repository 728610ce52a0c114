/*
 * Turns system Bluetooth broadcasts into messages on a Handler, using BluetoothScanner's message
 * codes. A device-found intent carries the device and its signal strength. ACL connect and
 * disconnect intents carry only the device, with strength set to 0. Discovery-finished sends a
 * bare scan-finished message, and any other action is ignored.
 */
package cn.telvotec.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class BlueToothReceiver extends BroadcastReceiver {

    private static final String TAG = BlueToothReceiver.class.getName();
    /**
     * Target of every forwarded message; it must be set before a matching broadcast arrives,
     * because onReceive uses it without a null check.
     */
    private Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The strength falls back to 0 when the intent has no EXTRA_RSSI.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short)0);
            BluetoothFoundDevice foundDevice = new BluetoothFoundDevice(device, rssi);
            handler.obtainMessage(BluetoothScanner.MESSAGE_DEVICE_FOUND, foundDevice).sendToTarget();
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        	BluetoothFoundDevice foundDevice = new BluetoothFoundDevice(device, (short)0);
            handler.obtainMessage(BluetoothScanner.MESSAGE_CONNECTED, foundDevice).sendToTarget();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        	BluetoothFoundDevice foundDevice = new BluetoothFoundDevice(device, (short)0);
            handler.obtainMessage(BluetoothScanner.MESSAGE_DISCONNECTED, foundDevice).sendToTarget();
        }  else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // No payload is attached, so the receiving side reads only the message code.
            handler.obtainMessage(BluetoothScanner.MESSAGE_SCAN_FINISHED).sendToTarget();
        }
    }
}
