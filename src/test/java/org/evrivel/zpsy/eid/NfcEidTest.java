/*
 * Covers eID over NFC in two ways. One is login, where the Bluetooth reader search finds nothing
 * and the dialog sends the user to NFC. The other is identity checks that a calling app starts
 * directly on BlueFindEidActivity in NFC mode, naming EidResultHandler as the class that receives
 * the result. Robolectric controllers drive the NFC screens by hand. tapCard builds the NFC screen
 * from the intent that was started and delivers a tech-discovered intent carrying the card's tag.
 * typePin types on the PIN screen, pauses it and builds the verify screen from the intent it
 * started. The identity-check tests read EidResultHandler's static fields, so they reset them
 * first.
 */
package org.evrivel.zpsy.eid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelveno.activity.BlueFindEidActivity;
import cn.pelveno.activity.NfcFindEidActivity;
import cn.pelveno.activity.NfcPasswordEidActivity;
import cn.pelveno.activity.NfcVerifyEidActivity;
import cn.telvotec.sdk.common.EidMessageCodes;
import cn.telvotec.tools.bluetooth.BluetoothScanner;
import cn.telvotec.tools.nfc.NfcHelper;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.LoginActivity;

import start.Phone;
import stubdevices.EidCard;
import stubdevices.EidCardIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** eID over NFC: a phone with NFC on and Bluetooth on, but no eID reader nearby. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EidCardIsoDep.class)
public class NfcEidTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithNfcAndNoReaderNearby() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both the NFC hardware flag and the system feature are set, and the default adapter is
        // enabled, so the app sees NFC as present and on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // Both scanner singletons are cleared, because static state would otherwise carry over
        // from the previous test.
        ReflectionHelpers.setStaticField(BluetoothScanner.class, "instance", null);
        ReflectionHelpers.setStaticField(NfcHelper.class, "instance", null);
    }

    @Test
    public void loginWithTheCardAfterAWrongPinShowingTheRetriesLeft() {
        EidCard card = new EidCard("583920", "NFC-LOGIN-1");
        Phone.server().registerEidCertificate(card.getCertificate());
        LoginActivity login = Steps.openLogin(Steps.start());
        ActivityController<NfcPasswordEidActivity> pin = tapCard(eidButtonThenNfc(login), card);

        // A wrong PIN ends the verify screen at once. typePin left the PIN screen paused, so it is
        // resumed before its retry message is read.
        assertTrue(typePin(pin, "111111").isFinishing());
        pin.resume();
        assertTrue(Phone.screen(pin.get()).contains("密码输入错误，您还有5次尝试机会"));

        // The same PIN controller is reused for the second try.
        NfcVerifyEidActivity verify = typePin(pin, "583920");
        assertTrue(Phone.waitFor(login::isFinishing));
        String sess = MyApp.getApp().getSess();
        assertFalse(sess.isEmpty());
        // The server records this user with regType "6" and an authId. No log line may contain
        // that authId value.
        assertEquals("6", Steps.serverUser(sess).get("regType").getAsString());
        String idHash = Steps.serverUser(sess).get("authId").getAsString();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(idHash)));
        assertTrue(verify.isFinishing());
        assertTrue(pin.get().isFinishing());
    }

    @Test
    public void loginWithACardWhoseKeySitsAfterEightOtherContainers() {
        // The card's key container is found only after eight other containers.
        EidCard card = EidCard.inSlot("583920", "NFC-LOGIN-3", 8);
        Phone.server().registerEidCertificate(card.getCertificate());
        LoginActivity login = Steps.openLogin(Steps.start());
        typePin(tapCard(eidButtonThenNfc(login), card), "583920");
        assertTrue(Phone.waitFor(login::isFinishing));
        assertFalse(MyApp.getApp().getSess().isEmpty());
    }

    @Test
    public void aCardWhoseCertificateNobodyRegisteredIsRefused() {
        LoginActivity login = Steps.openLogin(Steps.start());
        // No certificate is registered for this card, so verification fails. The login screen
        // stays open with no session.
        ActivityController<NfcPasswordEidActivity> pin = tapCard(eidButtonThenNfc(login), new EidCard("583920", "NFC-LOGIN-2"));
        NfcVerifyEidActivity verify = typePin(pin, "583920");
        assertTrue(Phone.waitFor(verify::isFinishing));
        assertEquals("eID 验证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", MyApp.getApp().getSess());
    }

    @Test
    public void theLoginEndsWithAnErrorWhenTheVerifyServiceIsOutOfReach() {
        EidCard card = new EidCard("583920", "NFC-LOGIN-3");
        LoginActivity login = Steps.openLogin(Steps.start());
        ActivityController<NfcPasswordEidActivity> pin = tapCard(eidButtonThenNfc(login), card);
        // The whole PIN entry runs offline. A network-error toast was shown at some point, but the
        // latest toast must be the eID failure.
        Steps.offline(() -> assertTrue(Phone.waitFor(typePin(pin, "583920")::isFinishing)));
        assertTrue(ShadowToast.showedToast("请检查网络，网络无连接"));
        assertEquals("eID 验证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", MyApp.getApp().getSess());
    }

    @Test
    public void aCardWithoutTheEidApplicationIsRefused() {
        LoginActivity login = Steps.openLogin(Steps.start());
        ActivityController<NfcPasswordEidActivity> pin = tapCard(eidButtonThenNfc(login), EidCard.notEid());
        assertTrue(typePin(pin, "123456").isFinishing());
        pin.resume();
        assertTrue(Phone.screen(pin.get()).contains("获取卡信息失败，请点击返回重试"));
        // Half a second passes before checking that the login screen did not finish after the
        // failure.
        Phone.settle(500);
        assertFalse(login.isFinishing());
        assertEquals("", MyApp.getApp().getSess());
    }

    @Test
    public void aCardWithoutTheEidApplicationIsRefusedInAnHmacIdentityCheck() {
        // The HMAC service with a name and ID number replaces the PKI service id.
        Intent request = identityCheck("seq-identity-4").putExtra("SERVICE_ID", "IdentityVerifyHMAC")
                .putExtra("HMAC_NAME", "张三").putExtra("HMAC_IDNUM", "110101199003077777");
        Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, EidCard.notEid().tag());
        Activity find = Phone.open(request);
        NfcFindEidActivity nfc = Robolectric.buildActivity(NfcFindEidActivity.class, shadowOf(find).getNextStartedActivity())
                .setup().newIntent(tap).get();
        // In the HMAC check the NFC screen goes straight to the verify screen, with no PIN screen
        // in between.
        Activity verify = Phone.next(nfc);
        assertTrue(verify instanceof NfcVerifyEidActivity);
        assertTrue(verify.isFinishing());
        assertEquals("获取卡信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityCheckOverNfcReturnsItsResultToTheCallersHandler() {
        EidCard card = EidCard.sm2("246810", "110101199003077777");
        Phone.server().registerEidCertificate(card.getCertificate());
        // The static result may hold a value from an earlier test, so it is cleared before waiting
        // for a new one.
        EidResultHandler.result = null;
        ActivityController<NfcPasswordEidActivity> pin = tapCard(Phone.open(identityCheck("seq-identity-1")), card);
        typePin(pin, "246810");
        assertTrue(Phone.waitFor(() -> EidResultHandler.result != null));
        assertEquals(EidMessageCodes.IDENTITY_VERIFY_PKI, EidResultHandler.what);
        // Success carries RESULT_CODE "0000000" and an APP_EID_CODE, and the request's EXTRA comes
        // back unchanged. No log line may contain the code.
        assertEquals("0000000", EidResultHandler.result.get("RESULT_CODE"));
        assertNotNull(EidResultHandler.result.get("APP_EID_CODE"));
        assertEquals("order-42", EidResultHandler.result.get("EXTRA"));
        String code = (String) EidResultHandler.result.get("APP_EID_CODE");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(code)));
    }

    @Test
    public void hmacIdentityCheckOverNfcReturnsItsResultAndLogsNoIdentityCode() {
        EidCard card = EidCard.sm2("246810", "110101199003077777");
        // The server's return value is not used, and no certificate is registered for this card.
        Phone.server();
        EidResultHandler.result = null;
        Intent request = identityCheck("seq-identity-5").putExtra("SERVICE_ID", "IdentityVerifyHMAC")
                .putExtra("HMAC_NAME", "张三").putExtra("HMAC_IDNUM", "110101199003077777");
        Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
        NfcFindEidActivity nfc = Robolectric.buildActivity(NfcFindEidActivity.class,
                shadowOf(Phone.open(request)).getNextStartedActivity()).setup().newIntent(tap).get();
        // The returned activity is not kept; the verify screen reads the card without a PIN.
        Phone.next(nfc);
        assertTrue(Phone.waitFor(() -> EidResultHandler.result != null));
        assertEquals("0000000", EidResultHandler.result.get("RESULT_CODE"));
        String code = (String) EidResultHandler.result.get("APP_EID_CODE");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(code)));
    }

    @Test
    public void identityCheckOverNfcReturnsAFailureToTheCallersHandlerWhenTheVerifyServiceIsOutOfReach() {
        EidCard card = EidCard.sm2("246810", "110101199003077777");
        EidResultHandler.result = null;
        ActivityController<NfcPasswordEidActivity> pin = tapCard(Phone.open(identityCheck("seq-identity-2")), card);
        Steps.offline(() -> {
            typePin(pin, "246810");
            assertTrue(Phone.waitFor(() -> EidResultHandler.result != null));
        });
        assertEquals(EidMessageCodes.IDENTITY_VERIFY_PKI, EidResultHandler.what);
        // Offline, the handler still gets a result, with a non-success code and no APP_EID_CODE,
        // and EXTRA is still echoed.
        assertNotEquals("0000000", EidResultHandler.result.get("RESULT_CODE"));
        assertNull(EidResultHandler.result.get("APP_EID_CODE"));
        assertEquals("order-42", EidResultHandler.result.get("EXTRA"));
    }

    @Test
    public void aRequestWithoutItsServiceIdIsRefusedWithItsResultCode() {
        Intent request = identityCheck("seq-identity-3");
        // With SERVICE_ID removed, the search screen shows result code 01004 in a toast, finishes
        // and starts no other screen.
        request.removeExtra("SERVICE_ID");
        Activity find = Phone.open(request);
        assertEquals("结果码：01004", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    /** A calling app's request to check a person's identity with the eID over NFC. */
    private Intent identityCheck(String seq) {
        // The request opens BlueFindEidActivity in Mode_Nfc, and HANDLER names the class that
        // receives the result. DATA_TO_SIGN embeds seq, so "seq-identity-1" gives a value that
        // ends in ":seq-identity-1:888888".
        return new Intent(app, BlueFindEidActivity.class).putExtra("MODE", "Mode_Nfc")
                .putExtra("APP_ID", "YOUR_EID_APP_ID").putExtra("APP_SIGN", "signed-by-the-app-server")
                .putExtra("BIZ_SEQ_ID", seq).putExtra("SERVICE_ID", "IdentityVerifyPKI")
                .putExtra("HANDLER", EidResultHandler.class.getName()).putExtra("EXTRA", "order-42")
                .putExtra("DATA_TO_SIGN", "20240102030405:" + seq + ":888888")
                .putExtra("PKI_NAME", "张三").putExtra("PKI_IDNUM", "110101199003077777");
    }

    /** The eID button; the reader search finds nothing in its 10 s, and the dialog's OK goes to NFC. */
    private static Activity eidButtonThenNfc(LoginActivity login) {
        Phone.click(login.findViewById(R.id.eid_login));
        Activity[] find = new Activity[1];
        // The search screen is captured as soon as it opens. tapCard later reads the NFC intent
        // from it, not from the login screen.
        assertTrue(Phone.waitFor(() -> (find[0] = Phone.next(login)) != null));
        // Ten simulated seconds let the reader search end with nothing found, which brings up the
        // "not found" dialog.
        Phone.pass(10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Phone.screen(dialog.getWindow().getDecorView()).contains("手机中未找到eID"));
        Phone.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return find[0];
    }

    /** On the NFC screen that the given one opened, the card is held to the phone. */
    private static ActivityController<NfcPasswordEidActivity> tapCard(Activity before, EidCard card) {
        // newIntent on the set-up screen delivers the tag the way NFC dispatch reaches a
        // foreground activity.
        Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
        NfcFindEidActivity nfc = Robolectric.buildActivity(NfcFindEidActivity.class, shadowOf(before).getNextStartedActivity())
                .setup().newIntent(tap).get();
        // The PIN screen is built from the intent that the NFC screen started after reading the
        // tag.
        return Robolectric.buildActivity(NfcPasswordEidActivity.class, shadowOf(nfc).getNextStartedActivity()).setup();
    }

    /** Types the PIN on the keypad; the verify screen opens over the PIN screen and reads the card. */
    private static NfcVerifyEidActivity typePin(ActivityController<NfcPasswordEidActivity> pin, String digits) {
        for (char c : digits.toCharArray()) {
            Phone.click(Phone.withText(pin.get().getWindow().getDecorView(), String.valueOf(c)));
        }
        // The verify intent is read before the PIN screen is paused. The pause mirrors the verify
        // screen covering it, and callers resume it to read its messages.
        Intent toVerify = shadowOf(pin.get()).getNextStartedActivity();
        pin.pause();
        return Robolectric.buildActivity(NfcVerifyEidActivity.class, toVerify).setup().get();
    }
}
