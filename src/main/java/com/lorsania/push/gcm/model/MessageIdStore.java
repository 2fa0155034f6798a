/*
 * Remembers string IDs that have already been seen, so repeats can be rejected across app
 * restarts. An ordered list keeps arrival order, and a parallel hash set gives fast membership
 * checks. The constructor loads a JSON array from disk and then rebuilds the set from it.
 * addMessageId changes memory only; saveMessageIds must be called to persist the newest entries.
 */
package com.lorsania.push.gcm.model;

import android.content.Context;
import android.os.Environment;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class MessageIdStore {
    private static final String TAG = "MessageIDStore";
    private static final String STORE_FILE_NAME = "pushservice_msgid_store";

    /**
     * Limits how many IDs are written to disk; the in-memory list is not trimmed, only the saved
     * copy.
     */
    private static final int MAX_STORE_IDS = 1000;

    /**
     * Holds IDs in arrival order, oldest first; saveMessageIds relies on this order to keep the
     * newest entries.
     */
    private List<String> messageIds = new ArrayList<String>();

    /**
     * Mirrors messageIds for constant-time duplicate checks, so it must be kept in step with the
     * list.
     */
    private HashSet<String> messageIdSet = new HashSet<String>();
    private Context context;

    public MessageIdStore(final Context context) {
        this.context = context;
        // Loading must run before rebuildIdSet, because loading replaces the list the set is built
        // from.
        loadMessageIds();
        rebuildIdSet();
    }

    /**
     * Returns true only the first time an ID is seen; a repeat returns false and changes nothing.
     * Nothing is written to disk here.
     */
    public boolean addMessageId(final String messageId) {
        if (!messageIdSet.contains(messageId)) {
            messageIds.add(messageId);
            messageIdSet.add(messageId);
            return true;
        }
        return false;
    }

    private void rebuildIdSet() {
        messageIdSet.clear();
        if (messageIds != null) {
            for (String id : messageIds) {
                messageIdSet.add(id);
            }
        }
    }

    /**
     * Reads the store file as a JSON array of strings. An empty file, a read failure or malformed
     * JSON leaves the list as it was (empty on construction), and errors are only logged.
     */
    private void loadMessageIds() {
        try {
            String json = IOUtilities.readFileAsString(getStoreFilePath());
            if (!StringUtils.isEmptyOrNull(json)) {
                JSONArray array = new JSONArray(json);
                final List<String> ids = new ArrayList<String>(
                        MAX_STORE_IDS);
                for (int i = 0; i < array.length(); i++) {
                    String id = array.optString(i);
                    ids.add(id);
                    Log.d(TAG, "load message id:" + id);
                }
                messageIds = ids;
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    public void saveMessageIds() {
        // With no IDs nothing is written, so an existing file keeps its earlier contents.
        if (messageIds == null || messageIds.size() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            // Keeps only the last MAX_STORE_IDS entries: with 1005 IDs, start is 5 and indexes 5
            // to 1004 are written.
            final int start = messageIds.size() > MAX_STORE_IDS ? messageIds
                    .size() - MAX_STORE_IDS : 0;
            for (int i = start; i < messageIds.size(); i++) {
                array.put(messageIds.get(i));
            }
            IOUtilities.saveToFile(new File(getStoreFilePath()),
                    array.toString(), "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Uses the external storage directory plus the package name when external storage is mounted
     * and that directory exists or can be created, otherwise the app's internal files directory.
     * The path is recomputed on every call, so the directory follows the storage state at that
     * moment.
     */
    private String getStoreFilePath() {
        final String status = Environment.getExternalStorageState();
        final String alternativePath = context.getFilesDir().getAbsolutePath();
        String storedir = null;
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            storedir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + context.getPackageName();
        } else {
            storedir = alternativePath;
        }
        File storedirfile = new File(storedir);
        if (!storedirfile.exists() && !storedirfile.mkdirs()) {
            storedir = alternativePath;
        }
        final String filename = storedir + "/" + STORE_FILE_NAME;
        final File file = new File(filename);
        // Creates an empty file when it is missing so that the first read finds one; a creation
        // failure is only logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "create file error", e);
            }
        }
        return filename;
    }
}
