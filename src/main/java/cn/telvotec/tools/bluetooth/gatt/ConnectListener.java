/*
 * Receives scanner events: a start signal, integer error codes, and found devices as DeviceData.
 */
package cn.telvotec.tools.bluetooth.gatt;

public interface ConnectListener {
    void onStart();
    void onError(int code);
    void onResult(DeviceData bleDevice);
}
