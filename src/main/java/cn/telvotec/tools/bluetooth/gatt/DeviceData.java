/*
 * A found Bluetooth device that also keeps its raw scan record bytes, next to the device and
 * signal strength held by its base class.
 */
package cn.telvotec.tools.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;

import cn.telvotec.tools.bluetooth.BluetoothFoundDevice;

public class DeviceData extends BluetoothFoundDevice {

    public byte[] data;

    public DeviceData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        super(device, rssi);
        data = scanRecord;
    }

}
