/*
 * Receives Bluetooth scan events for BlueFindEidActivity and picks the eID reader to connect to.
 * onResult either uses the previously saved address right away or collects devices whose name
 * matches the activity's pattern. onStart is the scan-finished callback: it filters the collected
 * devices by signal strength, chooses one, stores its address in EPCardReader.deviceAddress and
 * the "bluecatch" preferences, and launches verification. All state it reads and writes lives on
 * the shared activity.
 */
package cn.pelveno.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.telvotec.api.impl.EPCardReader;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import cn.telvotec.tools.bluetooth.gatt.ConnectListener;
import cn.telvotec.tools.bluetooth.gatt.DeviceData;

final class BlueScanCallback implements ConnectListener
{
    private BlueFindEidActivity activity;

    BlueScanCallback(BlueFindEidActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 蓝牙扫描完成回调
     */
    @Override
    public final void onStart()
    {
    	// Nothing happens unless the activity has set ready. The scan is stopped first so no
    	// further results arrive while the list is evaluated.
    	if (activity.ready) {
            activity.bluetoothManager.stopScan();

            Log.i("BlueFindEidActivity", "onScanFinished");

            if (!activity.bluetoothManager.isDeviceListEmpty()) {
                Collection<DeviceData> bleDevices = activity.bluetoothManager.getDevices();

                for (DeviceData d : bleDevices) {
                    String devName = d.device.getName();
                    String devMAC = d.device.getAddress();
                    int rssi = d.rssi;

                    Log.i("BlueFindEidActivity", "名称：" + devName);
                    Log.i("BlueFindEidActivity", "地址：" + devMAC.toUpperCase(Locale.US));
                    Log.i("BlueFindEidActivity", "信号：" + rssi);

                    // Only devices stronger than -73 dBm are kept. scannedDevices is keyed by
                    // RSSI, so two devices reporting the same value share one entry, and the later
                    // put replaces the earlier address.
                    if (rssi > -73) {
                        activity.scannedDevices.put(rssi, devMAC);
                    }
                }
                // With exactly one candidate, its address is persisted under "address" so a later
                // scan can match it directly in onResult, and then verification starts.
                if (activity.scannedDevices.size() == 1) {
                    for (int key : activity.scannedDevices.keySet()) {
                       EPCardReader.deviceAddress = activity.scannedDevices.get(key);
                       	activity.enabled = true;
                        SharedPreferences settings = activity.getSharedPreferences("bluecatch", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("address", EPCardReader.deviceAddress);
                        editor.commit();
                        activity.launchVerifyActivity();
                        break;
                    }
                } else if (activity.scannedDevices.size() == 0) {
                    activity.showAlertDialog("手机中未找到eID");
                }else{
                	//自定义多个（不唯一）蓝牙（筛选信号最大的蓝牙）
                	  Set<Integer> s=activity.scannedDevices.keySet();
                	   // Picks the strongest RSSI by starting from the first key and replacing the
                	   // current maximum only when a key beats it by more than 5. For keys
                	   // iterated as -60, -50, -58, the maximum goes -60, then -50 (a gain of 10),
                	   // and -58 is lower, so -50 wins. A key only 1 to 5 above the current
                	   // maximum calls initBluetooth instead of replacing it.
                	   Iterator<Integer> it=s.iterator(); 
                	   int maxRssi;
                	    if(it.hasNext()){ 
                	     maxRssi=it.next(); 
                	     Log.i("BlueFindEidActivity", "第一个当做最大的："+maxRssi); 
                	    } else {
                	     maxRssi = 0;
                	    }
                	    for (Integer rssi:s) {
                			if((rssi-maxRssi) > 0 && (rssi-maxRssi) <=5){
                			      activity.initBluetooth();
                				}else if((rssi-maxRssi) > 5){
                					maxRssi = rssi;
                				}
                	    } 
                	Log.i("BlueFindEidActivity", "真正最大的："+maxRssi); 
                 // The chosen address is saved and used exactly as in the single-device case.
                 if(maxRssi > -73){
             	 EPCardReader.deviceAddress = activity.scannedDevices.get(maxRssi);
                 	activity.enabled = true;
                     SharedPreferences settings = activity.getSharedPreferences("bluecatch", Context.MODE_PRIVATE);
                     SharedPreferences.Editor editor = settings.edit();
                     editor.putString("address", EPCardReader.deviceAddress);
                     editor.commit();
                     activity.launchVerifyActivity();
                 }else {
                	 // Otherwise, in Mode_Blue only a toast is shown; any other mode falls back to
                	 // the NFC activity.
                	 if("Mode_Blue".equals(activity.mode)){
                 		Toast.makeText(activity, "手机中未找到eID", Toast.LENGTH_SHORT).show();
                 		return ;
                 	 }
                	 activity.launchNfcActivity();
                 } 
                }
            } else {
                activity.showAlertDialog("手机中未找到eID");
            }
        }
    }

    /**
     * 蓝牙扫描失败回调
     */
    @Override
    public final void onError(final int errCode)
    {
        // Scan failures are logged and shown to the user with the raw error code; no retry is made
        // here.
        Log.i("BlueFindEidActivity", "onScanFailed - errorCode = " + errCode);
       activity.showPromptDialog("onScanFailed - errorCode = " + errCode);
    }

    /**
     * 蓝牙扫描过程中的扫描回调接口
     * @param dev 扫描到的device
     */
    @Override
    public final void onResult(DeviceData dev) {
        BluetoothDevice device = dev.device;
        String devName = device.getName();
        String devMAC = device.getAddress();
        int rssi = dev.rssi;

        Log.i("BlueFindEidActivity", "onScanFound - devName = " + devName);
        Log.i("BlueFindEidActivity", "onScanFound - devMAC = " + devMAC);
        Log.i("BlueFindEidActivity", "onScanFound - rssi = " + rssi);
        // Devices without a name or an address are ignored, since the name is needed for pattern
        // matching and the address for connecting.
        if(devName == null || devName.length() == 0 || devMAC == null || devMAC.length() == 0) {
            Log.w("BlueFindEidActivity", "onScanFound - device name or MAC is NOT invalid!");
            return;
        }
       
        // A device matching the address stored by an earlier scan is used immediately: the scan
        // stops and verification launches without waiting for onStart. startTime minus
        // scanStartTime is the logged scan duration.
        if (devMAC.equals(activity.savedAddress)) {
            activity.bluetoothManager.stopScan();//停止扫描
            activity.startTime = System.currentTimeMillis();

            Log.i("BlueFindEidActivity", "vvvvvvvvvvvv扫描蓝牙vvvvvvvvv   "+(activity.startTime-activity.scanStartTime));
            EPCardReader.deviceAddress = activity.savedAddress;
            activity.enabled = true;
            activity.launchVerifyActivity();
        }else{
        	try {
				// Other devices are collected only when their whole name matches
				// deviceNamePattern, and onStart decides among them later. Any error from matching
				// or adding is printed, and the result is dropped.
				if(activity.deviceNamePattern.matcher(devName).matches()){
					activity.bluetoothManager.addDevice(dev);
	        	}
			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
    }
}
