/*
 * Handles the dislike dialog's confirm button. It first checks that the item the dialog was opened
 * for is still in the adapter, finding it again by id if the list has shifted. It then marks the
 * dialog as submitted, gathers the selected reason keys, sends them to the server, records
 * tracking events, closes the dialog and removes the item. It reads and writes DislikeDialog's
 * package-visible fields, so it depends on them still describing the open dialog.
 */
package io.topstory.news;

import android.view.View;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.List;
import java.util.Map;

class DislikeConfirmListener implements View.OnClickListener {
    final DislikeDialog dislikeDialog;
    /**
     * Adapter index captured when the dialog was built; onClick overwrites it with the index it
     * finds by id.
     */
    private int position;

    public DislikeConfirmListener(DislikeDialog dislikeDialog, int position) {
        this.dislikeDialog = dislikeDialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter may have changed since the dialog opened, so the stored index is used only
        // if its id still equals newsId; otherwise a linear scan searches every row by id.
        if (dislikeDialog.adapter.getItemId(position) != dislikeDialog.newsId) {
            position = -1;
            for (int i = 0; i < dislikeDialog.adapter.getCount(); i++) {
                if (dislikeDialog.adapter.getItemId(i) == dislikeDialog.newsId) {
                    position = i;
                    break;
                }
            }

            // When the item is no longer present, the success toast is still shown, but nothing is
            // sent, tracked or removed.
            if (position < 0) {
                Log.w("DislikeNewsManager", "news not exists, mNewsId = " + dislikeDialog.newsId);
                TaskRunner.showToast(dislikeDialog.context, R.string.dislike_success);
                return;
            }
        }

        // Set before dismiss so that onDismiss does not report a "close" event.
        dislikeDialog.submitted = true;
        Map<String, String> reasonMap = dislikeDialog.collectSelected(dislikeDialog.dialog);
        List<String> reasons = dislikeDialog.keysOf(reasonMap);
        // 网络反馈
        dislikeDialog.submitFeedback(dislikeDialog.adapter.getItemId(position), reasons);
        // 客户端统计
        reportReasons(reasons);
        dislikeDialog.dialog.dismiss();
        dislikeDialog.removeNews(position, false);
    }

    /**
     * Sends the number of selected reasons first, then one event per reason to both trackers. An
     * empty selection sends "default" to the second tracker; e.g. ["k1","source"] gives "2", then
     * "k1" and "source".
     */
    private void reportReasons(List<String> reasons) {
        int size = reasons.size();
        TrackHelper.trackUninterested("news_dislike", String.valueOf(size));

        if (size <= 0) {
            TrackUtil.trackUninterested("click", "default");
        }
        for (String reason : reasons) {
            TrackHelper.trackUninterested("news_dislike", reason);

            TrackUtil.trackUninterested("click", reason);
        }
    }
}
