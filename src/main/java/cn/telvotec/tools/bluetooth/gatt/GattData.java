/*
 * Carries a GATT connection and one of its characteristics in the DeviceData shape.
 */
package cn.telvotec.tools.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class GattData extends DeviceData {

    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;

    public GattData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The device is taken from the connection, the RSSI is fixed at 0 and no scan record is
        // kept. A null gatt throws here.
        super(gatt.getDevice(), 0, null);
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

}
