/*
 * Copies a remote image to a local file through one shared loader built on the application
 * context. It reports percentage progress to a caller-supplied listener and returns whether the
 * copy finished.
 */
package io.topstory.news;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageDownloader {
	
	private static ImageDownloader instance = new ImageDownloader();
	
	private com.c.a.b.d.a_2 loader;
	
	public static ImageDownloader getInstance() {
		return instance;
	}
	
	private ImageDownloader() {
		loader = new com.c.a.b.d.a_2(AppContext.getInstance());
	}
	
	public boolean download(String url, File destFile, ProgressListener listener) {
		InputStream in = null;
        FileOutputStream out = null;
        
        try {
            in = loader.a(url, null);
            // Progress is downloaded bytes over this count, taken once before copying; after 512
            // of 1024 bytes, the listener gets 50.
            int total = in.available();
            
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            long download = 0;
            while (true) {
                int size = in.read(buf);
                if (size == -1) {
                    break;
                }
                download += size;
                listener.onProgress((int) (download * 100 / total));
                out.write(buf, 0, size);
            }
            return true;
        } catch (Exception ex) {
            Log.w("NewsImageDownloader", "download file exception, ex = " + ex);
            return false;
        } finally {
            IOUtilities.closeStream(out);
            IOUtilities.closeStream(in);
        }
	}
}
