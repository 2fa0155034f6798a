/*
 * Saves a bitmap as a JPEG under a fixed folder on external storage, off the calling thread. save
 * stores the bitmap and a derived file name in fields, then starts a thread running SaveTask.
 * SaveTask calls saveBitmap, records a status text in statusMessage and signals ResultHandler to
 * show it. Those fields are the state shared among the three classes.
 */
package io.topstory.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import io.topstory.news.AppContext;
import io.topstory.news.resources.AppResources;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    private static ImageSaver instance;
    Bitmap bitmap;
    Context context;
    String fileName;
    Handler resultHandler;
    private Runnable saveTask;
    String statusMessage;

    public ImageSaver(Context ctx) {
        this.saveTask = new SaveTask(this);
        // Handler's default constructor binds to the constructing thread's looper, so result
        // messages are handled on whichever thread first builds this object.
        this.resultHandler = new ResultHandler(this);
        this.context = ctx;
    }

    public static synchronized ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver(AppContext.getInstance());
        }
        return instance;
    }

    final String getSaveDir() {
        return Environment.getExternalStorageDirectory() + File.separator +
                AppContext.getInstance().getString(AppResources.string.image_path)
                + File.separator;
    }

    final boolean saveBitmap(Bitmap bitmap, String fileName)
            throws IOException {
        // Returns true only when a new file was written. False means a file of that name already
        // exists and is left untouched; stream errors propagate as IOException.
        boolean saveState = false;
        String file_path = getSaveDir();
        File dir = new File(file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(file_path + fileName);
        if (!file.exists()) {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            saveState = true;
        }
        return saveState;
    }

    public void save(Bitmap bitmap, String url) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.fileName = buildFileName(url);
            // A null bitmap is ignored entirely, so no save thread runs and no status toast
            // appears.
            new Thread(this.saveTask).start();
        }
    }

    private String buildFileName(String url) {
        return new com.c.a.a.a.b.c().a(url)+".jpg";
    }
}
