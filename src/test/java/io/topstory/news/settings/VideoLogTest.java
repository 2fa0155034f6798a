/*
 * Plays a video from the Video tab and checks that the server receives a track log for it. The
 * list is polled because its items arrive after the tab opens. The lambda stores the list and
 * position it finds in one-element arrays, which it can write to where a local variable could not
 * be. After the item click, a mobile-data prompt is accepted if it shows and the video activity
 * must start. The server's stored track logs are then polled for a record with the video id, type
 * "list" and a time.
 */
package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TabHost;

import io.topstory.news.AppHarness;
import io.topstory.news.VideoActivity;
import io.topstory.news.data.News;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video play log: playing a video from the Video tab reaches tracklog.json. */
@RunWith(RobolectricTestRunner.class)
public class VideoLogTest {

    @Test
    public void playingAVideoFromTheListIsLogged() throws Exception {
        Activity main = SettingsTest.launchReturningUser();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The harness server's video list must hold an item with this title, whose first video is
        // v1000.
        String title = "Harbour at dawn";
        AdapterView<?>[] list = new AdapterView<?>[1];
        int[] position = {-1};
        assertTrue(AppHarness.screen(main).toString(), AppHarness.waitFor(() -> {
            list[0] = AppHarness.find(AppHarness.currentTab(main), AdapterView.class);
            for (int i = 0; list[0] != null && i < list[0].getCount(); i++) {
                Object item = list[0].getItemAtPosition(i);
                // Keeps the index of the last matching item; position stays -1 when none match,
                // and the wait then fails after 10000 ms with the screen dump as its message.
                position[0] = item instanceof News && title.equals(((News) item).getTitle()) ? i : position[0];
            }
            return position[0] >= 0;
        }, 10000));
        // The id of the item's first video is the one the log record must carry.
        String videoId = ((News) list[0].getItemAtPosition(position[0])).getVideo().getVideos().get(0).getVideoId();
        assertEquals("v1000", videoId);
        list[0].performItemClick(null, position[0], position[0]);
        AppHarness.pump(200);
        // Not on Wi-Fi: the user confirms playing over mobile data.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt may not show, so both the dialog and its button are checked for null before
        // clicking.
        android.view.View play = dialog == null ? null : dialog.findViewById(R.id.btn_positive);
        if (play != null) {
            play.performClick();
        }
        // Checked on the main activity's shadow, since the list click starts the player from
        // there.
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One record per play, sent by TrackLogRequest: {videoId, type "list", time}.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().store().trackLogs().stream()
                .anyMatch(log -> videoId.equals(log.optString("videoId")) && "list".equals(log.optString("type"))
                        && log.has("time")), 10000));
    }
}
