/*
 * Drives a Bluetooth LE card reader through a service object and a broadcast receiver. OpenDevice
 * creates the service, registers the receiver, connects to deviceAddress and polls mState until
 * the discovery broadcast marks the link ready. SendApdu then transmits a command and busy-waits
 * on the volatile result codes that the receiver sets from send and receive broadcasts. It copies
 * the reply body and two status bytes into the caller's holders. Disconnect broadcasts, or a send
 * that gets no response, rebuild the service and re-register the receiver. The required order is
 * OpenDevice, then SendApdu as needed, then CloseDevice.
 */
package com.telvotec.api.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.sytavel.ble.ClsOutData_S;
import com.sytavel.ble.SytavelService;
import com.sytavel.ble.VerifyDevApi;

public class EPCardReader {
	private static final int STATE_OFF = 10;
	public static final int UART_PROFILE_CONNECTED = 20;

	public static final int UART_PROFILE_DISCONNECTED = 21;
	public static final int UART_PROFILE_NOTIFY_ERROR = 22;
	/**
	 * Set only by the discovery broadcast; OpenDevice waits for this value and SendApdu refuses to
	 * send without it.
	 */
	public static final int UART_PROFILE_READY = 10;

	/**
	 * Codes returned by the public methods. SendApdu can also return the SEND_ and RECEIVE_ codes
	 * below, so callers must compare against both sets.
	 */
	public static final long CODE_SUCCESS                   = 0;
	public static final long ERR_SERVICE_INITIAL_FAIL       = 1;
	public static final long ERR_CONNECT_FAIL               = 2;
	public static final long ERR_DISCONNECT_FAIL            = 3;
	public static final long ERR_SEND_APDU_EXCEPTION        = 4;
	
	// the result of send data
	public final static int SEND_SUCCESS 					= 0X70;
	/**
	 * Statuses carried in the SUN_VALUE_STATUS extra of send broadcasts; DealSendData stores them
	 * in sendDataResult, where 0 means no answer yet.
	 */
	public final static int SEND_ERROR_DEVICE_EMPTY 		= 0X71;
	public final static int SEND_ERROR_SERVICE_EMPTY 		= 0X72;
	public final static int SEND_ERROR_NO_RECDATA 			= 0X73;
	public final static int SEND_ERROR_NO_RESPONSE 			= 0X74;
	public final static int SEND_ERROR_DEALING_LAST_COMMAND = 0X75;
	public final static int SEND_ERROR_VERFIY_FAILED 		= 0X76;
	public final static int SEND_ERROR_NO_BROADCAST 		= 0X77;

	/**
	 * Statuses from receive broadcasts; only RECEIVE_SUCCESS makes DealData parse a reply.
	 */
	public final static int RECEIVE_SUCCESS 				= 0X80;
	public final static int RECEIVE_ERROR_VERFIY_FAILED 	= 0X81;
	public final static int RECEIVE_ERROR_OUT_TIME 			= 0X82;
	public final static int RECEIVE_ERROR_EXCEPTIONAL_STATE = 0X83;
	public final static int RECEIVE_ERROR_NO_BROADCAST 		= 0X84;

	private final static int nAPPType = 0x02;

	//变量发送什么结果
	private static volatile int sendDataResult 				= 0;
	//变量接收什么结果
	private static volatile int receiveDataResult 			= 0;
	/**
	 * Address passed to mService.connect by OpenDevice; it is public and static so callers can set
	 * it before opening.
	 */
	public static String deviceAddress 						= "FF:FF:FF:C8:00:00";// 默认的蓝牙地址

	//------------------------------用于验证码-------------------------
	private static final int SERVER_INIT_FAILLED = 114;	
	/**
	 * Created in service_init around each new service and used by VerifyDevice.
	 */
	private VerifyDevApi verifyDevAPI;						//判断是否需要验证码
	private static boolean bVerifyPIN 						= true;
	/**
	 * Hex text of a fixed literal's character codes, converted back to bytes as the verification
	 * key.
	 */
	private String strVerifyCode 							= SUNBLEUtils.toHexString("56565656");
	/**
	 * A random 32-hex-digit id generated per instance and sent together with the key.
	 */
	private String strVerifyUUID 							= SUNBLEUtils.getUUID();
	/**
	 * Counts successful SendApdu replies across all instances; DealData reads it to set
	 * bOutDataClear.
	 */
	private static int mSend 								= 0;
	/**
	 * Once set to true it stays true; nothing in this class resets it.
	 */
	private boolean bOutDataClear							= false;

	/**
	 * DealData fills these three fields from the receiver, and SendApdu copies them out once
	 * receiveDataResult becomes RECEIVE_SUCCESS.
	 */
	private byte[] recData = null;							//定义一个存放的全局变量
	private byte[] sw = new byte[2];						//定义一个数组存放状态
	/**
	 * Stays 0 when a reply carries only the status word.
	 */
	private int recvdatalen = 0;							//交易中接收的长度

	/**
	 * Written by the receiver and polled by the wait loops in OpenDevice and SendApdu, hence
	 * volatile.
	 */
	private volatile int mState = UART_PROFILE_DISCONNECTED;	// 定义当前的状态变量
	EPCardReader reader = null;								// 定义一个数的实例化变量
	private SytavelService mService = null;

	private Context mContext = null;

	byte[] recv = new byte[128];
	byte[] state = new byte[2];

	/**
	 * Only stores the context; OpenDevice creates the service and the receiver registration later.
	 */
	public EPCardReader( Context context ) {
		System.out.println("EPCardReader construct function");
		mContext = context;
	}

	/**
	 * Handles a receive broadcast. It first clears receiveDataResult so SendApdu keeps waiting
	 * while the buffers change. On RECEIVE_SUCCESS it pulls up to 260 bytes from the service and
	 * splits off the last two as the status word. For example, nLen 5 gives a 3-byte recData plus
	 * sw from bytes 3 and 4.
	 */
	private void DealData( Intent intent )//If it's verified, it can be communication with the device 
	{
		receiveDataResult=0;
		recvdatalen = 0;
		// For example, the 20th success makes mSend 20 and sets the flag; at mSend 0 it stays off.
		if(mSend % 20 == 0 && !bOutDataClear && mSend > 0)
		{
			bOutDataClear = true;
		}
		int status = intent.getIntExtra(SytavelService.SUN_VALUE_STATUS, 0);
		switch (status)
		{
			case RECEIVE_SUCCESS:
				// 解析数据不一样
				ClsOutData_S OutData = new ClsOutData_S(260);
				mService.ReceiveData(OutData);
				int nLen = OutData.OutDataLen;

				// An empty reply still publishes RECEIVE_SUCCESS below, so SendApdu returns an
				// empty body together with the previous sw.
				if(nLen == 0)
				{
					Log.d("DealData", "nDataLen == 0");
					break;
				}
				if(nLen > 2)//There are data, and the state
				{
					recvdatalen = nLen-2;
					recData = new byte[recvdatalen];
					System.arraycopy(OutData.OutData, 0, recData, 0, recvdatalen);//获取返回的数据部分
					System.arraycopy(OutData.OutData, recvdatalen, sw, 0, 2);//获取状态
				}else//Only have a state
				{
					// Reached for nLen 1 or 2; recvdatalen stays 0, so SendApdu hands back an
					// empty body.
					sw[0] = OutData.OutData[0];
					sw[1] = OutData.OutData[1];
				}
				break;
			case RECEIVE_ERROR_VERFIY_FAILED:
				break;
			case RECEIVE_ERROR_OUT_TIME:
				break;
			case RECEIVE_ERROR_NO_BROADCAST:
				break;
			default:
				break;
		}
		// Published last: SendApdu copies recData and sw as soon as it sees a status.
		receiveDataResult = status;
	}

	/*******************to send data***解析发送的数据结果类型***********************/
	private void DealSendData(Intent intent)
	{
		// Publishes the send outcome that SendApdu's first wait loop polls; any nonzero status
		// ends that wait.
		sendDataResult=0;
		sendDataResult = intent.getIntExtra(SytavelService.SUN_VALUE_STATUS, 0);
		switch (sendDataResult)
		{		
			case SEND_ERROR_DEVICE_EMPTY:
				break;
			case SEND_ERROR_SERVICE_EMPTY:
				break;
			case SEND_ERROR_NO_RECDATA:
				if(mState == UART_PROFILE_DISCONNECTED)
				{
				}
				break;
			case SEND_ERROR_NO_RESPONSE:
				if(mState != UART_PROFILE_DISCONNECTED)
				{
					// The rebuild leaves mState unchanged, so the state only moves again when new
					// connection broadcasts arrive.
					ResetService();   //reset the bluetooth when there is no response from the device	
				}
				break;
			case SEND_ERROR_DEALING_LAST_COMMAND:
				break;
			case SEND_ERROR_VERFIY_FAILED:
				break;
			case SEND_ERROR_NO_BROADCAST:
				break;

			default:
				break;
		}	
	}

	private void DealVerifyData( Intent intent ) // 处理验证数据.
	{
		int nStatus;

		nStatus = intent.getIntExtra(SytavelService.SUN_VALUE_STATUS, 0);
		switch (nStatus )
		{
			default:
				break;
		}
	}

	/***********************
	 -->应用程序关闭或者发送失败之后重连；
	 -->release，connet by address，and verify
	 ************************/
	private void ResetService() // 初始化服务类
	{
		// Does nothing while no service exists. Notifications are disabled and the link is dropped
		// only when connected or ready. The service is then closed and the receiver unregistered
		// before service_init creates a new service and registers the receiver again. An exception
		// stops the sequence partway and is only printed.
		if (mService != null)
		{
			try
			{
				if(mState == UART_PROFILE_READY || mState == UART_PROFILE_CONNECTED)
				{
					mService.disableRECNotification();
					mService.disconnect();
				}
				mService.close();
				mService = null;
				mContext.unregisterReceiver(SUNStatusChangeReceiver);
				service_init();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    /********************************************************************
     将KEY进行认证
     ********************************************************************/
    private void VerifyDevice()
    {	
        // Runs only after notifications were enabled on discovery; bVerifyPIN is passed through as
        // the third argument.
        byte[] key = SUNBLEUtils.hexStringToBytes(strVerifyCode);
        byte[] uuid = SUNBLEUtils.hexStringToBytes(strVerifyUUID);
        verifyDevAPI.VerifyDevice(key, uuid, bVerifyPIN);
    }

	//------------------sun bluetooth broadcast------------------------------------------------------
	private BroadcastReceiver SUNStatusChangeReceiver = new BroadcastReceiver() 
	{
		// Each intent is compared against every action in turn, but each action string matches
		// only one branch; the filter from makeSUNUpdateIntentFilter decides what arrives here.
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();

			// set the state connect
			if (action.equals(SytavelService.SUN_CONNECT_MSG)) 
			{
				mState = UART_PROFILE_CONNECTED;
			}

			// set the state disconnect and reset service
			if (action.equals(SytavelService.SUN_DISCONNECT_MSG)) 
			{
				mState = UART_PROFILE_DISCONNECTED;
				// mState is set first, so ResetService skips the disable and disconnect calls, and
				// any OpenDevice wait keeps polling.
				ResetService();
			}

			// set the state to ready, and notify the bluetooth service
			if (action.equals(SytavelService.SUN_DISCOVERED_MSG)) 
			{

				// Repeated discovery broadcasts are ignored once ready, so enabling notifications
				// and verification happen once per connection.
				if(mState == UART_PROFILE_READY)
					return;

				mState = UART_PROFILE_READY;
				// Verification starts only if notifications were enabled. Otherwise NOTIFY_ERROR
				// lets a later OpenDevice connect again.
				if(mService.enableRECNotification()==true)
				{
					VerifyDevice();
				}
				else
				{
					mState = UART_PROFILE_NOTIFY_ERROR;
				}
			}

			// to obtain the verify state and data
			if (action.equals(SytavelService.SUN_AVAILABLE_MSG)) 
			{
				int type = intent.getIntExtra(SytavelService.SUN_VALUE_STATUS, 0);
				byte[] txValue = intent.getByteArrayExtra(SytavelService.SUN_VALUE_BYTES);
				switch (type) 
				{
					case 0:
						SUNBLEUtils.bytesToHexString(txValue);
						break;
					case 1:
						SUNBLEUtils.bytesToHexString(txValue);
						break;
				}
			}

			// to disconnect the bluetooth 
			if (action.equals(SytavelService.SUN_DEVICE_DOES_NOT_SUPPORT_MSG)) 
			{
				try {
					// A failed disconnect is only printed; mState is left unchanged here.
					mService.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			if (action.equals(SytavelService.SUN_DATA_SENDMSG))
			{
				DealSendData(intent);
			}

			// to identify the information after received the data
			if (action.equals(SytavelService.SUN_DATA_RECMSG))
			{
				DealData(intent);
			}

			if (action.equals(SytavelService.SUN_DATA_VERIFYMSG))
			{
				DealVerifyData(intent);	
			}


			if (action .equals (BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (adapterState) {
					case BluetoothAdapter.STATE_TURNING_ON:
						break;

					case BluetoothAdapter.STATE_ON:
						break;

					case BluetoothAdapter.STATE_TURNING_OFF:
						break;

					case BluetoothAdapter.STATE_OFF:
						// Only an adapter switching off changes the state here; DISCONNECTED lets
						// the next OpenDevice reconnect.
						mState = UART_PROFILE_DISCONNECTED;
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Lists every action onReceive handles; an action removed from this filter never reaches the
	 * receiver.
	 */
	private static IntentFilter makeSUNUpdateIntentFilter() 
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SytavelService.SUN_CONNECT_MSG);
		intentFilter.addAction(SytavelService.SUN_DISCONNECT_MSG);
		intentFilter.addAction(SytavelService.SUN_DISCOVERED_MSG);
		intentFilter.addAction(SytavelService.SUN_AVAILABLE_MSG);
		intentFilter.addAction(SytavelService.SUN_DEVICE_DOES_NOT_SUPPORT_MSG);
		intentFilter.addAction(SytavelService.SUN_DATA_RECMSG);
		intentFilter.addAction(SytavelService.SUN_DATA_SENDMSG);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(SytavelService.SUN_DATA_VERIFYMSG);

		return intentFilter;
	}
	//-------------------service connect and disconnet---------------------------------------------


	private long service_init() {
		// Always creates a new service. If initialize fails, it returns SERVER_INIT_FAILLED with
		// mService already assigned and the receiver not registered.
		System.out.println("EPCardReader service_init");
		long ret = CODE_SUCCESS;

		// to initialze the bluetooth service.
		// 注册蓝牙设备的一些服务.

		mService = new SytavelService(mContext);
		if (!mService.initialize()) {
			return SERVER_INIT_FAILLED;
		}
		//--------for user verify----
		verifyDevAPI = new VerifyDevApi(mService);
		// to register this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(SUNStatusChangeReceiver, makeSUNUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(SUNStatusChangeReceiver, makeSUNUpdateIntentFilter());
		}

		return ret;
	};

	// public method
	
        /********************************************************
		* sun 关闭连接
		*
		*/
	public long CloseDevice() {
		// Keeps mService and the receiver. mState changes only when the disconnect broadcast
		// arrives, and that broadcast rebuilds the service.
		System.out.println("EPCardReader CloseDevice");
		long ret = CODE_SUCCESS;

		/*--- close target service ---*/
		try {
			if (mState != UART_PROFILE_DISCONNECTED) {
				mService.disableRECNotification(); // 注销监听
				mService.disconnect();
			}
		}
		catch( Exception e ) {
			return ERR_DISCONNECT_FAIL;
		}

		return ret;
	};
	
          /*****************************************************
        * 获取设备的状态
        *
        */ 
	public long GetDeviceState() {
		System.out.println("EPCardReader GetDeviceState");
		// Returns one of the UART_PROFILE_ values, widened to long.
		return mState;
	};
        /*****************************************************
        * 连接设备
        *
        */ 
	public long OpenDevice() {
		// Returns at once when already connected or ready. Otherwise it connects and polls mState
		// every 200 ms up to 20 times, about 4 s. If the link is still not ready, the service is
		// rebuilt and polled for another 4 s. On readiness it sleeps 1 s more before returning
		// success.
		System.out.println("EPCardReader OpenDevice");
		long ret = CODE_SUCCESS;

		if( mService == null )
		{
			ret = service_init();
		}

		if( ret != CODE_SUCCESS )
		{
			return ret;
		}

		// Only DISCONNECTED and NOTIFY_ERROR allow a new connect; a CONNECTED link that is not yet
		// ready also returns CODE_SUCCESS.
		if (mState != UART_PROFILE_DISCONNECTED && mState != UART_PROFILE_NOTIFY_ERROR ) {
			return ret;
		}

		try {
			ret = ERR_CONNECT_FAIL;
			mService.connect(deviceAddress); // 根据设备地址进行连接
			for( int ii=0; ii<20; ii++ ) {
				if( mState == UART_PROFILE_READY ) {
					// 是否需要等待连接好后通讯
					Thread.sleep( 1000 );
					return CODE_SUCCESS;
				}
				Thread.sleep(200);
			}
			mService.close();
			mService = null;
			// Unregistered here because service_init below registers the receiver again.
			mContext.unregisterReceiver(SUNStatusChangeReceiver);

			service_init();
			mService.connect(deviceAddress);
			for( int ii=0; ii<20; ii++ ) {
				if( mState == UART_PROFILE_READY ) {
					// 是否需要等待连接好后通讯
					Thread.sleep( 1000 );
					return CODE_SUCCESS;
				}
				Thread.sleep(200);
			}

		}
		catch( Exception e ) {
			return ret;
		}

		return ERR_CONNECT_FAIL;
	};
	
        /*******************************************
        *发送一些指令到IC卡。
        *
        */
	public long SendApdu( byte[] Cmd,
						   EPByteResult Result ,	EPByteResult swResult) {
		System.out.println("EPCardReader OpenDevice");

		// Nothing is sent unless the discovery broadcast has marked the link ready.
		if( mState != UART_PROFILE_READY )
		{
			return ERR_CONNECT_FAIL;
		}

		int[] txInfo = new int[5];
		
		long ret = ERR_SEND_APDU_EXCEPTION;
		byte[] replyData = null;
		byte[] sttReceive = null;
		// Each wait polls every 50 ms for up to 1000 rounds, so about 50 s for the send broadcast
		// and another 50 s for the reply.
		int waitscnt = 1000; // 定义一个等待的变量
		
		int waitstart = 1000;
		try {
			
			// Both results are cleared before transmitting so that a stale status from an earlier
			// command cannot end the waits.
			sendDataResult=0;
			receiveDataResult=0;
			mService.Transmit(Cmd, txInfo, 2, 1);
			//等待发送之后的结果
			while (sendDataResult == 0 && waitscnt > 0) {
				Thread.sleep(50);
				waitscnt--;
			}
			// Any send status ends the first wait, error codes included; the method then still
			// waits for a receive broadcast.
			if (waitscnt <= 0) {
				return SEND_ERROR_NO_BROADCAST;
			}
			//waite the comming bytes
			while (receiveDataResult == 0 && waitstart > 0) {
				Thread.sleep(50);
				waitstart--;
			}
			
			if (waitstart <= 0) {
				return RECEIVE_ERROR_NO_BROADCAST;
			}
			if (receiveDataResult != RECEIVE_SUCCESS) {
				return receiveDataResult;
			}

			// New arrays go to the caller, so later replies that overwrite recData and sw leave
			// them intact.
			replyData = new byte[recvdatalen];
			sttReceive = new byte[2];


			Result.data = replyData;
			swResult.data = sttReceive;

			//付给另外的变量
			if (recvdatalen>0) {
				System.arraycopy(recData, 0, Result.data, 0, recvdatalen);
			}
			//拷贝状态字
			System.arraycopy(sw, 0, swResult.data, 0, 2);
			
			// Incremented only after a successful reply; DealData reads it.
			mSend ++;
			
			// Success is reported as RECEIVE_SUCCESS, not CODE_SUCCESS.
			ret = RECEIVE_SUCCESS;
		}
		catch( Exception e ) {
			// Any exception, such as a null holder or an interrupted sleep, returns
			// ERR_SEND_APDU_EXCEPTION.
			return ret;
		}

		return ret;
	};
}
