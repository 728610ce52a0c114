/*
 * Checks the intent that starts an eID card read, then sends the user to an NFC screen or prepares
 * a Bluetooth LE reader scan, and can hand the request on to a verify or password screen. onCreate
 * records a start time, clears the "info" preferences and runs parseIntent. If parseIntent
 * finished the activity, onCreate stops there; otherwise "Mode_Nfc" goes straight to
 * launchNfcActivity and any other mode calls initBluetooth. The Bluetooth path runs initBluetooth,
 * checkBluetoothEnabled, checkLocationPermission (or onRequestPermissionsResult) and startScan,
 * which hands scanCallback to the scanner. The extras parseIntent reads are copied again in
 * launchNfcActivity and launchVerifyActivity, so a new extra has to be added in all three places.
 */
package cn.pelveno.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import cn.telvotec.sdk.util.ResourceUtil;
import cn.telvotec.tools.bluetooth.gatt.ConnectListener;

/**
 * 跳转到蓝牙读卡界面并连接上读卡器
 *
 */
public class BlueFindEidActivity extends Activity implements View.OnClickListener {


   /**
    * Created only on the Bluetooth branch of onCreate, so it is null in NFC mode; startScan clears
    * it and would throw NullPointerException if it ran before that.
    */
   Map<Integer, String> scannedDevices;


    /**
     * Read only for IdentityVerifyHMAC. parseIntent requires a non-empty name and an ID number of
     * 15 or 18 characters.
     */
    private String hmacName;
    private String hmacIdNum;
    /**
     * Read only for IdentityVerifyPKI, under the same rules as the HMAC pair but with their own
     * result codes.
     */
    private String pkiName;
    private String pkiIdNum;


    /**
     * The MODE extra. "Mode_Nfc" skips Bluetooth entirely. "Mode_Blue" keeps the user on this
     * screen when BLE is unavailable, while any other value falls back to NFC in that case.
     */
    String mode;
    private String deviceNameRegex;
    /**
     * Compiled in startScan. It matches exactly sixteen upper-case hex digits: "0123456789ABCDEF"
     * matches, while lower-case letters or fifteen digits do not.
     */
    Pattern deviceNamePattern;
    /**
     * Millisecond wall-clock stamps used for timing logs. scanStartTime is reset at each scan and
     * initStartTime at each initBluetooth.
     */
    long scanStartTime;
    long startTime;
    private long initStartTime;
    private long connectEndTime;
    private Object extra;
    private String serviceId;
    private String handler;
    private String appId;
    private String bizSeqId;
    private String appSign;
    /**
     * Read only for the RealNameLogin services, and false when the TOKEN extra is absent.
     */
    private boolean token;
    /**
     * Null until initBluetooth gets the scanner instance. checkBluetoothEnabled and startScan
     * dereference it, so they must only run after a successful init.
     */
    public cn.telvotec.tools.bluetooth.BluetoothScanner bluetoothManager;
    Boolean ready = true;
    boolean enabled = false;
    /**
     * Reader address stored under "address" in the "bluecatch" preferences, re-read at the start
     * of every scan.
     */
    String savedAddress;
    /**
     * Each dialog is built at most once, because its show method returns early while the field is
     * set; within this class neither field is cleared again.
     */
    private AlertDialog promptDialog;
    private AlertDialog alertDialog;
    private String dataToSign;
    private String url;

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 记录服务启动时间
        long time = System.currentTimeMillis();
        // The "time" preferences keep only the latest launch time under "start", overwriting any
        // earlier value.
        SharedPreferences starttime = getSharedPreferences("time", MODE_PRIVATE);
        SharedPreferences.Editor edit = starttime.edit();
        edit.putLong("start", time);
        edit.commit();

        // 绑定布局文件
        setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "eid_activity_findeid"));

        //清楚读卡状态信息
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        // 添加点击事件到"<"返回箭头
        LinearLayout ibArrows = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ib_arrows"));
        // The back arrow shares onClick, which simply finishes the activity.
        ibArrows.setOnClickListener(this);

        // 解析intent
        parseIntent();
        // parseIntent calls finish() on every failed check; returning here stops a finishing
        // activity from launching NFC or touching Bluetooth.
        if (isFinishing()) {
            return;
        }

        // 进入NFC读卡模式
        if ("Mode_Nfc".equals(mode)) {
            // The NFC branch never creates scannedDevices or the scanner.
            launchNfcActivity();
        } else {
            // 初始化蓝牙回调Map数据结构
            scannedDevices = new HashMap();
            // 初始化蓝牙模块
            initBluetooth();
        }


    }

    // 解析Intent
    private void parseIntent() {
        // A failed check shows a toast with a result code and finishes the screen, so onCreate
        // stops before the mode check.
        Intent intent = getIntent();
        appId = intent.getStringExtra("APP_ID");
        bizSeqId = intent.getStringExtra("BIZ_SEQ_ID");
        serviceId = intent.getStringExtra("SERVICE_ID");
        handler = intent.getStringExtra("HANDLER");
        extra = intent.getSerializableExtra("EXTRA");
        mode = intent.getStringExtra("MODE");
        appSign = intent.getStringExtra("APP_SIGN");
        dataToSign = intent.getStringExtra("DATA_TO_SIGN");
        url = intent.getStringExtra("URL");
        // Required extras are checked in this order, so only the first missing one is reported.
        // For example, missing both APP_ID and HANDLER shows only 01001.
        if (TextUtils.isEmpty(this.appId)) {
            Toast.makeText(this, "结果码：01001", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.bizSeqId)) {
            Toast.makeText(this, "结果码：01003", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.serviceId)) {
            Toast.makeText(this, "结果码：01004", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.handler)) {
            Toast.makeText(this, "结果码：01005", Toast.LENGTH_SHORT).show();
        } else {
            // Only these six service IDs are accepted; any other value falls through to the 02001
            // toast and finish().
            if ("SignVerifyHMAC".equals(this.serviceId) || "SignVerifyPKI".equals(this.serviceId)
                    || "IdentityVerifyHMAC".equals(this.serviceId) || "IdentityVerifyPKI".equals(this.serviceId)
                    || "RealNameLoginHMAC".equals(this.serviceId) || "RealNameLoginPKI".equals(this.serviceId)) {
                // The two Sign services reach default and return, since they need no
                // service-specific fields.
                switch (this.serviceId) {
                    case "IdentityVerifyHMAC":
                        this.hmacName = intent.getStringExtra("HMAC_NAME");
                        if (TextUtils.isEmpty(this.hmacName)) {
                            Toast.makeText(this, "结果码：01006", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        this.hmacIdNum = intent.getStringExtra("HMAC_IDNUM");
                        if (TextUtils.isEmpty(this.hmacIdNum)) {
                            Toast.makeText(this, "结果码：01007", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else if (!(this.hmacIdNum.length() == 15 || this.hmacIdNum.length() == 18)) {
                            Toast.makeText(this, "结果码：02003", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else {
                            // A valid request returns here, so the finish() at the end of the
                            // method is skipped.
                            return;
                        }
                    case "IdentityVerifyPKI":
                        this.pkiName = intent.getStringExtra("PKI_NAME");
                        if (TextUtils.isEmpty(this.pkiName)) {
                            Toast.makeText(this, "结果码：01008", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        this.pkiIdNum = intent.getStringExtra("PKI_IDNUM");
                        if (TextUtils.isEmpty(this.pkiIdNum)) {
                            Toast.makeText(this, "结果码：01009", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else if (!(this.pkiIdNum.length() == 15 || this.pkiIdNum.length() == 18)) {
                            Toast.makeText(this, "结果码：02005", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else {
                            return;
                        }
                    case "RealNameLoginHMAC":
                    case "RealNameLoginPKI":
                        this.token = intent.getBooleanExtra("TOKEN", false);
                        return;
                    default:
                        return;
                }
            }
            Toast.makeText(this, "结果码：02001", Toast.LENGTH_SHORT).show();
        }
        // Reached only after one of the four missing-field toasts or the unknown-service toast.
        finish();
    }

    final void initBluetooth() {
        initStartTime = System.currentTimeMillis();
        Log.i("BlueFindEidActivity", "initBLE: --------------------------");
        // Missing BLE support and a null scanner instance are handled the same way. Mode_Blue only
        // shows a toast and leaves this screen open; any other mode launches NFC, which finishes
        // this activity, and then shows the toast.
        if (cn.telvotec.tools.bluetooth.BluetoothScanner.isBleSupported(this)) {
            this.bluetoothManager = cn.telvotec.tools.bluetooth.BluetoothScanner.getInstance(this);
            if (this.bluetoothManager == null) {
                // Bluetooth is not supported
                if ("Mode_Blue".equals(this.mode)) {
                    Toast.makeText(this, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
                    return;
                }
                launchNfcActivity();
                Toast.makeText(this, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.i("BlueFindEidActivity",  "BluetoothMgr version: \"" + cn.telvotec.tools.bluetooth.BluetoothScanner.getVersion() + "\"");
            Log.i("BlueFindEidActivity", "初始化蓝牙读卡器成功！");

            // Only a usable scanner goes on to the enabled check and then the permission check.
            checkBluetoothEnabled();
        } else if ("Mode_Blue".equals(this.mode)) {
            Toast.makeText(this, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
        } else {
            launchNfcActivity();
            Toast.makeText(this, "您手机的蓝牙版本不是4.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a non-cancelable confirm/cancel dialog once. A second call does nothing, even after
     * the first dialog has closed, because promptDialog stays set.
     */
    final void showPromptDialog(String content) {
        if (!isFinishing() && this.promptDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示：");
            builder.setMessage(content);
            builder.setPositiveButton("确定", new BlueFindConfirmListener(this));
            builder.setNegativeButton("取消", new BlueFindExitListener(this));
            this.promptDialog = builder.create();
            this.promptDialog.setCancelable(false);
            if (!this.promptDialog.isShowing()) {
                this.promptDialog.show();
            }
        }
    }

    /**
     * Same show-once rule as showPromptDialog, with its own field and different button listeners.
     */
    final void showAlertDialog(String content) {
        if (!isFinishing() && this.alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示：");
            builder.setMessage(content);
            builder.setPositiveButton("确定", new BlueFindNfcFallbackListener(this));
            builder.setNegativeButton("取消", new BlueFindCancelListener(this));
            this.alertDialog = builder.create();
            this.alertDialog.setCancelable(false);
            if (!this.alertDialog.isShowing()) {
                this.alertDialog.show();
            }
        }
    }

    private void checkBluetoothEnabled() {
        if (!this.bluetoothManager.isBluetoothEnabled()) {
            promptEnableBluetooth();
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Unlike the two dialogs above, this one is not stored, so each call builds and shows a new
     * dialog. It is skipped once the activity is finishing.
     */
    private void promptEnableBluetooth() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示:");
            builder.setMessage("需要开启蓝牙功能，是否进行设置？");
            builder.setPositiveButton("确定", new BlueFindSettingsListener(this));
            builder.setNegativeButton("取消", new BlueFindCloseListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }

    final void openBluetoothSettings() {
        // FLAG_ACTIVITY_NEW_TASK opens the system Bluetooth settings screen in its own task.
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    private void checkLocationPermission() {
        // Before Android M, location permission is granted at install, so scanning starts at once.
        // From M on, a missing ACCESS_FINE_LOCATION grant sends a request with code 1, and
        // startScan waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"},1);
            } else {
                startScan();
            }
        } else {
            startScan();
        }
    }

    final void startScan() {
        // Falls back to an empty string when no address has been saved.
        this.savedAddress = getSharedPreferences("bluecatch", MODE_PRIVATE).getString("address", "");
        // Both the activity's map and the scanner's device list are emptied, so devices from an
        // earlier scan cannot carry over into this one.
        this.scannedDevices.clear();
        this.bluetoothManager.clearDevices();
        this.deviceNameRegex = "^([0-9A-F]{16})$";
        this.deviceNamePattern = Pattern.compile(this.deviceNameRegex);
        this.scanStartTime = System.currentTimeMillis();
        this.bluetoothManager.startScan(10000L, this.scanCallback);
    }

    /**
     * Built during field initialization with this activity, so it already exists before onCreate
     * runs.
     */
    private ConnectListener scanCallback = new BlueScanCallback(this);

    /**
     * Forwards the request extras and the service-specific fields to NfcFindEidActivity, without
     * MODE. It then finishes, so back navigation does not return here. Switching on a null
     * serviceId would throw, but every path that reaches this method comes after parseIntent has
     * accepted a service ID.
     */
    final void launchNfcActivity() {
        Intent intent = new Intent(this, NfcFindEidActivity.class);
        intent.putExtra("APP_SIGN", this.appSign);
        intent.putExtra("APP_ID", this.appId);
        intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
        intent.putExtra("SERVICE_ID", this.serviceId);
        intent.putExtra("HANDLER", this.handler);
        intent.putExtra("EXTRA", (Serializable) this.extra);
        intent.putExtra("DATA_TO_SIGN", this.dataToSign);
        intent.putExtra("URL", this.url);
        // The Sign services add no further fields.
        switch (this.serviceId) {
            case "IdentityVerifyHMAC":
                intent.putExtra("HMAC_NAME", this.hmacName);
                intent.putExtra("HMAC_IDNUM", this.hmacIdNum);
                break;
            case "IdentityVerifyPKI":
                intent.putExtra("PKI_NAME", this.pkiName);
                intent.putExtra("PKI_IDNUM", this.pkiIdNum);
                break;
            case "RealNameLoginHMAC":
            case "RealNameLoginPKI":
                intent.putExtra("TOKEN", this.token);
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * HMAC services go to BlueVerityEidActivity and PKI services to BluePasswordEidActivity. Each
     * intent carries MODE and the common extras plus what its service needs; for example,
     * RealNameLoginPKI adds TOKEN but no name or ID number. An unmatched serviceId starts nothing
     * and leaves this screen open.
     */
    final void launchVerifyActivity() {
        this.connectEndTime = System.currentTimeMillis();
        // Logs the time from startTime to the moment the connection is handed on.
        Log.i("BlueFindEidActivity", "vvvvvvvvvvvvv连接蓝牙vvvvvvvvvvvvv   " + (this.connectEndTime - this.startTime));
        Intent intent;
        switch (this.serviceId) {
            case "IdentityVerifyHMAC":
                intent = new Intent(this, BlueVerityEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("HMAC_NAME", this.hmacName);
                intent.putExtra("HMAC_IDNUM", this.hmacIdNum);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
            case "IdentityVerifyPKI":
                intent = new Intent(this, BluePasswordEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("PKI_NAME", this.pkiName);
                intent.putExtra("PKI_IDNUM", this.pkiIdNum);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
            case "RealNameLoginHMAC":
                intent = new Intent(this, BlueVerityEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("TOKEN", this.token);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
            case "RealNameLoginPKI":
                intent = new Intent(this, BluePasswordEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("TOKEN", this.token);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
            case "SignVerifyHMAC":
                intent = new Intent(this, BlueVerityEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
            case "SignVerifyPKI":
                intent = new Intent(this, BluePasswordEidActivity.class);
                intent.putExtra("MODE", this.mode);
                intent.putExtra("APP_SIGN", this.appSign);
                intent.putExtra("APP_ID", this.appId);
                intent.putExtra("BIZ_SEQ_ID", this.bizSeqId);
                intent.putExtra("SERVICE_ID", this.serviceId);
                intent.putExtra("HANDLER", this.handler);
                intent.putExtra("EXTRA", (Serializable) this.extra);
                intent.putExtra("DATA_TO_SIGN", this.dataToSign);
                intent.putExtra("URL", this.url);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the location request from checkLocationPermission. A denial closes the screen.
        switch (requestCode) {
            case 1:
                // 请求被中断时结果数组为空，按拒绝处理
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this, "权限被拒绝",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                // Request codes other than 1 go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
