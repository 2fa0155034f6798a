/*
 * Handler that, on any message, logs its ImageSaver's statusMessage and shows it as a short Toast;
 * the message contents themselves are ignored.
 */
package io.topstory.news.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class ResultHandler extends Handler {
    final ImageSaver owner;

    ResultHandler(ImageSaver owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("ImageDownloader", owner.statusMessage);
        Toast.makeText(owner.context, owner.statusMessage, 0).show();
    }
}
