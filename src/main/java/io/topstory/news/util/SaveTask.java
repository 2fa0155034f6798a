/*
 * Runs as the body of ImageSaver.save's background thread. It writes the bitmap through saveBitmap
 * and turns the outcome into one of three status strings: saved, already exists or failed. It then
 * posts an empty message so ResultHandler shows that text on its own thread. Whatever the outcome,
 * it finally broadcasts a media-scan request for the file's path.
 */
package io.topstory.news.util;

import android.content.Intent;
import android.net.Uri;

import io.topstory.news.resources.AppResources;

import java.io.IOException;

class SaveTask implements Runnable {
    final ImageSaver owner;

    SaveTask(ImageSaver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.saveBitmap(owner.bitmap, owner.fileName)) {
                owner.statusMessage = owner.context.getResources()
                        .getString(AppResources.string.bitmap_saved);
            } else {
                owner.statusMessage = owner.context.getResources().getString(AppResources.string.bitmap_exists);
            }
        } catch (IOException e) {
            owner.statusMessage = owner.context.getResources().getString(AppResources.string.bitmap_save_failed);
            e.printStackTrace();
        }
        owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage());
        owner.context.sendBroadcast(new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.parse("file://" + owner.getSaveDir() + owner.fileName)));
    }
}
