/*
 * Collects a six-digit service PIN through a custom number keyboard and, once six digits are
 * entered, starts NfcVerifyEidActivity with the PIN and the launch extras. onCreate reads those
 * extras into fields and blanks the "TIME" preference. onResume reads "TIME" back to show a
 * warning, and in most cases clears the entry. canSubmit stops a second launch until the sixth
 * digit is deleted or the screen resumes.
 */
package cn.pelveno.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvotec.sdk.util.ResourceUtil;
import cn.pelveno.utils.WNumberKeyboardView;

import com.jungly.gridpasswordview.GridPasswordView;

import java.io.Serializable;

/**
 * EID 服务密码输入界面
 */
public class NfcPasswordEidActivity extends Activity implements View.OnClickListener, WNumberKeyboardView.NumberKeyboardListener
{
	
	public static NfcPasswordEidActivity			 instance = null;
	// 输入框容器
    private GridPasswordView                         passwordView;        
    // 返回按钮
    private LinearLayout                             backLayout;          
    // 警告提示文字
    private TextView                                 warnView;
	// 加载进度条
	private ProgressBar                              progressBar;
	// 自定义数字键盘
	private WNumberKeyboardView                      keyboardView;
	
	/**
	 * Kept so onNumberKey can read PKI_NAME, PKI_IDNUM and TOKEN from it at submit time.
	 */
	private Intent									 launchIntent;
	// appSign
	private String                                   appSign;
	// appId
	private String                                   appId;
	// serviceAppId
	private String                                   serviceAppId;
	// bizSeqId
	private String                                   bizSeqId;
	// serviceId
	private String                                   serviceId; 	
	// handler
	private String                                   handler;
	// newIntent
	private Intent                                   newIntent;

	// extra
	private Object                                   extra;
	// password
	private String                                   password = "";
	// 输入密码
    String 											 inputPassword = "";
    // 添加防重复点击标志
    Boolean 										 canSubmit = true;
    
	// 待签名的明文
	private String 									 dataToSign;
	
	// URL地址
	private String URL;
	
	/**
	 * 删除键回调
	 */
	@Override
	public void onDeleteKey() 
	{
		// 删除字符之后的长度
		int leng = passwordView.getPassWord().length() - 1;
		// A post-delete length of 5 means six digits were shown, so a submitted entry becomes
		// editable again and can be resubmitted when the sixth digit is re-entered.
		if(leng == 5)
		{
			canSubmit = true;
		}

		if(leng >= 0)
		{
			// Works on the view's text rather than inputPassword, then copies the result back so
			// both stay equal; e.g. "123456" becomes "12345" and canSubmit turns true.
			String finishpassword = passwordView.getPassWord().substring(0, passwordView.getPassWord().length() - 1);
			passwordView.setPassword(finishpassword);
			inputPassword = finishpassword;
		}
		
	}
	
	/**
	 * 数字键输入回调，输满6位后进入验证界面
	 */
	@Override
	public void onNumberKey(String number)
	{
		// Digits are only appended below six, so extra key presses after the sixth are ignored;
		// inputPassword is built here and the view just mirrors it.
		if((inputPassword.length() < 6) && (inputPassword.length() >= 0))
		{
			inputPassword = inputPassword + number;
			passwordView.setPassword(inputPassword);
		}
		
		// For example, "12345" plus "6" gives length 6 and, with canSubmit still true, submits
		// once; later presses do nothing until canSubmit is reset.
		if(inputPassword.length() == 6 && canSubmit)
		{
			canSubmit = false;
			
			password = passwordView.getPassWord();
			
			// All three cases start NfcVerifyEidActivity with the same core extras:
			// IdentityVerifyPKI also passes PKI_NAME and PKI_IDNUM, RealNameLoginPKI also passes
			// TOKEN, and SignVerifyPKI passes nothing more. Any other id launches nothing, yet
			// canSubmit stays false.
			switch(serviceId)
			{
				case "IdentityVerifyPKI":
									
					String idName = launchIntent.getStringExtra("PKI_NAME");
					String idNum  = launchIntent.getStringExtra("PKI_IDNUM");
																	
					Intent verifyIntent = new Intent(this, NfcVerifyEidActivity.class);					
					verifyIntent.putExtra("APP_SIGN", appSign);
					verifyIntent.putExtra("APP_ID", appId);
					verifyIntent.putExtra("SERVICE_APP_ID", serviceAppId);
					verifyIntent.putExtra("BIZ_SEQ_ID", bizSeqId);	
					verifyIntent.putExtra("SERVICE_ID", serviceId);
					verifyIntent.putExtra("HANDLER", handler);
					verifyIntent.putExtra("PKI_NAME", idName);
					verifyIntent.putExtra("PKI_IDNUM", idNum);
					verifyIntent.putExtra("PASSWORD", password);
					verifyIntent.putExtra("NEWINTENT", newIntent);
					verifyIntent.putExtra("EXTRA", (Serializable)extra);
					verifyIntent.putExtra("DATA_TO_SIGN", dataToSign);
					verifyIntent.putExtra("URL", URL);
					startActivity(verifyIntent);	
					
					break;

				case "RealNameLoginPKI":
				
					Intent loginIntent = new Intent(this, NfcVerifyEidActivity.class);
					// Defaults to false when the launching intent carries no TOKEN extra.
					boolean token = launchIntent.getBooleanExtra("TOKEN", false);	
					
					loginIntent.putExtra("APP_SIGN", appSign);
					loginIntent.putExtra("APP_ID", appId);
					loginIntent.putExtra("SERVICE_APP_ID", serviceAppId);
					loginIntent.putExtra("BIZ_SEQ_ID", bizSeqId);	
					loginIntent.putExtra("SERVICE_ID", serviceId);
					loginIntent.putExtra("HANDLER", handler);
					loginIntent.putExtra("PASSWORD", password);
					loginIntent.putExtra("NEWINTENT", newIntent);
					loginIntent.putExtra("EXTRA", (Serializable)extra);	
					loginIntent.putExtra("TOKEN", token);
					loginIntent.putExtra("DATA_TO_SIGN", dataToSign);
					loginIntent.putExtra("URL", URL);
					startActivity(loginIntent);	
					
					break;
				case "SignVerifyPKI":
					
					Intent signIntent = new Intent(this, NfcVerifyEidActivity.class);
					
					signIntent.putExtra("APP_SIGN", appSign);
					signIntent.putExtra("APP_ID", appId);
					signIntent.putExtra("SERVICE_APP_ID", serviceAppId);
					signIntent.putExtra("BIZ_SEQ_ID", bizSeqId);	
					signIntent.putExtra("SERVICE_ID", serviceId);
					signIntent.putExtra("HANDLER", handler);
					signIntent.putExtra("PASSWORD", password);
					signIntent.putExtra("NEWINTENT", newIntent);
					signIntent.putExtra("EXTRA", (Serializable)extra);
					signIntent.putExtra("DATA_TO_SIGN", dataToSign);
					signIntent.putExtra("URL", URL);
					startActivity(signIntent);	
					
					break;
				
				default:
					break;
			}
		}
		
	}

	/**
	 * 返回按钮点击事件监听
	 */
	@Override
	public void onClick(View v) 
	{
		// backLayout is the only view given this listener, so any click here closes the screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through ResourceUtil rather than through
		// compile-time R constants.
		setContentView(ResourceUtil.getResourceId(this.getApplication(), "layout", "eid_activity_enterpassword"));

		passwordView = (GridPasswordView)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "gpv_normal"));
		// The grid only displays digits; they arrive through the keyboardView callbacks.
		passwordView.setClickable(false);
		
		backLayout = (LinearLayout)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "ib_arrows"));
		backLayout.setOnClickListener(this);
		
		warnView = (TextView)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "tv_warn"));
		warnView.setText("");
		
		progressBar = (ProgressBar)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "progressBar"));
		progressBar.setVisibility(View.INVISIBLE);
		
		keyboardView = (WNumberKeyboardView)findViewById(ResourceUtil.getResourceId(this.getApplication(), "id", "view_keyboard"));
		
		// 清空SharedPreferences
		SharedPreferences sharedata = getSharedPreferences("test",MODE_PRIVATE);
		// commit writes synchronously, so the blank value is stored before onResume reads it and
		// an earlier result does not show on first display.
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("TIME", "");
		editor.commit();	
		
		// Static handle to the most recently created instance, replaced on each onCreate and
		// cleared when that instance is destroyed.
		instance 			= this;		
		
		// 获取Intent
		launchIntent  		= getIntent();
		
		appSign 			= launchIntent.getStringExtra("APP_SIGN");
		appId 			= launchIntent.getStringExtra("APP_ID");
		serviceAppId 		= launchIntent.getStringExtra("SERVICE_APP_ID");
		bizSeqId  			= launchIntent.getStringExtra("BIZ_SEQ_ID");
		serviceId 			= launchIntent.getStringExtra("SERVICE_ID");
		handler 			= launchIntent.getStringExtra("HANDLER");
		newIntent 			= launchIntent.getParcelableExtra("NEWINTENT");
		extra 				= launchIntent.getSerializableExtra("EXTRA");
		dataToSign 			= launchIntent.getStringExtra("DATA_TO_SIGN");
		URL 				= launchIntent.getStringExtra("URL");		
		
		// Routes key presses to onNumberKey and onDeleteKey of this activity.
		keyboardView.setIOnKeyboardListener(this);
		keyboardView.initKeyboard();
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// "TIME" holds the last verification result: one of two marker strings, or a count of
		// remaining attempts.
		String times = sp.getString("TIME","");//取出之前保存的数据，没有就为空
		
		// On the card-read failure marker, the warning is shown but the entered digits and
		// canSubmit are left unchanged, so the user is pointed to the back button.
		if(!TextUtils.isEmpty(times) && times.equals("试"))
		{
			warnView.setText("获取卡信息失败，请点击返回重试");
		}
		else
		{
			if(!TextUtils.isEmpty(times) && times.equals("定"))
			{
				warnView.setText("您的卡已经被锁定");
			}
			else
			{
				if(!TextUtils.isEmpty(times))
				{
					// Any other non-empty value is shown as the remaining tries; e.g. "3" reads as
					// three attempts left.
					warnView.setText("密码输入错误，您还有" + times + "次尝试机会");
				}
			}

			// Clears the entry and re-enables submission so a new six-digit PIN can be sent after
			// returning from verification.
			passwordView.setPassword("");
			inputPassword = "";
			
			canSubmit = true;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The check stops an older instance that is destroyed late from clearing the handle to a
		// newer one.
		if(instance == this)
		{
			instance = null;
		}
	}
}
