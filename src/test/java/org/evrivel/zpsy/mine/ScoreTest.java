/*
 * Logs a user in, then restarts the app twice, settling each time, and counts the fake server's
 * score records for that user. The daily-login award must be stored once. The test then checks the
 * Mine tab's score of 5, the score list's +5 row and header, and that the help link opens the
 * common web view.
 */
package org.evrivel.zpsy.mine;

import com.google.gson.JsonElement;

import org.evrivel.zpsy.MyApp;
import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.activity.MyScoreActivity;
import org.evrivel.zpsy.fragment.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @Test
    public void dailyLoginScoreOnceADayAndTheScoreList() {
        MainActivity main = Steps.start();
        Steps.logIn(Steps.openLogin(main), "13700004444");
        String userId = Steps.serverUser(MyApp.getApp().getSess()).get("id").getAsString();
        // Two more starts give the daily award two more chances, so a count of 1 shows it is
        // granted once a day.
        Steps.start();
        Phone.settle(1000);
        main = Steps.start();
        Phone.settle(1000);
        int daily = 0;
        for (JsonElement s : Phone.server().records("scores")) {
            // Only records whose userId matches this user are counted.
            daily += userId.equals(s.getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
        }
        assertEquals(1, daily);

        MineFragment mine = Steps.tab(main, 4);
        assertTrue(Phone.waitFor(() -> MyApp.getApp().getUserDetail().getScore() == 5));
        Phone.click(mine.getView().findViewById(R.id.socre));
        MyScoreActivity score = (MyScoreActivity) Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(score).contains("每日登录\n+5")));
        // The header shows the nickname followed by the total of 5.
        assertTrue(Phone.screen(score).contains("用户4444\n5\n"));
        Phone.click(score.findViewById(R.id.socre_help));
        assertEquals("org.evrivel.zpsy.activity.CommonWebViewActivity",
                shadowOf(score).getNextStartedActivity().getComponent().getClassName());
    }
}
