/*
 * Shows an animated prompt and waits for a card tag through NFC foreground dispatch, then passes
 * the tag intent and the caller's request on to the next screen. initNfcDispatch, run in onCreate,
 * fills three static fields that onResume passes to enableForegroundDispatch, and onPause turns
 * dispatch off again. Tags arrive through onNewIntent, and only TECH_DISCOVERED leads to
 * forwardNfcIntent. That method copies the launch extras plus the tag intent into a new intent and
 * starts NfcPasswordEidActivity for the PKI service ids or NfcVerifyEidActivity for the HMAC ones
 * before finishing.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.telvotec.tools.nfc.NfcHelper;
import cn.telvotec.verify.EidService;

import java.io.Serializable;

public class NfcFindEidActivity extends Activity implements View.OnClickListener{

	private LinearLayout animLayout;
	/**
	 * Static, so each onCreate replaces the values an earlier instance set, and onResume uses
	 * whatever was set last.
	 */
	private static PendingIntent pendingIntent;
	private String url;
	private String dataToSign;
	private Boolean tokenFlag;
	private static IntentFilter[] intentFilters;
	private static String[][] techLists;
	/**
	 * The PendingIntent reopens this same class with FLAG_ACTIVITY_SINGLE_TOP, so a tag found
	 * while it is on top goes to onNewIntent of the existing instance rather than to a new one.
	 */
	@SuppressLint("NewApi") 
	private void initNfcDispatch() {//获取pendingIntent , intentFilters , techLists 分别赋值给三个静态成员
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(getApplicationContext(), getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		IntentFilter techFilter = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			ndefFilter.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("failed", e);
		}

		intentFilters = new IntentFilter[] {techFilter,ndefFilter,tagFilter };

		// Each inner array lists technologies a tag must all have, and the outer array accepts any
		// one of them, so a tag with either IsoDep or NfcA is dispatched as TECH_DISCOVERED.
		techLists = new String[][] {
				new String[] { IsoDep.class.getName() },
				new String[] { NfcA.class.getName() }
		};
	}
	/**
	 * tagIntent is the tag intent, passed on as NEWINTENT. An unknown service id starts nothing and this
	 * screen stays open; a null one throws NullPointerException in the switch.
	 */
	private void forwardNfcIntent(Intent tagIntent)
	{
		//把NfcFind界面的intent并到启动下个界面的Intent中
		Intent launchIntent = getIntent();
		String appId;
		String appSign;
		String bizSeqId;
		String serviceId;
		String handler;
		Intent intent ;
		Serializable extra ;
		// The request values come from the intent that launched this screen, not from tagIntent.
		appSign = launchIntent.getStringExtra("APP_SIGN");
		appId = launchIntent.getStringExtra("APP_ID");
		bizSeqId = launchIntent.getStringExtra("BIZ_SEQ_ID");
		serviceId = launchIntent.getStringExtra("SERVICE_ID");
		handler = launchIntent.getStringExtra("HANDLER");
		extra = launchIntent.getSerializableExtra("EXTRA");	
		// dataToSign and url are stored in fields, while the other values stay local.
		dataToSign = launchIntent.getStringExtra("DATA_TO_SIGN");
		url =launchIntent.getStringExtra("URL");
		String pkiName;
		String pkiIdNum;
		String hmacName;
		String hmacIdNum;
		// PKI service ids go to NfcPasswordEidActivity and HMAC ids to NfcVerifyEidActivity. TOKEN
		// is added only for the RealNameLogin cases, and name and id number only for the
		// IdentityVerify cases, under PKI_ or HMAC_ keys that match the mode.
		switch(serviceId){
		case "RealNameLoginPKI"://PKI模式-实名认证-登录
			tokenFlag = launchIntent.getBooleanExtra("TOKEN", false);
			intent = new Intent(this,NfcPasswordEidActivity.class);
			intent.putExtra("TOKEN", tokenFlag);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			// The whole tag intent travels as NEWINTENT, so the next screen receives the tag
			// intent delivered here.
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			// Finishing keeps this scan screen off the back stack once the next screen starts.
			this.finish();
			break;

		case "RealNameLoginHMAC"://HMAC模式-实名认证-登录
			tokenFlag = launchIntent.getBooleanExtra("TOKEN", false);
			intent = new Intent(this,NfcVerifyEidActivity.class);
			intent.putExtra("TOKEN", tokenFlag);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			this.finish();
			break;

		case "SignVerifyHMAC":
			intent = new Intent(this,NfcVerifyEidActivity.class);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			this.finish();
			break;	
			
		case "SignVerifyPKI":
			intent = new Intent(this,NfcPasswordEidActivity.class);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			this.finish();
			break;
			
		case "IdentityVerifyPKI":
			pkiName = launchIntent.getStringExtra("PKI_NAME");
			pkiIdNum = launchIntent.getStringExtra("PKI_IDNUM");
			intent = new Intent(this,NfcPasswordEidActivity.class);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			intent.putExtra("PKI_NAME",pkiName);
			intent.putExtra("PKI_IDNUM",pkiIdNum);
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			this.finish();
			break;
			
		case "IdentityVerifyHMAC":
			hmacName = launchIntent.getStringExtra("HMAC_NAME");
			hmacIdNum = launchIntent.getStringExtra("HMAC_IDNUM");
			intent = new Intent(this,NfcVerifyEidActivity.class);
			intent.putExtra("APP_SIGN",appSign);
			intent.putExtra("APP_ID", appId);
			intent.putExtra("BIZ_SEQ_ID",bizSeqId);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("HANDLER",handler);
			intent.putExtra("HMAC_NAME",hmacName);
			intent.putExtra("HMAC_IDNUM",hmacIdNum);
			intent.putExtra("NEWINTENT",tagIntent);
			intent.putExtra("EXTRA",extra);
			intent.putExtra("DATA_TO_SIGN",dataToSign);
			intent.putExtra("URL", url);
			startActivity(intent);
			this.finish();
			break;

		}
	}


	@Override
	public void onClick(View v) {
	
		// The back arrow closes the screen, and onPause then stops dispatch.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EidService.getResourceId(getApplication(),"layout","eid_activity_nfceid"));
		animLayout = (LinearLayout) findViewById(EidService.getResourceId(getApplication(),
                "id", "ll_nfceid"));
		LinearLayout arrowsLayout = (LinearLayout) findViewById(EidService.getResourceId(getApplication(),
                "id", "ib_arrows"));
		arrowsLayout.setOnClickListener(this);//返回键的监听
		//动画效果
		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(3000);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,
				0,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,-1);
		translate.setDuration(3000);//动画时间
		animation.addAnimation(alpha);
		animation.addAnimation(translate);
		animation.setFillAfter(true);
		animation.setStartOffset(2000);
		//初始配置结束，执行动画
		animLayout.startAnimation(animation);
		
		// Must run before onResume, which passes these statics to enableForegroundDispatch.
		initNfcDispatch();//获取pendingIntent , intentFilters , techLists 分别赋值给三个静态成员
	}
	@Override
	protected void onNewIntent(Intent intent) {  
	    super.onNewIntent(intent);
		String action = intent.getAction();
		// An intent with a null action is ignored.
		if (action != null) {
			// For NDEF and TAG actions the screen only logs and keeps waiting for another tag.
			if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {//刷到了NDEF标签
				Log.i("NfcFindActivity", "onNewIntent: onNewIntent - NDEF_DISCOVERED");
			} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {//刷到了一个不带NDEF的不知名标签
				Log.i("NfcFindActivity", "onNewIntent: onNewIntent - TAG_DISCOVERED");
			} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {//刷到了符合techLists的标签
				Log.i("NfcFindActivity", "onNewIntent: onNewIntent - TECH_DISCOVERED");
				forwardNfcIntent(intent);
			}   
		}
	}  
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("NfcFindActivity", "onPause: 执行了");
		// Foreground dispatch has to be disabled before the activity leaves the foreground, so it
		// is undone here to match onResume, but only while NFC is enabled.
		NfcHelper nfch = NfcHelper.getInstance(this);
		if(nfch.isEnabled()) {
			nfch.getAdapter().disableForegroundDispatch(this);
		}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onResume() {
			super.onResume();
			Log.i("NfcFindActivity", "onResume: 执行了");
			// With NFC off, a toast asks the user to turn it on in settings and no dispatch is set
			// up, so no tags reach this screen until it resumes with NFC on.
			NfcHelper nfch = NfcHelper.getInstance(this);
			if (!nfch.isEnabled()) {
				Toast.makeText(this, "请在设置中开启NFC功能", Toast.LENGTH_SHORT).show();
			}
			if(nfch.isEnabled())
				nfch.getAdapter().enableForegroundDispatch(this, pendingIntent, intentFilters,
						techLists);

		}
}
