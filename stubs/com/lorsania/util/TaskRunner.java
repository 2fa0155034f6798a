// Stand-in for the maker's com.lorsania.util library (not served by any registry): TaskRunner,
// the main-looper handler (post, postDelayed, runOnUiThread), background execute through
// TaskExecutor, and main-thread helpers for views, dialogs, toasts and window views.
package com.lorsania.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public final class TaskRunner {
    private static final String TAG = "TaskRunner";
    private static Handler mainHandler;

    private TaskRunner() {
    }

    /** The handler of the main looper (made again if the main looper was replaced, as in tests). */
    public static synchronized Handler getHandler() {
        Looper main = Looper.getMainLooper();
        if (mainHandler == null || mainHandler.getLooper() != main) {
            mainHandler = new Handler(main);
        }
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    public static Handler getInstance() {
        return getHandler();
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---- threads

    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable, TaskPriority.NORMAL);
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    // ---- views

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** An ImageView gets the drawable as its image, any other view as its background. */
    public static void setDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            setBackground(view, drawable);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    /** Puts the drawable at the start of the text (left, or right in a right-to-left layout). */
    public static void setCompoundDrawable(TextView view, Drawable drawable) {
        if (view != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public static void addWindowView(Context context, View view, WindowManager.LayoutParams params) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.addView(view, params);
        } catch (RuntimeException e) {
            Log.w(TAG, "addWindowView failed", e);
        }
    }

    public static void removeWindowView(Context context, View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.removeView(view);
        } catch (RuntimeException e) {
            Log.w(TAG, "removeWindowView failed", e);
        }
    }

    // ---- dialogs

    private static boolean ownerGone(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity a = (Activity) c;
                return a.isFinishing() || a.isDestroyed();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    /** Shows the dialog unless its activity is finishing; a window error is only logged. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || ownerGone(dialog)) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "showDialog failed", e);
        }
    }

    public static void manageDialog(Dialog dialog) {
        showDialog(dialog);
    }

    /** Dismisses the dialog; a window that is already gone is only logged. */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "dismissDialog failed", e);
        }
    }

    public static void dismiss(DialogInterface dialog) {
        dismissDialog(dialog);
    }

    // ---- toasts

    public static void showToast(final Toast toast) {
        if (toast == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }

    public static void displayToast(Toast toast) {
        showToast(toast);
    }

    public static void showToast(final Context context, final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Context context, final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        showToast(context, text);
    }
}
