/*
 * Collects a six-digit password on an in-screen number keyboard and checks it against a card
 * through a card session on a background thread, reporting each outcome to messageHandler as a
 * message code. onCreate copies the request extras from the launching intent into fields.
 * onNumberKey fills inputBuffer and, on the sixth digit, starts a CallbackThread with this
 * activity as its callback, and onResult with 0 runs readCard. readCard clears cardReader and
 * verifyThread when done, so they describe one attempt at a time. startVerifyActivity hands the
 * same request fields plus the password to BlueVerityEidActivity and closes this screen.
 */
package cn.pelveno.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvotec.session.CardSession;
import cn.telvotec.model.Digest;
import cn.telvotec.verify.EidService;
import cn.pelveno.card.CallbackThread;
import cn.pelveno.card.CardReader;
import cn.pelveno.card.ResultCallback;
import cn.pelveno.utils.WNumberKeyboardView;

import com.telvotec.api.impl.EPCardReader;
import com.jungly.gridpasswordview.GridPasswordView;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BluePasswordEidActivity extends Activity implements View.OnClickListener,ResultCallback,WNumberKeyboardView.NumberKeyboardListener {

	GridPasswordView passwordView;
	private WNumberKeyboardView keyboard;
	private CallbackThread verifyThread ;
	private EPCardReader cardReader;
	ProgressBar progressBar;
	TextView warnText;
	Handler messageHandler = new BluePasswordEidHandler(BluePasswordEidActivity.this);
	private LinearLayout warnLayout;
	private String url;
	private String dataToSign;
	private Intent intent;
	private String appId;
	private String bizSeqId; 
	private String serviceId;
	/**
	 * This is a string extra passed through to the next screen, separate from messageHandler.
	 */
	private String handler;
	private Object extra; 
	private String appSign;
	private String mode;
	
	/**
	 * Set from passwordView when the sixth digit is entered; readCard checks it and
	 * startVerifyActivity forwards it.
	 */
	private String password;
	
	/**
	 * Reads a field by reflection even when it is private; on any failure, including a null obj or
	 * a name the class does not declare, it prints the stack trace and returns the empty string
	 * instead of throwing.
	 */
	private Object getFieldValue(Object obj,String fieldName){//获取类中的某个属性
		Object object = "";
		try{
			//在 obj 的类中查找该字段
			Field field = findDeclaredField(obj.getClass(), fieldName);
			field.setAccessible(true);
			object = field.get(obj);
			return object;
		}catch(Exception e){
			e.printStackTrace();
			}
		return object;
	}

	/**
	 * getDeclaredField looks only at fields declared by cls itself, not inherited ones, so the
	 * field must be on the object's concrete class.
	 */
	private Field findDeclaredField(Class cls,String fieldName) throws NoSuchFieldException {	
		if(fieldName==null) throw new NoSuchFieldException("Error field !");
		 return cls.getDeclaredField(fieldName);
		}	
	/**
	 * 跳转到下一个界面
	 */
	final void startVerifyActivity(){
		// Each case puts the same base extras from the fields set in onCreate. TOKEN is read only
		// for RealNameLoginPKI, and PKI_NAME and PKI_IDNUM only for IdentityVerifyPKI, both
		// straight from the launching intent. Other service ids start nothing and leave this
		// screen open.
		Intent it;
		Boolean token;
		String pkiName;
		String pkiIdNum;
		switch (serviceId){
			case "RealNameLoginPKI":
				token = intent.getBooleanExtra("TOKEN",false);
				it = new Intent(this,BlueVerityEidActivity.class);
				it.putExtra("MODE",mode);
				it.putExtra("APP_ID", appId);
				it.putExtra("APP_SIGN",appSign);
				it.putExtra("BIZ_SEQ_ID",bizSeqId);
				it.putExtra("SERVICE_ID", serviceId);
				it.putExtra("HANDLER",handler);
				it.putExtra("PASSWORD",password);
				it.putExtra("EXTRA",(Serializable)extra);
				it.putExtra("TOKEN",token);
				it.putExtra("DATA_TO_SIGN",dataToSign);
				it.putExtra("URL",url);
				startActivity(it);
				// finish() after startActivity keeps this screen off the back stack, so going back
				// from the next screen does not return to password entry.
				this.finish();
				break;
			
			case "SignVerifyPKI":
				it = new Intent(this,BlueVerityEidActivity.class);		
				it.putExtra("MODE",mode);
				it.putExtra("APP_ID", appId);
				it.putExtra("APP_SIGN",appSign);
				it.putExtra("BIZ_SEQ_ID",bizSeqId);
				it.putExtra("SERVICE_ID", serviceId);
				it.putExtra("HANDLER",handler);
				it.putExtra("PASSWORD",password);
				it.putExtra("EXTRA",(Serializable)extra);
				it.putExtra("DATA_TO_SIGN",dataToSign);
				it.putExtra("URL",url);
				startActivity(it);
				this.finish();
				break;	
				
			case "IdentityVerifyPKI":
				pkiName = intent.getStringExtra("PKI_NAME");
				pkiIdNum = intent.getStringExtra("PKI_IDNUM");
		    	it = new Intent(this,BlueVerityEidActivity.class);
		    	it.putExtra("MODE",mode);
				it.putExtra("APP_ID", appId);
				it.putExtra("APP_SIGN",appSign);
				it.putExtra("BIZ_SEQ_ID",bizSeqId);
				it.putExtra("SERVICE_ID", serviceId);
				it.putExtra("HANDLER",handler);
				it.putExtra("PKI_NAME",pkiName);
				it.putExtra("PKI_IDNUM",pkiIdNum);
				it.putExtra("PASSWORD",password);
				it.putExtra("EXTRA", (Serializable)extra);
				it.putExtra("DATA_TO_SIGN",dataToSign);
				it.putExtra("URL",url);
				startActivity(it);
				this.finish();
				break;
			}
		}
	
	/**
	 * Mirrors the text in passwordView; onNumberKey appends to it and onDeleteKey replaces it with
	 * the shortened text.
	 */
	String inputBuffer = "";

	/**
	 * Stops a second verification from starting while the password stays at six digits;
	 * onNumberKey clears it when a check starts and onDeleteKey sets it again when a digit is
	 * removed from a full password.
	 */
	Boolean canInput = true;
	
	/**
	 * Runs on the verify thread through onResult. Handler codes: 1 open or check failed, 2 password passed,
	 * 3 wrong password with the retry count in obj, 4 verifyPassword returned 0.
	 */
	private void readCard(final String pwd)
	{
		long ret= 0;
		// The device is opened before the session wraps it, and the finally block closes both.
		cardReader.OpenDevice();
		CardSession cardSession = new CardSession(new CardReader(cardReader));
		try {
			// A nonzero return from open is reported as code 1 without trying the password.
			ret = cardSession.open();
			if(0 != ret) {
	            	 //打开连接不成功
	            	 messageHandler.sendEmptyMessage(1);
	            	 return;
	             }
	            	 //用输入的密码进行校验
	            	 Digest digest = new Digest();
	            	 ret = cardSession.verifyPassword(pwd,digest);
	            	 // Unlike open, a nonzero return here leads to reading digest, where passed
	            	 // picks code 2 and otherwise code 3.
	            	 if(0 != ret)
	            	 {
	            		 //检查密码的正确性
	            		 if(digest.passed) {
	            			 //密码校验通过
	            			 messageHandler.sendEmptyMessage(2);
	            		 }else {
	            			 //密码错误
	            			 Message msg = Message.obtain();
	            			 // retryCount is boxed into obj so the handler can read the remaining
	            			 // tries.
	            			 msg.obj=digest.retryCount;
	            			 msg.what=3;
	            			 messageHandler.sendMessage(msg);
	            		 }
	            	 }
	            	 else
	            	 {
	            		//密码模块校验失败
	            		messageHandler.sendEmptyMessage(4);
	            	 }
	   } catch (Exception e){
		   e.printStackTrace();
		   // Any exception from open or verifyPassword is reported with the same code 1 as a
		   // failed open.
		   messageHandler.sendEmptyMessage(1);
	   }finally{
		   // The receiver is unregistered and the device and session closed whatever the
		   // verification result was; the next attempt takes a new reader.
		   try{
			   // If any step here throws, the later steps, including clearing cardReader and
			   // verifyThread, are skipped.
			   unregisterCardReceiver();
		        //工作完毕后释放资源
				cardReader.CloseDevice();
				cardSession.close();
				cardReader = null;
				verifyThread = null;
			} catch (Exception e){
				e.printStackTrace();
			}
	   }

	
	}
	
	private void unregisterCardReceiver()
	{
		// Reads the receiver from the reader's SUNStatusChangeReceiver field by reflection and
		// unregisters it from this activity.
		unregisterReceiver((BroadcastReceiver) getFieldValue(cardReader, "SUNStatusChangeReceiver"));
	}
	@Override
	public void onDeleteKey() {
		// cursorPos is the index of the last digit. For example, "123456" gives 5, canInput
		// becomes true and the text becomes "12345", so a new sixth digit starts another check.
		// Empty text gives -1 and nothing changes.
		int cursorPos = passwordView.getPassWord().length() - 1;
		if(cursorPos==5){
			canInput = true;
		} 
		if(cursorPos >= 0) {
			String strBuffer = passwordView.getPassWord();
			String temp = strBuffer.substring(0,strBuffer.length()-1);
			passwordView.setPassword(temp);
			inputBuffer = temp;
		}
	}

	@Override
	public void onResult(int result) {
		// Only result 0 is acted on: it runs readCard with the stored password on the calling
		// thread, and other values are ignored.
		switch(result) {
		case 0:
			readCard(password);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNumberKey(String number) {
		// Digits past the sixth are dropped, so inputBuffer never exceeds six characters.
		if(inputBuffer.length()<6 && inputBuffer.length()>= 0) {
			inputBuffer += number;
			passwordView.setPassword(inputBuffer);
		}
		// With five digits entered, the sixth press appends and reaches length 6 while canInput is
		// true, so one verification starts. Further presses append nothing, and because canInput
		// is now false, no new thread starts.
		if (inputBuffer.length() == 6&&canInput){
			canInput = false;
			password = passwordView.getPassWord();
			//弹出阴影画面提示
			progressBar.setVisibility(View.VISIBLE);
			warnText.setText("正在校验密码");
			warnText.setTextColor(Color.GRAY);
			warnLayout.setVisibility(View.VISIBLE);
			//开启子线程连接密码模块，把拿到的密码进行校验
			if(cardReader == null)
			{
				// Both branches start the same thread; they differ only in whether a reader must
				// be created first.
				cardReader = new EPCardReader(this);
				verifyThread = new CallbackThread(new CardReader(cardReader),this,0);
				verifyThread.start();
			}
			else
			{
				verifyThread = new CallbackThread(new CardReader(cardReader),this,0);
				verifyThread.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the back arrow ends this screen without verifying.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name at runtime through
		// EidService.getResourceId.
		setContentView(EidService.getResourceId(getApplication(),"layout","eid_activity_enterpassword"));
		LinearLayout arrowsBt = (LinearLayout) findViewById(EidService.getResourceId(getApplication(),
                "id", "ib_arrows"));
		passwordView = (GridPasswordView) findViewById(EidService.getResourceId(getApplication(),
                "id", "gpv_normal"));
		// The view is not clickable, so digits come only from the custom keyboard.
		passwordView.setClickable(false);
		warnText = (TextView) findViewById(EidService.getResourceId(getApplication(),
                "id", "tv_warn"));
		progressBar = (ProgressBar) findViewById(EidService.getResourceId(getApplication(),
                "id", "progressBar"));
		warnLayout = (LinearLayout) findViewById(EidService.getResourceId(getApplication(),
                "id", "ll_warn"));
		// Hidden until onNumberKey shows the progress prompt.
		warnLayout.setVisibility(View.INVISIBLE);
		keyboard = (WNumberKeyboardView) findViewById(EidService.getResourceId(getApplication(),
                "id", "view_keyboard"));
	    arrowsBt.setOnClickListener(this);
		keyboard.setIOnKeyboardListener(this);
		keyboard.initKeyboard();
		// Kept in a field because startVerifyActivity later reads TOKEN, PKI_NAME and PKI_IDNUM
		// from it directly.
		intent = getIntent();
		appId = intent.getStringExtra("APP_ID");
		bizSeqId = intent.getStringExtra("BIZ_SEQ_ID");
		serviceId = intent.getStringExtra("SERVICE_ID");
		handler = intent.getStringExtra("HANDLER");
		extra = intent.getSerializableExtra("EXTRA");	
		mode = intent.getStringExtra("MODE");
		appSign = intent.getStringExtra("APP_SIGN");
		dataToSign = intent.getStringExtra("DATA_TO_SIGN");
		url =intent.getStringExtra("URL");
	}
}
