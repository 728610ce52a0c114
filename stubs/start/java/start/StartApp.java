/*
 * The app's start in its host: runs the app under Robolectric against the stand-in API server, as a
 * phone would, and prints each screen it shows: the splash, then the main screen, then each of the
 * five tabs as it is tapped.  Run: mvn -q test -Dtest=StartApp   (see README)
 */
package start;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.evrivel.zpsy.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartApp {

    @Test
    public void start() {
        Activity splash = Phone.launch();
        show(splash.getClass().getSimpleName(), Phone.screen(splash));
        Phone.pass(2000);
        MainActivity main = (MainActivity) Phone.next(splash);
        Phone.settle(1500);
        show(main.getClass().getSimpleName(), Phone.screen(main));
        for (int i = 0; i < 5; i++) {
            Phone.tapTab(main.mTabHost, i);
            Phone.settle(1000);
            String tag = main.mTabHost.getCurrentTabTag();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
            show("tab " + i + " \"" + tag + "\": " + tab.getClass().getSimpleName(), Phone.screen(tab.getView()));
        }
    }

    private static void show(String title, String screen) {
        System.out.println("==== " + title + " ====");
        System.out.print(screen);
    }
}
