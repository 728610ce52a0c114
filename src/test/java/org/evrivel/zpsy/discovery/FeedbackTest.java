/*
 * Robolectric tests fill in the feedback form, reached from the settings screen of the home tab,
 * and check both the toasts it shows and the feedback records on the test server. Photos are first
 * written to the camera folder with Discovery.photosOnThePhone so pickPhotos can choose them. Each
 * test then submits, waits for the form to finish, and reads the stored record with sent, matched
 * by its question text. Two tests also open the user's own feedback list from tab 4 and count the
 * photos in the submitted row.
 */
package org.evrivel.zpsy.discovery;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommonResultActivity;
import org.evrivel.zpsy.activity.FeedbackActivity;
import org.evrivel.zpsy.activity.MainActivity;
import org.evrivel.zpsy.adapter.SelectPhotoAdapter;
import org.evrivel.zpsy.fragment.HomeFragment;

import start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackWithTwoPhotosIsSentAndListed() {
        // Two photos must be on the device before the picker opens.
        Discovery.photosOnThePhone(2);
        MainActivity main = Steps.start();
        FeedbackActivity feedback = open(main);

        // With no content entered, commit is refused with a toast.
        Phone.click(feedback.findViewById(R.id.commit));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // The option type_3 is chosen here and must be stored with type 2, as asserted below.
        Phone.click(feedback.findViewById(R.id.type_3));
        Phone.type((EditText) feedback.findViewById(R.id.content), "扫码后页面偶尔空白");
        Phone.type((EditText) feedback.findViewById(R.id.mobile), "15500000501");
        Discovery.pickPhotos(feedback, 2);
        Phone.click(feedback.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(feedback::isFinishing));
        Activity result = Phone.next(feedback);
        assertTrue(result instanceof CommonResultActivity);
        assertTrue(Phone.screen(result).contains("提交成功！"));

        JsonObject sent = sent("扫码后页面偶尔空白");
        assertEquals("2", sent.get("type").getAsString());
        // The image field joins the uploaded file addresses with commas.
        String[] images = sent.get("image").getAsString().split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            // The +7 skips the seven characters of /files/, so a part ending in /files/a.png is
            // looked up on the server as a.png.
            assertNotNull(Phone.server().uploadedFile(image.substring(image.indexOf("/files/") + 7)));
        }

        Phone.click(Steps.tab(main, 4).getView().findViewById(R.id.feedback));
        Activity mine = Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(mine).contains("扫码后页面偶尔空白")));
        View row = Steps.row(mine.findViewById(R.id.container), "扫码后页面偶尔空白");
        // The listed row's grid must show two cells, one for each photo sent.
        assertEquals(2, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void refusedFormSendsNothingAndAPickedPhotoCanBeTakenBack() {
        Discovery.photosOnThePhone(3);
        FeedbackActivity feedback = open(Steps.start());
        EditText content = (EditText) feedback.findViewById(R.id.content);
        // Builds a 151-character text of one repeated character, which the form refuses as too
        // long.
        Phone.type(content, new String(new char[151]).replace('\0', '假'));
        Phone.click(feedback.findViewById(R.id.commit));
        assertEquals("反馈内容超过字数限制", ShadowToast.getTextOfLatestToast());
        Phone.type(content, "想要夜间模式");
        Phone.click(feedback.findViewById(R.id.commit));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // After both refusals the activity is still open.
        assertFalse(feedback.isFinishing());

        Discovery.pickPhotos(feedback, 3);
        GridView tiles = (GridView) feedback.findViewById(R.id.gridview);
        assertEquals(3, tiles.getAdapter().getCount());
        // With three photos picked, the third cell holds a photo rather than the add marker.
        assertFalse(tiles.getAdapter().getItem(2).equals(SelectPhotoAdapter.TAG));
        Discovery.deletePhoto(feedback, 0);
        // Deleting the first photo leaves two, and the add marker SelectPhotoAdapter.TAG comes
        // back as the third cell.
        assertEquals(SelectPhotoAdapter.TAG, tiles.getAdapter().getItem(2));
        Phone.type((EditText) feedback.findViewById(R.id.mobile), "15500000502");
        Phone.click(feedback.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(feedback::isFinishing));
        // Only the two photos still picked are uploaded with the feedback.
        assertEquals(2, sent("想要夜间模式").get("image").getAsString().split(",").length);
    }

    @Test
    public void feedbackWithoutPhotosIsListedWithoutPhotos() {
        MainActivity main = Steps.start();
        FeedbackActivity feedback = open(main);
        Phone.type((EditText) feedback.findViewById(R.id.content), "收藏列表加载慢");
        Phone.type((EditText) feedback.findViewById(R.id.mobile), "15500000503");
        Phone.click(feedback.findViewById(R.id.commit));
        assertTrue(Phone.waitFor(feedback::isFinishing));
        // Without photos the image field is stored as an empty string.
        assertEquals("", sent("收藏列表加载慢").get("image").getAsString());

        Phone.click(Steps.tab(main, 4).getView().findViewById(R.id.feedback));
        Activity mine = Phone.next(main);
        assertTrue(Phone.waitFor(() -> Phone.screen(mine).contains("收藏列表加载慢")));
        View row = Steps.row(mine.findViewById(R.id.container), "收藏列表加载慢");
        // A record without photos shows a grid with zero cells.
        assertEquals(0, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Home, the settings icon, then the feedback entry. */
    private static FeedbackActivity open(MainActivity main) {
        Phone.click(((HomeFragment) Steps.tab(main, 0)).tb.mRightTv2);
        Activity settings = Phone.next(main);
        Phone.click(settings.findViewById(R.id.feedback));
        return (FeedbackActivity) Phone.next(settings);
    }

    /**
     * Returns the first feedback record whose question equals the text, and fails with that text
     * if none matches, so a missing submission stops the test here.
     */
    private static JsonObject sent(String question) {
        for (JsonElement f : Phone.server().records("feedbacks")) {
            if (question.equals(f.getAsJsonObject().get("question").getAsString())) {
                return f.getAsJsonObject();
            }
        }
        throw new AssertionError("not sent: " + question);
    }
}

