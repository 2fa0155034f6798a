/*
 * Hosts a SubscribedSourceContent page and triggers its automatic refresh when the page is both
 * visible to the user and has a created view. setUserVisibleHint and onResume set pendingRefresh,
 * and refreshListIfNeeded acts on it only when content exists. A hint that arrives before
 * onCreateView is therefore kept and acted on in onResume.
 */
package io.topstory.news.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.Log;

import io.topstory.news.BaseMainFragment;
import io.topstory.news.data.RefreshMode;

public class SubscribedSourceFragment extends BaseMainFragment
{

    private SubscribedSourceContent content;
    /**
     * Set by a visible hint or by resuming while visible. It is cleared once a refresh runs, or by
     * a hint of false.
     */
    private boolean pendingRefresh;

    public static SubscribedSourceFragment newInstance()
    {
        return new SubscribedSourceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d("SubscribedSourceFragment", "onCreateView");
        content = new SubscribedSourceContent(getActivity());
        return content;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        Log.d("SubscribedSourceFragment", "setUserVisibleHint = %b", isVisibleToUser);
        // Can run before onCreateView while content is still null; the flag then waits for
        // onResume.
        pendingRefresh = isVisibleToUser;
        refreshListIfNeeded();

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.d("SubscribedSourceFragment", "onResume");
        // Resuming while visible asks for another refresh, because the earlier request was already
        // consumed.
        if (getUserVisibleHint())
        {
            pendingRefresh = true;
        }
        refreshListIfNeeded();
    }

    @Override
    public void onDestroyView()
    {
        Log.d("SubscribedSourceFragment", "onDestroyView");
        // Dropping the view reference stops refreshes from reaching a destroyed view until
        // onCreateView creates a new one.
        content = null;

        super.onDestroyView();
    }

    /**
     * 在onResume和setUserVisibleHint被调用的时候都可能会触发刷新，所以只有当两个条件都满足的时候才会真正的刷新，并且标记请求不刷新
     */
    private void refreshListIfNeeded()
    {
        if (pendingRefresh && content != null)
        {
            Log.d("SubscribedSourceFragment", "refreshList");
            pendingRefresh = false;
            content.onCacheRefreshType(RefreshMode.AUTO.ordinal());
        }
    }

    @Override
    public void refresh()
    {
        if (content != null)
        {
            // Starts the pull-to-refresh animation on the content rather than loading directly.
            content.startRefreshing();
        }
    }
}
