/*
 * Logs in with an eID over Bluetooth. Each test powers on a stubbed BLE card reader that holds an
 * EidCard with a known PIN. Before each test, Bluetooth is switched on, BLE is reported, the
 * fine-location permission is granted and the scanner singleton is cleared. The tests then walk
 * from the login screen's eID button through the reader search and the keypad PIN screen to the
 * verify screen. The checks cover the session, the card's retry counter and the toasts. Screens
 * arrive asynchronously, so the helpers next and until poll through Phone.waitFor.
 */
package org.evrivel.zpsy.eid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import cn.pelveno.activity.BluePasswordEidActivity;
import cn.pelveno.activity.BlueVerityEidActivity;
import cn.telvotec.tools.bluetooth.BluetoothScanner;
import com.telvotec.api.impl.EPCardReader;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;

import start.Phone;
import stubdevices.BleCardReader;
import stubdevices.EidCard;
import stubdevices.EidCardIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EidCardIsoDep.class)
public class BlueEidLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Static singletons outlive a single Robolectric test, so the cached scanner is cleared
        // for each test to start its own search.
        ReflectionHelpers.setStaticField(BluetoothScanner.class, "instance", null);
        EPCardReader.deviceAddress = "FF:FF:FF:C8:00:00";
    }

    @Test
    public void rightPinOverTheReaderLogsIn() {
        EidCard card = new EidCard("314159", "BLE-HOLDER-1");
        // The card's certificate is registered with the server, so the verify step accepts it. The
        // wrong-PIN test skips this step.
        Phone.server().registerEidCertificate(card.getCertificate());
        new BleCardReader("00A1B2C3D4E5F601", "24:0A:C4:00:00:01", -55, "56565656".getBytes(), card).powerOn();
        Activity pin = scanToPinScreen();
        typePin(pin, "314159");
        Activity verify = next(pin, 60);
        assertTrue(verify instanceof BlueVerityEidActivity);
        assertTrue(until(() -> !MyApp.getApp().getSess().isEmpty(), 60));
        // An eID login gives the user a nickname that starts with the "eID用户" prefix.
        assertTrue(MyApp.getApp().getUserDetail().getNickname().startsWith("eID用户"));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wrongPinIsRefusedWithTheCardsRetryCount() {
        EidCard card = new EidCard("271828", "BLE-HOLDER-2");
        new BleCardReader("00A1B2C3D4E5F602", "24:0A:C4:00:00:02", -60, "56565656".getBytes(), card).powerOn();
        BluePasswordEidActivity pin = (BluePasswordEidActivity) scanToPinScreen();
        typePin(pin, "000000");
        assertTrue(until(() -> Phone.screen(pin).contains("密码输入错误，您还有5次机会"), 60));
        assertEquals(EidCard.MAX_TRIES - 1, card.getTriesLeft());
        assertEquals("", MyApp.getApp().getSess());
    }

    @Test
    public void rightPinAfterAWrongOneOverTheReaderLogsIn() {
        EidCard card = new EidCard("518203", "BLE-HOLDER-3");
        Phone.server().registerEidCertificate(card.getCertificate());
        new BleCardReader("00A1B2C3D4E5F603", "24:0A:C4:00:00:03", -58, "56565656".getBytes(), card).powerOn();
        Activity pin = scanToPinScreen();
        typePin(pin, "111222");
        assertTrue(until(() -> Phone.screen(pin).contains("密码输入错误，您还有5次机会"), 60));
        // One second passes after the error message before the right PIN is typed.
        Phone.settle(1000);
        typePin(pin, "518203");
        Activity verify = next(pin, 60);
        assertTrue(verify instanceof BlueVerityEidActivity);
        assertTrue(until(() -> !MyApp.getApp().getSess().isEmpty(), 60));
        // A right PIN restores the card's counter to MAX_TRIES after the earlier wrong try.
        assertEquals(EidCard.MAX_TRIES, card.getTriesLeft());
    }

    @Test
    public void theLoginEndsWithAnErrorWhenTheVerifyServiceIsOutOfReach() {
        EidCard card = new EidCard("141421", "BLE-HOLDER-4");
        new BleCardReader("00A1B2C3D4E5F604", "24:0A:C4:00:00:04", -55, "56565656".getBytes(), card).powerOn();
        Activity pin = scanToPinScreen();
        // PIN entry and verification happen inside Steps.offline. The verify screen must finish on
        // its own there. The failure toast and the empty session are checked after the block.
        Steps.offline(() -> {
            typePin(pin, "141421");
            Activity verify = next(pin, 60);
            assertTrue(verify instanceof BlueVerityEidActivity);
            assertTrue(until(verify::isFinishing, 60));
        });
        assertEquals("eID 验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", MyApp.getApp().getSess());
    }

    @Test
    public void bluetoothOffShowsTheCodesPromptToTurnItOn() {
        // This undoes the @Before step, so the eID button meets Bluetooth switched off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity find = eidButton(Steps.openLogin(Steps.start()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Phone.screen(dialog.getWindow().getDecorView()).contains("需要开启蓝牙功能，是否进行设置？"));
        Phone.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's positive button opens the system Bluetooth settings and finishes the search
        // screen.
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(find).getNextStartedActivity().getAction());
        assertTrue(find.isFinishing());
    }

    @Test
    public void aSearchStartedAgainAfterLeavingOneRunsItsFullTime() {
        Activity login = Steps.openLogin(Steps.start());
        Activity first = eidButton(login);
        Phone.pass(5000);
        Phone.click(first.findViewById(R.id.ib_arrows));
        Activity again = eidButton(login);
        Phone.pass(6000);
        new BleCardReader("00A1B2C3D4E5F605", "24:0A:C4:00:00:05", -57, "56565656".getBytes(), new EidCard("132134", "BLE-HOLDER-5")).powerOn();
        Phone.pass(5000);
        assertTrue(next(again, 10) instanceof BluePasswordEidActivity);
    }

    /** The login screen's eID button. */
    private static Activity eidButton(Activity login) {
        Phone.click(login.findViewById(R.id.eid_login));
        return next(login, 10);
    }

    /**
     * The reader must be powered on before this is called. Ten simulated seconds let the search
     * run before the test waits for the PIN screen.
     */
    private Activity scanToPinScreen() {
        Activity find = eidButton(Steps.openLogin(Steps.start()));
        Phone.pass(10000);
        return next(find, 10);
    }

    /**
     * Each digit key is found by its text, so this does not depend on the keypad's view ids.
     */
    private static void typePin(Activity pin, String digits) {
        View root = pin.getWindow().getDecorView();
        for (char c : digits.toCharArray()) {
            Phone.click(Phone.withText(root, String.valueOf(c)));
        }
    }

    /**
     * The one-element array carries the value out of the lambda, whose captured locals must be
     * effectively final. The result is null if no screen opened.
     */
    private static Activity next(Activity from, int seconds) {
        Activity[] found = new Activity[1];
        until(() -> (found[0] = Phone.next(from)) != null, seconds);
        return found[0];
    }

    /**
     * Calls Phone.waitFor once for each started block of 10 seconds. For example, 60 gives six
     * attempts, 10 gives one, and 0 or less gives none and returns false.
     */
    private static boolean until(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds; i += 10) {
            if (Phone.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }
}
