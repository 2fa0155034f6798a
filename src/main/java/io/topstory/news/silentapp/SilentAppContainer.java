/*
 * Shows or hides one lazily created SilentAppView at the bottom of a caller-supplied container.
 * toggle flips the shown flag. Showing detaches the view from any previous parent, adds it full
 * width and bottom-aligned, then calls show(true). Hiding detaches it and marks it GONE. The same
 * instance is reused across toggles and containers.
 */
package io.topstory.news.silentapp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.topstory.news.update.ad.AdPackageInfo;

public class SilentAppContainer {

    private AdPackageInfo ad;
    private String packageName;
    private SilentAppView view;
    private boolean shown;
    private Context context;

    public SilentAppContainer(Context context, AdPackageInfo ad, String packageName) {
        this.ad = ad;
        this.packageName = packageName;
        this.context = context;
    }

    /**
     * A null view or a view with no parent is a no-op; a non-null parent is assumed to be a
     * ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public void toggle(ViewGroup container) {
        if (!shown) {
            shown = true;
            // FrameLayout params with bottom gravity only take effect when the container lays out
            // its children as a FrameLayout does.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            SilentAppView view = getOrCreateView();
            // Detaching first is required because addView throws IllegalStateException for a child
            // that already has a parent, as happens after a toggle into another container.
            removeFromParent(view);
            container.addView(view, params);
            view.show(true);
        } else {
            shown = false;
            SilentAppView view = getOrCreateView();
            removeFromParent(view);
            view.setVisibility(View.GONE);
        }
    }

    private SilentAppView getOrCreateView() {
        if (view == null) {
            view = new SilentAppView(context, ad, packageName);
        }
        return view;
    }

}
