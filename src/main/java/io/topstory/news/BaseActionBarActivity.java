/*
 * Gives the app's screens a shared base: a subclass asks for a full-screen window by overriding
 * isFullScreen, which onCreate reads before handing over to the framework. A subclass that needs
 * delayed messages overrides handleMessage.
 */
package io.topstory.news;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens. A screen that answers true to isFullScreen shows without title and
 * status bar.
 */
public class BaseActionBarActivity extends FragmentActivity {

    /**
     * Read once, in onCreate, so changing the answer later has no effect on a window that already
     * exists.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Messages that a WeakActivityHandler delivers while this screen is alive.
     */
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The features are set before super.onCreate, so they come before any subclass calls
        // setContentView; the framework rejects requestWindowFeature after content is set.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}
