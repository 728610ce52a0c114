/*
 * Drives a GATT link to one device and runs a framed request/response exchange over it, reporting
 * each outcome as a broadcast Intent with a status code and optional bytes. Transmit appends a
 * two-byte checksum to the payload, and sendNextPacket writes it in chunks of at most 20 bytes: a
 * 2-byte header plus up to 18 data bytes. After each write, sendNextPacket arms a 400 ms
 * TimeoutChecker. checkReceivedFrames reads the static packetFlags, receiveBuffer and
 * receiveLength, and then either requests missing frames, requests a resend on a bad checksum, or
 * finishes the exchange. Most transfer state is static, so all instances share it. initialize must
 * succeed before connect, and Transmit is rejected with status 113 or 114 until connect has set
 * the device and the GATT handle.
 */
package com.sytavel.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class SytavelService
{

	final static String TAG = SytavelService.class.getSimpleName();
	/**
	 * Same UUID as the standard Client Characteristic Configuration descriptor;
	 * enableRECNotification and disableRECNotification write it to turn notifications on or off.
	 */
	public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * The send service and characteristic UUIDs equal RECV_SERVICE_UUID and RECV_CHAR_UUID, so
	 * writes and notifications go through one characteristic.
	 */
	public final static UUID SEND_MESUREMENT = UUID.fromString("00001866-0000-1000-8000-00805f9b34fb");
	public final static UUID SEND_CHARAC = UUID.fromString("00002a88-0000-1000-8000-00805f9b34fb");

    private final static UUID RECV_SERVICE_UUID = UUID.fromString("00001866-0000-1000-8000-00805f9b34fb");
    private final static UUID RECV_CHAR_UUID = UUID.fromString("00002a88-0000-1000-8000-00805f9b34fb");
    
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String deviceAddress;
	BluetoothGatt bluetoothGatt;
	/**
	 * Set to STATE_CONNECTING by connect and back to STATE_DISCONNECTED by handleDisconnect.
	 */
	int connectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	/**
	 * Looked up on the first send that finds it, then reused for later packets.
	 */
	BluetoothGattCharacteristic writeCharacteristic = null;
	BluetoothGattService measurementService = null;
    BluetoothGattService recService = null;
	BluetoothGattCharacteristic measurementCharacteristic = null;
	BluetoothGattDescriptor cccDescriptor = null;

	public final static String SUN_CONNECT_MSG = "com.sytavel.ble.connect";
	public final static String SUN_DISCONNECT_MSG = "com.sytavel.ble.disconnect";
	public final static String SUN_DISCOVERED_MSG = "com.sytavel.ble.discover";
	public final static String SUN_DATA_RECMSG = "com.sytavel.ble.receive";
	public final static String SUN_DATA_SENDMSG = "com.sytavel.ble.send";
	public final static String SUN_DATA_VERIFYMSG = "com.sytavel.ble.verify";
	public final static String SUN_AVAILABLE_MSG = "com.sytavel.ble.available";
	public final static String SUN_DATA_EXTRA = "com.sytavel.ble.extradata";
	public final static String SUN_VALUE_STATUS = "com.sytavel.ble.status";
	public final static String SUN_VALUE_BYTES = "com.sytavel.ble.bytes";
	public final static String SUN_DEVICE_DOES_NOT_SUPPORT_MSG = "com.sytavel.ble.unsupport";

	/**
	 * Equals the largest chunk sendNextPacket writes: two header bytes plus 18 data bytes.
	 */
	public final static int SUN_SINGLE_LEN = 20;
	/**
	 * busy is set by Transmit and makes a further Transmit fail with status 117 until
	 * broadcastStatus sees a status that ends the transfer or clearBusy runs; sending gates
	 * sendNextPacket.
	 */
	boolean sending, busy;
	boolean verifying;
	/**
	 * sendIndex selects the 18-byte slice of sendData that sendNextPacket writes next.
	 */
	static int sendIndex;
	static int receiveLength = 0; 
	static byte[] sendData;
	static int[] sendParams;
	static byte[] sendHead = new byte[2];
	/**
	 * Holds the assembled response; the bytes at receiveLength-2 and receiveLength-1 are its
	 * checksum.
	 */
	static byte[] receiveBuffer = new byte[260];
	static int packetCount = 0;
	static int sendRetries = 3;

	/**
	 * Limits checksum resends and send restarts. Transmit resets it to 3 for every command except
	 * 0x08, so the resends made from checkReceivedFrames keep counting down.
	 */
	static int retryCount = 3;
    static boolean commandOk = false;
    
    static long lastReceiveTime = 0;

    static int checkRetry = 3;
    
    // Set to 128 once a complete response with a valid checksum has been received.
    public static int mOK = 0;

	boolean longFrame;
	boolean reconnecting;
	boolean verified;
	private BluetoothDevice connectedDevice = null;
	BluetoothDevice remoteDevice = null;
	Context context;
	Handler handler = null;
	
	/**
	 * The pending delayed task and the handler it was posted to; cancelTimeout removes the task
	 * and nulls both fields.
	 */
	Runnable timeoutTask = null;
	static byte[] packetFlags = null;

	public SytavelService(Context C)
	{
		context = C;
	}

	private final BluetoothGattCallback gattCallback = new GattCallback(this);
	
	final void broadcastAction(final String action)
	{
		final Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}

	/**
	 * The Intent always carries the status; the byte extra is added only when data is non-null.
	 */
	final void broadcastStatus(final String action, int status, byte[] data)
	{
		try
		{
			final Intent intent = new Intent(action);
			intent.putExtra(SUN_VALUE_STATUS, status);

			if (data != null)
				intent.putExtra(SUN_VALUE_BYTES, data);

			context.sendBroadcast(intent);

			// Statuses 0, 1, 112 and 117 leave the transfer running. Any other status ends it by
			// clearing busy and the timeout, and also drops the link unless a verification is in
			// progress. The Intent has already gone out at this point, so receivers see the status
			// before the cleanup.
			switch (status)
			{
                case 0:
                case 1:
                case 112:
                case 117:
                    break;
                    
                default:
                    busy = false;
                    cancelTimeout();
                    if (!verifying)
                        disconnect();
                    break;
            }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a short command in single-chunk form. params[0]=1 selects the one-chunk path in
	 * sendNextPacket, params[3] carries the command code that Transmit checks, and transtype 4
	 * lets it go out even while busy, in the middle of an exchange.
	 */
	final void sendCommand(byte[] data, int command)
	{
		try
		{
			int[] params = new int[5];
			params[0] = 1;
			params[3] = (byte)command;
			params[4] = data.length;
			Transmit(data, params, 4, 0);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * A count of 99 gives a fixed 2000 ms delay; any other count waits 150 ms per unit, so count 4
	 * waits 600 ms. The new handler and task overwrite the fields so that cancelTimeout removes
	 * this task.
	 */
	static void startDelayedTask(SytavelService service, int count)
	{
		long delay;
		if (count == 99)
			delay = 2000;
		else
			delay = count * 150;

		service.handler = new Handler(service.context.getMainLooper());
		service.timeoutTask = new StateChecker(service, delay);
		service.handler.postDelayed(service.timeoutTask, delay);
	}

	private static void logError(String msg)
	{
		Log.e(TAG, msg);
	}

	/**
	 * Byte 0 is the sum of all bytes modulo 256 and byte 1 is their XOR. For {0x01, 0x02, 0x03}
	 * this gives {0x06, 0x00}, and an empty array gives {0, 0}.
	 */
	private static byte[] computeChecksum(byte[] data)
	{
		byte[] retval = new byte[2];

		for (int i = 0; i < data.length; i++)
		{
			retval[0] += data[i];
			retval[1] ^= data[i];
		}

		return retval;
	}

	static void startWorkerThread(SytavelService service)
	{
		new ConnectThread(service).start();
	}

	static void clearBusy(SytavelService service)
	{
		service.busy = false;
	}

	/**
	 * packetFlags needs at least frameTotal entries, and a nonzero entry marks a received frame. Once
	 * mOK is 128 the response has been handled, so repeated calls do nothing.
	 */
	static void checkReceivedFrames(SytavelService service, int frameTotal)
	{
		try
		{
			if (mOK != 128)
			{
				// Collect the indexes of frames that have not been received yet
				byte[] missing = new byte[frameTotal];
				int missingCount = 0;
				for (int i = 0; i < frameTotal; i++)
				{
					if (packetFlags[i] == 0)
					{
						// Indexes are kept as bytes, the form in which the resend request carries
						// them.
						missing[missingCount] = (byte)i;
						missingCount++;
					}
				}

				if (missingCount == 0)
				{
					service.longFrame = false;
					// With every frame present, the last two received bytes are the checksum; for
					// example, receiveLength 6 checks bytes 0..3 against bytes 4 and 5.
					int dataLen = receiveLength - 2;
					byte[] payload = new byte[dataLen];
					System.arraycopy(receiveBuffer, 0, payload, 0, dataLen);
					byte[] checksum = computeChecksum(payload);

					boolean valid = checksum[0] == receiveBuffer[dataLen]
							&& checksum[1] == receiveBuffer[dataLen + 1];

					if (!valid)
					{
						// When retryCount is used up, status 129 is broadcast and the transfer
						// ends. Otherwise command 8 is sent with two zero bytes; for it, Transmit
						// clears receiveLength and packetCount but keeps retryCount, so the count
						// runs down across attempts.
						if (retryCount <= 0)
						{
							service.broadcastStatus(SUN_DATA_RECMSG, 129, null);
							return;
						}
						service.sendCommand(new byte[2], 8);
						retryCount--;
						return;
					}

					// Set before any broadcast so that later calls stop at the mOK guard.
					mOK = 128;
					if (!service.verifying)
					{
						// A response longer than four bytes is handled as the first stage: its
						// first six bytes go out with status 96. verifying is set first, so
						// broadcastStatus, which treats 96 as ending the transfer, clears busy
						// without dropping the link.
						if (receiveLength > 4)
						{
							byte[] head = new byte[6];
							System.arraycopy(receiveBuffer, 0, head, 0, 6);
							service.verifying = true;
							service.broadcastStatus(SUN_DATA_VERIFYMSG, 96, head);
							return;
						}

						// Short responses are matched on their first two bytes: 0x8E followed by
						// 0x08, 0x10 or 0xFF gives status 98, 99 or 100, and anything else gives
						// 98. verifying is cleared before each broadcast, so broadcastStatus also
						// disconnects.
						if (receiveBuffer[0] == (byte)0x8E && receiveBuffer[1] == 0x08)
						{
							service.verifying = false;
							service.broadcastStatus(SUN_DATA_VERIFYMSG, 98, null);
							service.disconnect();
							return;
						}

						if (receiveBuffer[0] == (byte)0x8E && receiveBuffer[1] == 0x10)
						{
							service.verifying = false;
							service.broadcastStatus(SUN_DATA_VERIFYMSG, 99, null);
							service.disconnect();
							return;
						}

						if (receiveBuffer[0] == (byte)0x8E && receiveBuffer[1] == (byte)0xFF)
						{
							service.verifying = false;
							service.broadcastStatus(SUN_DATA_VERIFYMSG, 100, null);
							service.disconnect();
							return;
						}

						service.verifying = false;
						service.broadcastStatus(SUN_DATA_VERIFYMSG, 98, null);
						service.disconnect();
						return;
					}

					// During verification the success status 128 goes out on the receive action;
					// it clears busy and the timeout but keeps the link.
					service.broadcastStatus(SUN_DATA_RECMSG, mOK, null);
					return;
				}

				// Ask the device to resend the missing frames
				service.longFrame = true;
				// Example: frameTotal 4 with flags {1, 0, 1, 0} sends command 12 with payload {1,
				// 3}. For command 12, Transmit keeps the bytes already received.
				byte[] missingList = new byte[missingCount];
				System.arraycopy(missing, 0, missingList, 0, missingList.length);
				service.sendCommand(missingList, 12);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static void stopSending(SytavelService service)
	{
		service.sending = false;
	}

	/**
	 * Restarts the upload from the first chunk. When retryCount is at or below zero, status 118
	 * ends the transfer instead of starting a CountdownResendThread.
	 */
	static void restartSending(SytavelService service)
	{
		sendIndex = 0;
		service.sending = true;
		if (retryCount <= 0)
			service.broadcastStatus(SUN_DATA_SENDMSG, 118, null);
		else
			new CountdownResendThread(service).start();
	}

	/**
	 * Writes the chunk at sendIndex without advancing it. Returns the writeCharacteristic result,
	 * or false when no write was attempted.
	 */
	final boolean sendNextPacket(int chunkType)
	{

		byte[] chunk = null;
		boolean retval = false;

		if (connectedDevice == null)
		{
			broadcastStatus(SUN_DATA_SENDMSG, 113, null);
			return false;
		}

		if (bluetoothGatt == null)
		{
			broadcastStatus(SUN_DATA_SENDMSG, 114, null);
			return false;
		}

		// Returns without any broadcast once stopSending has cleared the flag.
		if (!sending)
		{
			return false;
		}
		// Each chunk carries 18 data bytes, so chunk n starts at n*18; with a 42-byte sendData,
		// index 2 starts at 36 and leaves 6 bytes.
		int processedLength = sendIndex * 18;
		int remainingLength = sendData.length - processedLength;
		sendParams[2] = sendIndex;

		switch (chunkType)
		{
			// Type 0 sends full 20-byte chunks while more than 18 bytes remain, then falls through
			// to case 1 for the last, shorter chunk; in the 42-byte example that chunk has 8 bytes
			// and sendParams[4] is 6. Type 1 puts everything left into a single chunk of 2 +
			// remaining bytes.
			case 0:
			{
				if (remainingLength > 18)
				{
					chunk = new byte[20];
					sendParams[4] = 18;
					break;
				}
				else
					sendParams[4] = remainingLength;
			}
			case 1:
			{
				chunk = new byte[2 + remainingLength];
			}
			break;

			default:
				break;
		}

		// The header is built from sendParams, which now holds the chunk index and, on the type 0
		// path, the data length.
		sendHead = BleUtils.OperSendHead(sendParams);
		System.arraycopy(sendHead, 0, chunk, 0, 2);
		// An empty remainder sends the header alone.
		if(remainingLength!=0)
			System.arraycopy(sendData, processedLength, chunk, 2, chunk.length - 2);

		

		System.out.println("nSendIndex:" + sendIndex + "_SendData:"+BleUtils.bytesToHexString2(chunk));
		// Status 0 does not trigger the cleanup in broadcastStatus, so this broadcast only hands
		// the chunk bytes to receivers.
		broadcastStatus(SUN_AVAILABLE_MSG, 0, chunk);
		if (measurementService == null)
		{
			measurementService = bluetoothGatt
					.getService(SEND_MESUREMENT);
			if (measurementService == null)
				return false;
		}

		if (writeCharacteristic == null)
		{
			writeCharacteristic = measurementService
					.getCharacteristic(SEND_CHARAC);
			if (writeCharacteristic == null)
				return false;
		}

		writeCharacteristic.setValue(chunk);
		retval = bluetoothGatt.writeCharacteristic(writeCharacteristic);
		// Records the write time and replaces any pending timeout with a TimeoutChecker 400 ms
		// later on the main looper, so only the latest write is timed.
		lastReceiveTime = System.currentTimeMillis();
		cancelTimeout();
		
		handler = new Handler(context.getMainLooper());
		timeoutTask = new TimeoutChecker(this);  
		handler.postDelayed(timeoutTask, 400);
		
		

		return retval;
	}

	static void setVerified(SytavelService service)
	{
		service.verified = true;
	}
	
	/**
	 * Does nothing when no task is pending; otherwise it removes the task and drops the handler,
	 * which the next post creates again.
	 */
	final void cancelTimeout()
	{
		if (timeoutTask != null)
		{
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
			handler = null;
		}
	}
	
	/**
	 * Used when the device lacks the expected service or characteristic: drops the link, then
	 * updates the state and notifies receivers.
	 */
	private void handleDisconnect()
	{
		try
		{
		    disconnect();
		    connectionState = STATE_DISCONNECTED;
			broadcastAction(SUN_DISCONNECT_MSG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the response without its two checksum bytes into ret; receiveLength 10 gives
	 * OutDataLen 8. ret.OutData must hold at least that many bytes. A receiveLength of 2 or less
	 * gives length 0 and copies nothing.
	 */
	public void ReceiveData(ClsOutData_S ret)
	{
		short dataLen = 0;
		if (receiveLength > 2)
		{
			dataLen = (short)(receiveLength - 0x2);
		}
		ret.OutDataLen = dataLen;
		System.arraycopy(receiveBuffer, 0, ret.OutData, 0, dataLen);
	}

	/**
	 * Starts a new exchange: resets the per-send counters, appends the checksum, computes the
	 * packet total for type 0 and writes the first chunk. param[0] is the chunk type passed to
	 * sendNextPacket, param[1] the packet total and param[3] a command code.
	 */
	public void Transmit(byte[] senddata, int[] param, int transtype,
			int wait_ms)
	{

		if (connectedDevice == null)
		{
			broadcastStatus(SUN_DATA_SENDMSG, 113, null);
			return;
		}

		if (bluetoothGatt == null)
		{
			broadcastStatus(SUN_DATA_SENDMSG, 114, null);
			return;
		}

		// transtype 4, which sendCommand uses, bypasses the busy check.
		if (busy && transtype != 4)
		{
			broadcastStatus(SUN_DATA_SENDMSG, 117, null);
			return;
		}

		sendIndex = 0;
		busy = true;
		sending = true;
		mOK = 0;
		sendRetries = 3;
		checkRetry = 3;
		commandOk = false;
		
		// Command 0x0C keeps the received bytes and resets retryCount, 0x08 clears the receive
		// state but keeps retryCount, and any other command clears both.
		if (param[0] == 1 && param[3] == (byte)0x0C)
		{
			longFrame = true;
			retryCount = 3;
		}
		else if (param[0] == 1 && param[3] == (byte)0x08)
		{
			longFrame = false;
			verified = false;
			packetCount = 0;
			receiveLength = 0;
		}
		else
		{
			longFrame = false;
			verified = false;
			packetCount = 0;
			receiveLength = 0;
			retryCount = 3;
		}
		
		int dataLen = 0;
		if (senddata != null)
		{
			dataLen = senddata.length;
		}

		int nLength = 2 + dataLen;
		sendData = new byte[nLength];
		System.arraycopy(senddata, 0, sendData, 0, dataLen);
		// 计算校验和字节,转为byte则为有符号
		byte[] data = computeChecksum(senddata);
		// 将校验和字节数组添加在数据后
		System.arraycopy(data, 0, sendData, dataLen, 2);
        
		// For type 0 the packet total is the ceiling of nLength/18: 40 payload bytes give nLength
		// 42 and 3 packets. param[1] is written before the copy, so the caller's array changes
		// too.
		if (param[0] == 0)
		{
			int nCount = nLength / 18;
			if (nLength % 18 != 0)
				nCount = nCount + 1;
			param[1] = nCount;
		}
		
		// A copy is used so that the fields sendNextPacket writes into sendParams do not change
		// the caller's array.
		sendParams = new int[param.length];
		System.arraycopy(param, 0, sendParams, 0, param.length);
		sendNextPacket(param[0]);
	}

	/**
	 * After this, bluetoothGatt is null and sends fail with status 114 until connect runs again.
	 */
	public void close()
	{
		if (bluetoothGatt != null)
		{
			Log.w(TAG, "mBluetoothGatt closed");
			deviceAddress = null;
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * Returns true once connectGatt has been requested, not once the link is up; autoConnect is
	 * false, so it makes a direct connection. initialize must already have set bluetoothAdapter.
	 */
	public boolean connect(final String address)
	{
		if (bluetoothAdapter == null || address == null)
		{
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		verifying = false;
		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);

		if (device == null)
		{
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		bluetoothGatt = device
				.connectGatt(context.getApplicationContext(), false, gattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		deviceAddress = address;

		connectionState = STATE_CONNECTING;
		connectedDevice = device;
		remoteDevice = device;
		return true;
	}

	/**
	 * Returns the writeDescriptor result, or false when no write is attempted. A missing service
	 * or characteristic is reported as unsupported and drops the link; a missing descriptor is
	 * only logged.
	 */
	public boolean disableRECNotification()
	{
		BluetoothGattService gattService;
        BluetoothGattCharacteristic mCharc;
        BluetoothGattDescriptor descriptor;
        boolean enabled = false;

        if (bluetoothGatt == null)
        {
			Log.d(TAG, "Gatt is null");
        }
        else
        {
            gattService = bluetoothGatt.getService(RECV_SERVICE_UUID);

            if (gattService == null)
            {
				logError("REC service not found!");
                broadcastAction(SUN_DEVICE_DOES_NOT_SUPPORT_MSG);
                handleDisconnect();
            }
            else
            {
                mCharc = gattService.getCharacteristic(RECV_CHAR_UUID);

                if (mCharc == null)
                {
					logError("Sytavel MEASUREMENT charateristic not found!");
                    broadcastAction(
                            SUN_DEVICE_DOES_NOT_SUPPORT_MSG);
                    handleDisconnect();
                }
                else
                {
                    bluetoothGatt.setCharacteristicNotification( mCharc, false );

                    descriptor = mCharc.getDescriptor( CCCD );

                    if (descriptor == null)
                    {
                        Log.e(TAG,
                                "CCC for Sytavel MEASUREMENT charateristic not found!");
                    }
                    else
                    {
                        descriptor.setValue(
                                BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE );
                        enabled = bluetoothGatt.writeDescriptor(descriptor);
                        Log.i(TAG, "Disable Notification:" + enabled);
                    }
                }
            }
        }

        return enabled;
	}

	/**
	 * connectedDevice is cleared and the timeout cancelled before the null check, so later sends
	 * fail with status 113 even when no GATT handle existed.
	 */
	public void disconnect()
	{
		cancelTimeout();
		connectedDevice = null;
		if (bluetoothAdapter == null || bluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		bluetoothGatt.disconnect();
	}

	/**
	 * Requires a non-null bluetoothGatt, so connect must have run first. Returns the
	 * writeDescriptor result, or false after reporting a missing service or characteristic.
	 */
	public boolean enableRECNotification()
	{

		BluetoothGattService gattService;
        BluetoothGattCharacteristic mCharc;
        BluetoothGattDescriptor descriptor;
		boolean enabled = false;

		gattService = bluetoothGatt.getService(RECV_SERVICE_UUID);

		if (gattService == null)
		{
			logError("Rec service not found!");
			broadcastAction(SUN_DEVICE_DOES_NOT_SUPPORT_MSG);
			handleDisconnect();
		}
		else
		{
			mCharc = gattService.getCharacteristic(RECV_CHAR_UUID);

            if (mCharc == null)
            {
				logError("Tx charateristic not found!");
                broadcastAction(
                        SUN_DEVICE_DOES_NOT_SUPPORT_MSG);
                handleDisconnect();
            }
            else
            {
                bluetoothGatt.setCharacteristicNotification( mCharc, true );
                descriptor = mCharc.getDescriptor( CCCD );
                descriptor.setValue(
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
                enabled = bluetoothGatt.writeDescriptor(descriptor);
            }
        }

        return enabled;
	}

	/**
	 * Unlike getSupportedGattServices, this requires a non-null bluetoothGatt.
	 */
	public List getDeviceServices()
	{
		return bluetoothGatt.getServices();
	}

	/**
	 * Prints each service, its characteristics and their descriptors to standard output; does
	 * nothing without a GATT handle.
	 */
	public void getServices()
	{
		if (bluetoothGatt != null)
		{
			List<BluetoothGattService> services = bluetoothGatt.getServices();
			for (BluetoothGattService service : services)
			{
				System.out.println("Service UUID" + service.getUuid());
				List<BluetoothGattCharacteristic> chars = service
						.getCharacteristics();
				for (BluetoothGattCharacteristic characteristic : chars)
				{
					System.out.println("---Char:" + characteristic.getUuid());
					List<BluetoothGattDescriptor> descriptors = characteristic
							.getDescriptors();
					for (BluetoothGattDescriptor discriptor : descriptors)
					{
						System.out
								.println("------Des:" + discriptor.getUuid());
					}
				}
			}
		}
	}

	public List getSupportedGattServices()
	{
		if (bluetoothGatt == null)
			return null;

		return bluetoothGatt.getServices();
	}

	/**
	 * Must return true before connect can succeed. The manager is fetched once and reused, while
	 * the adapter is read again on every call.
	 */
	public boolean initialize()
	{
		if (bluetoothManager == null)
		{
			bluetoothManager = (BluetoothManager) context.getApplicationContext()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null)
			{
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null)
		{
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}
}
