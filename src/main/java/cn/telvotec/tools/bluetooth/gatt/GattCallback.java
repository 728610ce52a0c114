/*
 * Callbacks for one GATT connection: connecting, disconnecting, service discovery, characteristic
 * changes and reads, and failures. Every event except onFailure passes the BluetoothGatt involved,
 * and onFailure reports an integer code together with a message.
 */
package cn.telvotec.tools.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback {
    /**
     * 连接成功
     */
    void onConnected(BluetoothGatt gatt);
    /**
     * 连接断开
     */
    void onDisconnected(BluetoothGatt gatt);
    /**
     * 读取服务完成
     */
    void onServicesDiscovered(BluetoothGatt gatt);
    /**
     * Characteristic改变
     */
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Characteristic读取
     */
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * 操作失败
     * @param errorCode 错误编号
     */
    void onFailure(int errorCode, String errorMsg);
}
