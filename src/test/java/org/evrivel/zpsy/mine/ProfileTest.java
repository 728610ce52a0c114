/*
 * Tests the profile screen reached from the Mine tab avatar. The first test renames the user,
 * rejecting an empty name, then changes the avatar through the camera dialog and picker and checks
 * the upload on the fake server, then logs out. The second logs in with QQ and binds a mobile
 * number, checking the empty and malformed number toasts and the 60-second wait before a code can
 * be resent. Each change is checked both on screen and in the server's user record.
 */
package org.evrivel.zpsy.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.BindingMobileActiviy;
import org.evrivel.zpsy.activity.LoginActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.UpdateNicknameActivity;
import org.evrivel.zpsy.activity.UserProfileActivity;
import org.evrivel.zpsy.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void changeNicknameAndAvatarThenLogOut() throws Exception {
        // A 40×40 PNG is written to DCIM before the app starts, so the picker has an image at grid
        // position 0.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "me.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        Steps.logIn(Steps.openLogin(main), "13700006666");
        Phone.click(mine.getView().findViewById(R.id.avatar));
        UserProfileActivity profile = (UserProfileActivity) Phone.next(main);
        // Screen text is newline-joined, so nickname, label and number must appear in this order.
        assertTrue(Phone.screen(profile).contains("用户6666\n手机号\n13700006666"));

        Phone.click(profile.findViewById(R.id.nick_name));
        UpdateNicknameActivity edit = (UpdateNicknameActivity) Phone.next(profile);
        EditText nickname = (EditText) edit.findViewById(R.id.nickname);
        Phone.type(nickname, "");
        // The toolbar's right text submits the nickname.
        Phone.click(edit.tb.mRightTv2);
        assertTrue(Phone.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
        // An empty name is rejected without leaving the edit screen.
        assertFalse(edit.isFinishing());
        Phone.type(nickname, "小王");
        Phone.click(edit.tb.mRightTv2);
        assertTrue(Phone.waitFor(edit::isFinishing));
        assertTrue(Phone.screen(profile).contains("小王"));
        assertEquals("小王", Steps.serverUser(MyApp.getApp().getSess()).get("nickName").getAsString());

        Phone.click(profile.findViewById(R.id.avatar));
        Phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        // The request intent is captured before the picker opens, so its result can be handed back
        // to the profile later.
        Intent pick = shadowOf(profile).peekNextStartedActivityForResult().intent;
        Activity picker = Phone.next(profile);
        GridView grid = null;
        // The loop keeps the last GridView found in the picker's view tree.
        for (View v : Phone.views(picker.getWindow().getDecorView())) {
            grid = v instanceof GridView ? (GridView) v : grid;
        }
        shadowOf(grid).performItemClick(0);
        // The picker's result code and intent are handed to the profile by hand, so the profile
        // runs its result handling.
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(Phone.waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast())));
        String avatar = Steps.serverUser(MyApp.getApp().getSess()).get("avatar").getAsString();
        assertEquals(avatar, MyApp.getApp().getUserDetail().getAvatar());
        // The stored file name follows "/files/". The +7 skips those seven characters, so
        // ".../files/a.png" gives "a.png".
        assertNotNull(Phone.server().uploadedFile(avatar.substring(avatar.indexOf("/files/") + 7)));

        Phone.click(profile.tb.mLeftTv);
        Mine.logout(mine);
        // A logged-out Mine tab starts with its title followed by the login prompt.
        assertTrue(Phone.screen(mine.getView()).startsWith("我的\n登录"));
    }

    @Test
    public void bindMobileToQqAccount() {
        MainActivity main = Steps.start();
        MineFragment mine = Steps.tab(main, 4);
        LoginActivity login = Steps.openLogin(main);
        Phone.click(login.findViewById(R.id.qq_login));
        assertTrue(Phone.waitFor(login::isFinishing));
        Phone.click(mine.getView().findViewById(R.id.avatar));
        UserProfileActivity profile = (UserProfileActivity) Phone.next(main);
        Phone.click(profile.findViewById(R.id.account));
        BindingMobileActiviy bind = (BindingMobileActiviy) Phone.next(profile);
        View getCode = bind.findViewById(R.id.get_sms_code);
        Phone.click(getCode);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // "1360000" has only seven digits. It fails the format check, and the button must stay
        // enabled.
        Phone.type((EditText) bind.findViewById(R.id.mobile), "1360000");
        Phone.click(getCode);
        assertTrue(Phone.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()) && getCode.isEnabled()));
        Phone.type((EditText) bind.findViewById(R.id.mobile), "13600003333");
        Phone.click(getCode);
        // The first code is stored on the server only after the background request answers.
        assertTrue(Phone.waitFor(() -> Phone.server().lastSmsCode("13600003333") != null));
        String lost = Phone.server().lastSmsCode("13600003333");
        // At 59 seconds the countdown still holds the button disabled; one more second passes
        // before the next click.
        Phone.pass(59000);
        assertFalse(getCode.isEnabled());
        Phone.pass(1000);
        Phone.click(getCode);
        // A new code that differs from the first shows that a second request went out after the
        // wait.
        assertTrue(Phone.waitFor(() -> !lost.equals(Phone.server().lastSmsCode("13600003333"))));
        // The latest code is typed; the first one is never used.
        Phone.type((EditText) bind.findViewById(R.id.code), Phone.server().lastSmsCode("13600003333"));
        Phone.click(bind.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(bind::isFinishing));
        assertTrue(Phone.screen(profile).contains("13600003333"));
        assertEquals("13600003333", Steps.serverUser(MyApp.getApp().getSess()).get("mobile").getAsString());
    }
}
