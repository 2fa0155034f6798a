/*
 * Switches fragments in a container when the tab changes, while the TabHost itself only holds
 * empty placeholder views. setup must run before addTab, because addTab uses the context and
 * FragmentManager that setup stores. Each TabInfo keeps its fragment; switchTab builds one
 * transaction that hides the last tab's fragment and adds or shows the new one, and lastTab
 * records which fragment is showing. onAttachedToWindow reconnects the fragments the
 * FragmentManager still holds, hides those that are not current and shows the current tab. Tab
 * changes made while detached take effect only then.
 */
package io.topstory.news.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import io.topstory.news.NewsFragment;
import io.topstory.news.Refreshable2;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments. A tab's fragment is created the first time the tab is shown
 * and only hidden when another tab is picked, so it keeps its views and their state and is shown
 * again as it was. The current tab survives a recreation of the activity.
 */
public class FragmentSaveStateTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private static final String STATE_SUPER = "super_state";
    private static final String STATE_CURRENT_TAB = "current_tab";

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Tab whose fragment is currently shown. It is null until the first switch, so switchTab then
     * has nothing to hide.
     */
    private TabInfo lastTab;
    /**
     * True from onAttachedToWindow until onDetachedFromWindow; tab changes make fragment
     * transactions only while it is set.
     */
    private boolean attached;
    /**
     * The caller's listener. setOnTabChangedListener is overridden, so the host stays the
     * TabHost's real listener and forwards each change here.
     */
    private OnTabChangeListener tabChangeListener;
    private Refreshable2 tabSwitchListener;

    /**
     * Tab id for the news tab's fragment when it is created, Integer.MIN_VALUE for none.
     */
    private int pendingNewsCategory = Integer.MIN_VALUE;

    /**
     * TabHost hands window focus only to the current tab's empty view; the fragments' views (the
     * feed resets its click guard on focus) live beside it, so every child gets it.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Record for one tab. tag is both the TabSpec tag and the fragment tag; clss and args build
     * the fragment on its first show, and fragment stays null until then.
     */
    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Tab content for the TabHost: an empty view, the fragments live in the container.
     */
    static class EmptyTabFactory implements TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A placeholder with no minimum size, so tabcontent takes no room for it.
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    public FragmentSaveStateTabHost(Context context) {
        super(context, null);
    }

    public FragmentSaveStateTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout must hold the TabWidget (android:id/tabs), a FrameLayout android:id/tabcontent and
     * the container the fragments go in.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // super.setup finds the TabWidget and tabcontent by their ids, which the TabSpecs added
        // later need.
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Calls super because the override below only stores the caller's listener; the host
        // itself must hear tab changes to switch fragments.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    /**
     * Told every time the user or the code switches to another tab.
     */
    public void setOnTabSwitchListener(Refreshable2 listener) {
        tabSwitchListener = listener;
    }

    /**
     * Handed to the news tab's fragment once it is created, see NewsFragment.selectCategory.
     */
    public void setNewsCategory(int category) {
        // If the current fragment is already a NewsFragment, the category is applied now and the
        // pending value is cleared. Otherwise it waits for switchTab. E.g. calling with 3 while
        // another tab is current keeps 3 until a tab with a NewsFragment is picked.
        pendingNewsCategory = category;
        Fragment fragment = lastTab == null ? null : lastTab.fragment;
        if (fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).selectCategory(category);
            pendingNewsCategory = Integer.MIN_VALUE;
        }
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The TabHost gets only an empty view; the visible content is the fragment in the
        // container.
        tabSpec.setContent(new EmptyTabFactory(context));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment left from a former instance of the activity is found again; it stays
        // hidden unless it is the current tab.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        // Only while attached; before that, onAttachedToWindow hides stray fragments in its own
        // transaction.
        if (attached && info.fragment != null && !info.fragment.isHidden()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(info.fragment);
            ft.commitAllowingStateLoss();
        }
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after the FragmentManager may have restored fragments. Each tab picks its fragment
        // up again by tag. A visible fragment of another tab is hidden, and a visible current one
        // becomes lastTab, so switchTab does not add it a second time.
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : tabs) {
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.hide(tab.fragment);
                }
            }
        }
        // Set before switchTab so that later tab changes act at once. switchTab adds to the same
        // transaction, so the hides and the show commit together.
        attached = true;
        ft = switchTab(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the commit now, so the fragments are shown or hidden before this call returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached, only the listeners hear of the change; onAttachedToWindow shows the
        // current tab later.
        if (attached) {
            FragmentTransaction ft = switchTab(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
        if (tabSwitchListener != null) {
            tabSwitchListener.refresh();
        }
    }

    private FragmentTransaction switchTab(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // There is no break, so if tags repeat, the last matching tab wins.
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // For an unknown tag or the tab already shown, nothing changes and the caller's
        // transaction, possibly null, is returned as it was.
        if (newTab == null || lastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = fragmentManager.beginTransaction();
        }
        if (lastTab != null && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            // On first show the fragment is built from the class name and args;
            // Fragment.instantiate needs a public no-argument constructor. It is added under the
            // tab tag, which is how addTab and onAttachedToWindow find it again.
            newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
            ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        // A category stored while another tab was current reaches the news fragment here, even one
        // just created in this transaction.
        if (newTab.fragment instanceof NewsFragment && pendingNewsCategory != Integer.MIN_VALUE) {
            ((NewsFragment) newTab.fragment).selectCategory(pendingNewsCategory);
            pendingNewsCategory = Integer.MIN_VALUE;
        }
        lastTab = newTab;
        return ft;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        // The tag saved here lets onRestoreInstanceState select the same tab again.
        state.putString(STATE_CURRENT_TAB, getCurrentTabTag());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not built by onSaveInstanceState goes to TabHost unchanged.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        // Selecting by tag fires onTabChanged when the tab differs. That call switches fragments
        // if the view is attached; otherwise onAttachedToWindow does it.
        setCurrentTabByTag(bundle.getString(STATE_CURRENT_TAB));
    }
}
