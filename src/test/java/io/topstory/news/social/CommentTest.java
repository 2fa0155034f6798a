/*
 * Drives the comment screens through the UI and checks each effect against the harness server's
 * store. The flows covered are the count on the detail page, the hot and newest lists, replies and
 * their parents, likes, and the first comment that creates a news item's thread. item finds a
 * shown comment row by its exact text anywhere in a view tree, and send fills and submits whatever
 * editor dialog opened last. Both helpers act only on what is on screen at that moment, so each
 * use follows a wait or a click that opened the view.
 */
package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.comment.CommentActivity;
import io.topstory.news.comment.CommentItemView;
import io.topstory.now.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;

import standin.StandInServer;

/** Comments of a news item: count on the detail page, the list, posting, replying and liking. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /** The last comment row under view whose comment is message (the newest list comes after the hot ones). */
    static CommentItemView item(View view, String message) {
        // Depth-first search that starts with no match and keeps the latest one found.
        CommentItemView found = null;
        // Only rows that are shown count, and every CommentItemView must contain
        // comment_item_content, since its text is read without a null check.
        if (view instanceof CommentItemView && view.isShown()
                && message.equals(((TextView) view.findViewById(R.id.comment_item_content)).getText().toString())) {
            found = (CommentItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommentItemView child = item(((ViewGroup) view).getChildAt(i), message);
                // A match later in child order, or deeper inside a later child, replaces the
                // current one; so the last matching row wins, which is the copy in the newest
                // list.
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Types text into the open comment editor and sends it. */
    static void send(String text) {
        // Uses the latest dialog, so the editor must already be open when this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void listShowsHotAndNewestWithParentsAndReplyAndLikeReachTheService() throws Exception {
        CommentRun.signedInAs("u1", "Ann");
        Activity detail = CommentRun.openDetail();
        // Number of posts the server holds for thread 5000, read up front so the check follows
        // whatever the fixture contains.
        int posts = AppHarness.server().store().threadPosts("5000", false).size();
        View count = detail.findViewById(R.id.news_detail_comment_count_view);
        // If the count never shows within 5 seconds, the failure message lists the texts that were
        // found.
        assertTrue(AppHarness.texts(count).toString(),
                AppHarness.waitFor(() -> AppHarness.texts(count).contains(String.valueOf(posts)), 5000));

        // Tapping the count opens the comment list.
        count.performClick();
        Activity comments = AppHarness.follow(detail, 1000);
        assertTrue(comments.getClass().getName(), comments instanceof CommentActivity);
        View root = comments.getWindow().getDecorView();
        assertTrue(AppHarness.waitFor(() -> item(root, "Agreed, the fine print matters.") != null, 5000));
        List<String> screen = AppHarness.screen(comments);
        assertTrue(screen.toString(), screen.contains("Hot comments") && screen.contains("All comments"));
        // A reply shows its parent under it.
        assertTrue(AppHarness.texts(item(root, "Agreed, the fine print matters.")).contains("Let us see the details first."));

        // Empty or blank text cannot be sent.
        comments.findViewById(R.id.comment_edit_view).performClick();
        // The editor is the dialog just opened by tapping the edit view.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edittext)).setText("   ");
        // Text of spaces only keeps the send button disabled.
        assertFalse(editor.findViewById(R.id.send).isEnabled());
        // Cleared before closing: a kept draft would fill the reply box below instead of its hint.
        ((EditText) editor.findViewById(R.id.edittext)).setText("");
        editor.dismiss();

        // The row's menu opens a reply editor whose hint names the author of the comment being
        // replied to.
        item(root, "Agreed, the fine print matters.").findViewById(R.id.comment_item_menu).performClick();
        assertEquals("Reply to Eve", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).getHint().toString());
        send("The details are out now.");
        assertTrue(AppHarness.waitFor(() -> item(root, "The details are out now.") != null
                && AppHarness.texts(item(root, "The details are out now.")).contains("Agreed, the fine print matters."), 5000));
        // Relies on threadPosts("5000", false) listing the newest post first.
        JSONObject reply = AppHarness.server().store().threadPosts("5000", false).get(0);
        assertEquals("The details are out now.", reply.getString("raw_message"));
        assertEquals("Ann", reply.getJSONObject("author").getString("name"));
        // The reply's parent id leads back to the comment that was replied to.
        assertEquals("Agreed, the fine print matters.",
                AppHarness.server().store().post(reply.getString("parent")).getString("raw_message"));

        String carl = "Good news for exporters.";
        // Stored likes of post 9000 are read before the tap; for example, 3 before means both the
        // label and the store must show 4 afterwards.
        int likes = AppHarness.server().store().post("9000").getInt("likes");
        TextView like = item(root, carl).findViewById(R.id.comment_item_like);
        like.performClick();
        // The like label shows the count itself, so its text is compared with the new number.
        assertTrue(AppHarness.waitFor(() -> String.valueOf(likes + 1).equals(like.getText().toString()), 5000));
        assertEquals(likes + 1, AppHarness.server().store().post("9000").getInt("likes"));
    }

    @Test
    public void firstCommentOnANewsCreatesItsThreadAndOpensTheList() throws Exception {
        CommentRun.signedInAs("u3", "Cora");
        // A news item whose comment thread does not exist on the server yet.
        Activity detail = CommentRun.openDetail("Late goal settles the derby");
        // Tapping the edit container opens the editor dialog that send then fills.
        detail.findViewById(R.id.news_detail_comment_edit_container).performClick();
        send("Queues were short this morning.");
        // The one-element array lets the lambda replace the top activity, following each newly
        // started one in 200 ms steps until a CommentActivity shows up, or 3 seconds pass.
        Activity[] top = {detail};
        AppHarness.waitFor(() -> (top[0] = AppHarness.follow(top[0], 200)) instanceof CommentActivity, 3000);
        Activity comments = top[0];
        assertTrue(comments.getClass().getName(), comments instanceof CommentActivity);
        assertTrue(AppHarness.waitFor(() -> item(comments.getWindow().getDecorView(), "Queues were short this morning.") != null, 5000));

        // Exactly one thread-creation request must reach the server.
        List<StandInServer.Received> created = AppHarness.server().received("/api/3.0/threads/create.json");
        assertEquals(1, created.size());
        assertTrue(created.get(0).body(), created.get(0).body().contains("identifier=1038"));
        String forum = null;
        // Splits the form body on '&'; the last forum= pair wins, its value is URL-decoded, and
        // forum stays null when no such pair was sent.
        for (String pair : created.get(0).body().split("&")) {
            forum = pair.startsWith("forum=") ? URLDecoder.decode(pair.substring(6), "UTF-8") : forum;
        }
        // The store finds the thread by forum and identifier 1038; the thread's id then gives the
        // comment that was posted.
        JSONObject thread = AppHarness.server().store().thread(forum, "1038");
        assertNotNull(thread);
        assertEquals("Queues were short this morning.",
                AppHarness.server().store().threadPosts(thread.getString("id"), false).get(0).getString("raw_message"));
    }
}
