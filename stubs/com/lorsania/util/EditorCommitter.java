// Stand-in for the maker's com.lorsania.util library (not served by any registry):
// EditorCommitter, one place that commits SharedPreferences edits (apply: in memory at once,
// written to disk in the background).
package com.lorsania.util;

import android.content.SharedPreferences;

public final class EditorCommitter {
    private static final EditorCommitter instance = new EditorCommitter();

    private EditorCommitter() {
    }

    public static EditorCommitter getInstance() {
        return instance;
    }

    public void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    public void commit(SharedPreferences.Editor editor) {
        commitEditor(editor);
    }
}
