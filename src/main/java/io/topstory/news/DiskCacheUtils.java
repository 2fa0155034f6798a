/*
 * Stores and fetches one UTF-8 string per key in a DiskLruCache, always at value index 0 of the
 * entry. Both methods are static and synchronized on the class, so calls never overlap, even on
 * different caches. The normal write and read paths close the passed cache when they finish, so a
 * caller needs a freshly opened cache for each call.
 */
package io.topstory.news;

import com.jakewharton.disklrucache.DiskLruCache;
import com.lorsania.util.IOUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCacheUtils {

    /**
     * Write content to DiskLruCache with the specified key.
     */
    public static synchronized boolean writeCache(DiskLruCache diskLruCache, String content,
            String key, boolean keepExisting) {
        DiskLruCache.Editor editor = null;
        OutputStream os = null;

        // With keepExisting, an entry that already exists counts as success: the snapshot and
        // cache are closed and nothing is written. A failed lookup falls through to a normal
        // write.
        if (keepExisting) {
            try {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    IOUtilities.closeStream(snapshot);
                    IOUtilities.closeStream(diskLruCache);
                    return true;
                }
            } catch (IOException e) {
                // ignore exception, write the content anyway.
            }
        }

        try {
            editor = diskLruCache.edit(key);
            os = editor.newOutputStream(0);
            os.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // On a write failure the edit is aborted, which leaves any earlier value in place. The
            // cache is then flushed and closed, errors during this cleanup are dropped, and false
            // is returned.
            try {
                if (os != null) {
                    os.close();
                }
                if (editor != null) {
                    editor.abort();
                }
                diskLruCache.flush();
                diskLruCache.close();
            } catch (IOException ignore) {
            }
            return false;
        } catch (Throwable e) {
            // Unchecked errors get the same cleanup, then are rethrown to the caller.
            try {
                if (os != null) {
                    os.close();
                }
                if (editor != null) {
                    editor.abort();
                }
                diskLruCache.flush();
                diskLruCache.close();
            } catch (IOException ignore) {
            }
            throw e;
        }

        // The stream is closed before commit so all bytes are in the file that commit publishes.
        try {
            if (os != null) {
                os.close();
            }
            editor.commit();
            diskLruCache.flush();
            diskLruCache.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Read content from DiskLruCache with the specified key.
     */
    public static synchronized String readCache(DiskLruCache diskLruCache, String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(key);
            if (snapshot == null) {
                IOUtilities.closeStream(diskLruCache);
                return null;
            }
            // The content is decoded as UTF-8 to match writeCache. The finally block closes the
            // snapshot and the cache on a hit, a miss or an error.
            InputStream is = snapshot.getInputStream(0);
            String content = IOUtilities.loadContent(is, "UTF-8");
            return content;
        } catch (IOException e) {
            return null;
        } finally {
            IOUtilities.closeStream(snapshot);
            IOUtilities.closeStream(diskLruCache);
        }
    }
}
