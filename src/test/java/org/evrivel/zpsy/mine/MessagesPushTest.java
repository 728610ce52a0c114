package org.evrivel.zpsy.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesPushTest {

    @Test
    public void messageList() {
        MainActivity main = Steps.start();
        Phone.click(Steps.tab(main, 4).getView().findViewById(R.id.messages));
        Activity messages = Phone.next(main);
        // Both the welcome message and the exposé update must be listed. waitFor covers the list
        // loading in the background.
        assertTrue(Phone.waitFor(() -> Phone.screen(messages).contains("欢迎使用正品溯源，扫码即可查验商品真伪")
                && Phone.screen(messages).contains("曝光台更新：警惕仿冒五常大米")));
    }

    @Test
    public void tappedPushOpensTheScreenItNames() {
        Steps.start();
        Intent article = opened("{\"url\":\"zpsy://push/?type=1&id=e2&title=假冒名酒流入小餐馆\"}");
        assertEquals("org.evrivel.zpsy.activity.ExposeDetailActivity", article.getComponent().getClassName());
        assertEquals("e2", ((ExposeEntity) article.getSerializableExtra("item")).getId());
        Intent goods = opened("{\"url\":\"zpsy://push/?type=2&id=p2\"}");
        assertEquals("org.evrivel.zpsy.activity.ZPYXDetailActivity", goods.getComponent().getClassName());
        assertEquals("p2", ((ExposeEntity) goods.getSerializableExtra("item")).getId());
        // Starting the article intent for real checks that the detail page renders from the pushed
        // entity.
        Activity page = Phone.open(article);
        assertTrue(Phone.waitFor(() -> Phone.screen(page).contains("文章详情")));
    }

    @Test
    public void pushWithoutAPageLinkOpensHomeOrNothing() {
        assertEquals(MainActivity.class.getName(), opened("not json").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), opened("{\"url\":\"http://app.example/\"}").getComponent().getClassName());
        // type=0 names no screen, so no activity starts and getNextStartedActivity returns null.
        assertNull(opened("{\"url\":\"zpsy://push/?type=0\"}"));
    }

    /** Delivers a tapped notification to the app, as the push SDK does; the activity it started. */
    private static Intent opened(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The receiver's work is queued on the main looper, so it is run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
