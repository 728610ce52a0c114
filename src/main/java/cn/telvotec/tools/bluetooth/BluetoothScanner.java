/*
 * Wraps Android BLE scanning and GATT events behind one shared instance, turning platform
 * callbacks into Handler messages that dispatchMessage routes to listeners on a looper thread.
 * startScan picks the adapter's LE scan below API 21 or the BluetoothLeScanner from API 21, and
 * posts a delayed stop that ends the scan and sends a scan-finished message. stopScan sets
 * scanStopped so that queued scan messages are dropped until the next startScan clears it. GATT
 * callbacks feed connect, discovery, read and change events to the GattCallback listener, and
 * addDevice with the lookup methods keeps a list of DeviceData entries keyed by Bluetooth address.
 */
package cn.telvotec.tools.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.telvotec.tools.bluetooth.gatt.ConnectListener;
import cn.telvotec.tools.bluetooth.gatt.DeviceData;
import cn.telvotec.tools.bluetooth.gatt.GattCallback;
import cn.telvotec.tools.bluetooth.gatt.GattData;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装 Android BLE 功能的类库
 * 
 *
 */
@SuppressLint("InlinedApi")
public class BluetoothScanner
{
    private static final String 			logTag = BluetoothScanner.class.getName();
	/**
	 * Created once by getInstance; later calls return this object whatever context they pass.
	 */
	private static BluetoothScanner 	    instance = null;
    /**
     * Static and shared by every callback below; assigned by initHandler while the instance is
     * built.
     */
    private static Handler					handler = null;

    
    /**
     * Used only to request service discovery after a connection; discovery is skipped while it is
     * null.
     */
    private BluetoothGatt               gatt;
    private List<DeviceData> 				devices			= new ArrayList<DeviceData>();
    private BluetoothAdapter				adapter			= null;
    private BroadcastReceiver				receiver		= null;
    private Context							context;
    private String							filterAddress	= null;
    private boolean							connected		= false;
    /**
     * True after stopScan; while set, dispatchMessage drops found, finished and failed scan
     * messages. startScan sets it back to false.
     */
    private boolean							scanStopped		= false;
    
    Thread 									scanThread		= null;
    /**
     * Receives scan results, scan errors and scan end; each startScan replaces it.
     */
    private ConnectListener				    resultCallback	= null;
    /**
     * Receives GATT events; dispatchMessage skips each event while it is null.
     */
    private GattCallback					listener 		= null;

    @SuppressLint("NewApi")
	private BluetoothLeScanner 				leScanner 		= null;
    /**
     * A ScanCallback held as Object and cast at each use. It is built on the first scan on API 21
     * and above and then reused, so the delayed stop and stopScan pass the same callback that
     * started the scan.
     */
    private Object 							scanCallback	= null;
    
    //  Callback
    @SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback		= new BluetoothAdapter.LeScanCallback() {

    	@Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord)	{
            if (handler != null) {
            	Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_DEVICE_FOUND, new DeviceData(device, rssi, scanRecord));
            	handler.sendMessage(m);
            }

        }
    };
    
    
    @SuppressLint("NewApi")
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

    	@Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connected message is posted before discovery is requested, so onConnected is
            // queued ahead of any discovery result.
            if(newState == BluetoothProfile.STATE_CONNECTED) {
                Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_CONNECTED, new GattData(gatt,null));
                handler.sendMessage(m);
                if (BluetoothScanner.this.gatt!=null){
            		BluetoothScanner.this.gatt.discoverServices();
            	}
            } else if (newState==BluetoothProfile.STATE_DISCONNECTED) {
        		Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_DISCONNECTED, new GattData(gatt,null));
        		handler.sendMessage(m);
            } 
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only GATT_SUCCESS produces a discovered message; any other status becomes a failure
            // message whose text carries that status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_DISCOVERED, new GattData(gatt,null));
                handler.sendMessage(m);
            } else {
                Log.w(logTag, "onServicesDiscovered - status = " + status);
                // error code 3: service discovery failed
                Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_FAILED, new ErrorInfo(3, "onServicesDiscovered - status = "+status));
                handler.sendMessage(m);
            }
        }        

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_CHARACTERISTIC_READ, new GattData(gatt,characteristic));
                handler.sendMessage(m);
            } else {
                // A failed read forwards no characteristic, only the failure code and text.
                Log.e(logTag, "onCharacteristicRead - status = " + status);
                // error code 4: characteristic read failed
                Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_FAILED, new ErrorInfo(4, "onCharacteristicRead - status = "+status));
                handler.sendMessage(m);
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are forwarded without a status check.
            Message m = handler.obtainMessage(BluetoothScanner.MESSAGE_CHARACTERISTIC_CHANGED, new GattData(gatt,characteristic));
            handler.sendMessage(m);
        }
    };

    

    private BluetoothScanner(){}

    /**
     * Creates a BluetoothScanner service to get BluetoothAdapter.
     * \param context Application Context.
     */
    @SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothScanner(Context context) {
        this.context = context;
        // get BluetoothAdapter
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17 and below take the default adapter; newer versions get it from
            // BluetoothManager through the application context.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            this.adapter = adapter;
        } else {
            BluetoothManager manager = (BluetoothManager) 
            		context.getApplicationContext().
            		getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            this.adapter = adapter;

        	// The LE scanner exists only from API 21; below that the field stays null and
        	// startScan uses the adapter's startLeScan.
        	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
	            this.leScanner = this.adapter.getBluetoothLeScanner();
        	}
        }
        // The handler is built last, on the looper of the constructing thread when it has one, so
        // later messages are handled on that thread.
        initHandler();
    }

    /**
     * \return Version number of library
     */
    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Check if Bluetooth is available on this device
     * \param context Application Context.
     * \return true Supported.
     * \return false Not Supported.
     */
    @SuppressLint("InlinedApi")
	public static boolean isBleSupported(Context context) {
        return context.getPackageManager().
        		hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    /**
     * \param context Application Context.
     * \return BluetoothScanner instance.
     */
    public static BluetoothScanner getInstance(Context context) {
        // Only the first call's context is kept; later contexts are ignored.
        if (instance == null) {
        	instance = new BluetoothScanner(context);
        }
        return instance;
    }

    /**
     * 开始扫描手机周围所有的蓝牙设备
     * \param timeout Scan timeout in milliseconds. The scan timeout (default: 10 sec, max: 20 sec)
     * \param listener ConnectListener as feedback for scan results.
     * \return 0 Scan started.
     * \return 3 Bluetooth is not enabled.
     */
    @SuppressLint("NewApi")
	public long startScan(long timeout, ConnectListener listener) {
        // 0 means the scan started; 3 is returned before anything else is touched when Bluetooth
        // is off.
        long lret = 0;
        if (!isBluetoothEnabled()) 
        {
            lret = 3L; 
            return lret;
        }
        
        // Out-of-range values fall back to 10000 and are not clamped: 5000 and 25000 both become
        // 10000, while 15000 is kept.
        if (timeout < 10000 || timeout > 20000) {
            timeout = 10000;    // default 10 seconds, maximum 20 seconds
        }
        Log.d(logTag, "stop scan...after "+timeout+"ms");
        // An earlier scan's delayed stop must not end this one.
        handler.removeCallbacksAndMessages(null);

        // Below API 21 the adapter's own LE scan is used; in both branches the delayed stop is
        // posted before scanning starts.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {
            // The listener is set before scanning begins, so the first results dispatched already
            // find it.
            resultCallback = listener;
            //发送stopScan
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the scan and reports its end; the finished message is still dropped if
                    // stopScan ran first, because scanStopped is then true.
                    adapter.stopLeScan(leScanCallback);
                    if (handler != null) {
                        handler.sendEmptyMessage(BluetoothScanner.MESSAGE_SCAN_FINISHED);
                    }
                }
            }, timeout);

            // Cleared just before starting so that messages from this scan are delivered.
            scanStopped = false;
            Log.d(logTag, "startLeScan...");
            adapter.startLeScan(leScanCallback);
        }
        else {
                // The scanner is null while Bluetooth is off, so one made before it was on is taken now.
                if (leScanner==null){
                    leScanner = adapter.getBluetoothLeScanner();
                }
                if (scanCallback==null){
                    scanCallback = new ScanCallback() {

                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {
                            // Batch results are not forwarded to the listener.
                            super.onBatchScanResults(results);
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            super.onScanFailed(errorCode);

                            if (BluetoothScanner.handler != null) {
                                // The platform error code travels in arg1 and reaches onError
                                // unchanged.
                                Message m = BluetoothScanner.handler.obtainMessage(BluetoothScanner.MESSAGE_SCAN_FAILED, errorCode, 0);
                                BluetoothScanner.handler.sendMessage(m);
                            }
                        }

                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            super.onScanResult(callbackType, result);

                            if (handler != null) {
                                // Each result becomes a DeviceData with the device, its RSSI and
                                // the raw advertisement bytes.
                                Message m = handler.obtainMessage(MESSAGE_DEVICE_FOUND, new DeviceData(
                                        result.getDevice(),
                                        result.getRssi(),
                                        result.getScanRecord().getBytes()
                                ));
                                handler.sendMessage(m);
                            }
                        }
                    };
                }

                resultCallback = listener;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same stop-then-report step as below API 21, using the shared scan
                        // callback.
                        leScanner.stopScan((ScanCallback)scanCallback);
                        if (handler != null) {
                            handler.sendEmptyMessage(MESSAGE_SCAN_FINISHED);
                        }
                    }
                }, timeout);

                // Cleared just before startScan so results from this scan pass the check in
                // dispatchMessage.
                scanStopped = false;
                Log.d(logTag, "startScan...");
                leScanner.startScan((ScanCallback) scanCallback);
        }

        return lret;
    }
    
    /**
     * Message codes also used by BlueToothReceiver: 1 to 3 are scan events sent to resultCallback,
     * and 4 to 9 are GATT events sent to listener.
     */
    static final int MESSAGE_DEVICE_FOUND 				= 1;
    static final int MESSAGE_SCAN_FINISHED 				= 2;
    static final int MESSAGE_SCAN_FAILED 				= 3;
    static final int MESSAGE_CONNECTED 					= 4;
    static final int MESSAGE_DISCONNECTED 				= 5;
    static final int MESSAGE_DISCOVERED 				= 6;
    
    static final int MESSAGE_CHARACTERISTIC_READ 		= 7;
    static final int MESSAGE_CHARACTERISTIC_CHANGED     = 8;
    
    static final int MESSAGE_FAILED 					= 9;
    
    
    /**
     * Static nested handler that forwards each message to the owning scanner's dispatchMessage;
     * without a scanner it falls back to Handler's default handling.
     */
    private static class ScanHandler extends Handler
    {
        private BluetoothScanner scanner   = null;

        public ScanHandler(BluetoothScanner scanner, Looper l){
            super (l);
            this.scanner = scanner;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (scanner != null) {
                scanner.dispatchMessage(msg);
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's looper thread. Scan codes are delivered only while resultCallback
     * exists and scanStopped is false; GATT codes are delivered only when listener is set,
     * although the connected flag changes either way. Unknown codes are ignored.
     */
    void dispatchMessage(Message message){
        switch(message.what){
        case MESSAGE_DEVICE_FOUND:
            DeviceData data = (DeviceData)message.obj;
            if (this.resultCallback != null && this.scanStopped==false) {
            	this.resultCallback.onResult(data);
            }
        	break;
        case MESSAGE_SCAN_FINISHED:
        	if (this.resultCallback != null && this.scanStopped==false) {
        		// A finished scan is reported through onStart.
        		this.resultCallback.onStart();
            }
        	break;
        case MESSAGE_SCAN_FAILED:
            if (this.resultCallback != null && this.scanStopped==false) {
                this.resultCallback.onError(message.arg1);
            }
            break;
        case MESSAGE_CONNECTED: {
            this.connected = true;
            GattData gattData = (GattData)message.obj;
            if (listener!=null){
                this.listener.onConnected(gattData.gatt);
            }
            break;
        }
        case MESSAGE_DISCONNECTED:{
        	this.connected = false;
        	GattData gattData = (GattData)message.obj;
        	if (listener!=null){
        		this.listener.onDisconnected(gattData.gatt);
        	}
        	break;
        }
        case MESSAGE_DISCOVERED: {
            GattData gattData = (GattData) message.obj;
            if (listener!=null){
                this.listener.onServicesDiscovered(gattData.gatt);
            }
            break;
        }
        case MESSAGE_CHARACTERISTIC_READ:{
            GattData gattData = (GattData)message.obj;
            if (listener!=null){
            	this.listener.onCharacteristicRead(gattData.gatt,gattData.characteristic);
            }
            break;
        }
        case MESSAGE_CHARACTERISTIC_CHANGED: {
            GattData gattData = (GattData) message.obj;
            if (listener!=null){
                this.listener.onCharacteristicChanged(gattData.gatt,gattData.characteristic);
            }
            break;
        }
        case MESSAGE_FAILED:
            // Failure messages without an ErrorInfo are dropped.
            ErrorInfo info = (ErrorInfo)message.obj;
            if (listener!=null && info!=null){
                this.listener.onFailure(info.code, info.message);
            }
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Add a DeviceData after check
     * \param data DeviceData
     */
    public void addDevice(DeviceData data){
    	// Entries need a device with a valid address. An address already in the list is not added
    	// again, so the list holds at most one entry per address, compared without regard to case.
    	if (data != null
    			&& data.device != null
    			&& isValidAddress(data.device.getAddress())){
    		DeviceLookup lookup = findDevice(data);
    		if (!lookup.found){
    			devices.add(data);
    		}
    	}
    }
    
    /**
     * Result of a lookup: found plus the list position. index is also 0 when nothing is found, so
     * check found before using it.
     */
    public class DeviceLookup {
    	public boolean found = false;
    	public int index = 0;
    	public DeviceLookup(boolean found, int index){
    		this.found = found;
    		this.index = index;
    	}
    }
    
    public boolean isValidAddress(String address) {
    	// Delegates to the platform check, which accepts only the colon-separated uppercase hex
    	// form.
    	return BluetoothAdapter.checkBluetoothAddress(address);
    }
    
    /**
     * find DeviceData
     * \param device DeviceData
     * \return "true, index" device found
     * \return "false, 0 " device not found
     */
    public DeviceLookup findDevice(DeviceData data){
    	// Null data, a missing device or an invalid address yields (false, 0) without searching
    	// the list.
    	DeviceLookup lookup = new DeviceLookup(false, 0);
    	if (data != null
    			&& data.device != null
    			&& data.device.getAddress()!=null
    			&& isValidAddress(data.device.getAddress())){
    		return findDeviceByAddress(data.device.getAddress());
    	}
        
		return lookup;
    }
    
    /**
     * find DeviceData by Bluetooth address (case-insensitive)
     * \param address Bluetooth address
     * \return "true, index" device found
     * \return "false, 0 " device not found
     */
    public DeviceLookup findDeviceByAddress(String address){
    	if (address != null
    			&& address.length() != 0
    			&& isValidAddress(address)){
    		if (!isDeviceListEmpty()){
    			int index = 0;
    			for (DeviceData data : devices){
    				// Linear search in insertion order, where the first match wins; for example, a
    				// match on the third entry returns (true, 2).
    				if (data.device.getAddress().equalsIgnoreCase(address)){
    					return new DeviceLookup(true, index);
    				}
    				index++;
    			}
    		}
    	}
    	return new DeviceLookup(false, 0);
    }
    
    
	/**
	 * Carries a numeric code and its text from a GATT failure to onFailure.
	 */
	private class ErrorInfo {
		public int code;
		public String message;
		public ErrorInfo(int code, String message){
			this.code = code;
			this.message = message;
		}
	}

    /**
     * Creates the message handler on the current thread's looper, or on the main looper if there is none.
     */
    void initHandler(){
        // The calling thread's looper is preferred; a thread without one, such as a plain worker
        // thread, falls back to the main looper.
        Looper l = Looper.myLooper();
        if (l!=null){
            handler = new ScanHandler(this, l);
        } else {
            l = Looper.getMainLooper();
            if (l!=null) {
                handler = new ScanHandler(this, l);
            }
        }
    }

    /**
     * Check Bluetooth is enabled
     * \return true Enabled.
     * \return false Not Enabled.
     */
    public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
    }

    /**
     * Stop BLE device scan.
     */
    @SuppressLint("NewApi")
	public void stopScan() {
        // Set first so that scan messages already queued are dropped by dispatchMessage.
        scanStopped = true;
        Log.d(logTag, "stopScan...");
        // Stops with the same callback object that startScan used at this API level.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {
            adapter.stopLeScan(leScanCallback);
        }
        else {
                leScanner.stopScan((ScanCallback)scanCallback);
        }
    }

    /**
     * Clear DeviceData list
     */
    public void clearDevices() {
        devices.clear();
    }
    
    /**
     * Get DeviceData list
     * \return List<DeviceData>
     */
    public List<DeviceData> getDevices() {
        // Returns the live list rather than a copy, so changes made by callers alter the scanner's
        // own entries.
        return devices;
    }
    
    /**
     * Return Whether the device list is empty
     * \return "true" device list is empty
     */
    public boolean isDeviceListEmpty() {
    	// A null list also counts as empty.
    	return (devices==null || devices.isEmpty());
    }
}
