/*
 * Pairs a BluetoothDevice with its signal strength; connection broadcasts pass 0 as the strength.
 */
package cn.telvotec.tools.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothFoundDevice {

    public BluetoothDevice device;
    public int rssi;
    public BluetoothFoundDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }
}
