/*
 * Opens the comments for a scanned goods code and checks the first page and its count of 9.
 * Sending while logged out goes through login first. Blank and 151-character comments are rejected
 * before the server, which stores nothing. Two real comments raise the count to 11 and clear the
 * input. Scrolling loads an older comment, and liking one comment twice counts once and toasts the
 * second time.
 */
package org.evrivel.zpsy.scan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.Steps;
import org.evrivel.zpsy.activity.CommentListActivity;
import org.evrivel.zpsy.activity.MainActivity;

import start.Phone;
import stubdevices.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraStandIn.class)
public class GoodsCommentsTest {

    @Test
    public void commentsOnTheScannedGoodsListLoadMorePublishAndPraise() {
        MainActivity main = Steps.start();
        Activity result = Steps.scan(main, "6901234500042");
        Phone.click(result.findViewById(R.id.comments));
        final Activity comments = Phone.next(result);
        assertTrue(comments instanceof CommentListActivity);
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("评论(9)")));
        assertTrue(Phone.screen(comments).contains("送人很合适。"));

        // The input is looked up inside comment_container, so it is that bar's content field.
        EditText input = (EditText) comments.findViewById(R.id.comment_container).findViewById(R.id.content);
        // Sending while logged out opens the login screen; logging in there returns to comments.
        Phone.click(comments.findViewById(R.id.send));
        Steps.logIn(Phone.next(comments), "13700000302");
        // Kept so the two rejected sends can be shown to store nothing on the server.
        int stored = Phone.server().records("comments").size();
        // Text of only spaces counts as empty.
        Phone.type(input, "   ");
        Phone.click(comments.findViewById(R.id.send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // new char[151] holds 151 '\0' characters. replace turns them into 151 copies of 好, one
        // over the 150 limit.
        Phone.type(input, new String(new char[151]).replace('\0', '好'));
        Phone.click(comments.findViewById(R.id.send));
        assertEquals("评论字数超出长度限制，最长150字", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Phone.server().records("comments").size());

        Phone.type(input, "铁观音很香，扫码查到了产地。");
        Phone.click(comments.findViewById(R.id.send));
        // Each accepted send raises the shown count, 9 to 10 and then to 11.
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("评论(10)")));
        Phone.type(input, "第二次买了，品质稳定。");
        Phone.click(comments.findViewById(R.id.send));
        assertTrue(Phone.waitFor(() -> Phone.screen(comments).contains("评论(11)")));
        assertTrue(Phone.screen(comments).contains("第二次买了，品质稳定。"));
        assertEquals("", input.getText().toString());

        RecyclerView list = (RecyclerView) comments.findViewById(R.id.l_recycler_view);
        // The older comment is not on the first page.
        assertFalse(Phone.screen(list).contains("茶汤清亮，回甘明显。"));
        list.scrollBy(0, 10000);
        // Each poll scrolls again, because loaded rows lengthen the list and the end moves.
        assertTrue(Phone.waitFor(() -> { list.scrollBy(0, 10000); return Phone.screen(list).contains("茶汤清亮，回甘明显。"); }));

        // Scrolling back to the top binds the new comment's row to a view, so Steps.row can find
        // it.
        list.scrollToPosition(0);
        Phone.settle(100);
        Phone.click(Steps.row(list, "第二次买了，品质稳定。").findViewById(R.id.like_img));
        assertTrue(Phone.waitFor(() -> "1".contentEquals(((TextView) Steps.row(list, "第二次买了，品质稳定。").findViewById(R.id.like)).getText())));
        // The server's praise record must name a comment as its target.
        assertTrue(Phone.server().records("praises").toString().contains("\"target\":\"comment\""));
        Phone.click(Steps.row(list, "第二次买了，品质稳定。").findViewById(R.id.like_img));
        assertTrue(Phone.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        // The repeated like is refused, and the count stays at 1.
        assertEquals("1", ((TextView) Steps.row(list, "第二次买了，品质稳定。").findViewById(R.id.like)).getText().toString());
    }
}
