/*
 * Shows one page of the add-subscription pager: a grid of the sources in a single category.
 * newInstance stores the category id in the arguments. onCreateView takes the selection listener
 * and image options from the hosting activity, which must implement SubscriptionAddHost, and
 * builds the grid view. loadSources first shows the cached sources for the category and then
 * requests the list from the server. requestCallback replaces the list, saves it, redraws on the
 * main thread and hands the result to the host's listener. The sources survive a state save as a
 * parcelable list, and loadSources runs only while visibleHint is set.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.b.d_2;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SubscriptionCategory;
import io.topstory.news.subscription.view.SubscriptionAddContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class SubscriptionAddGridFragment extends Fragment {

    /**
     * Request type sent with each source list request; getDataType computes it from categoryId.
     */
    int dataType;

    /**
     * Two sizes from SubscriptionHelper.computeGridLayout, passed to setGridLayout after the
     * column count; they are recomputed when the configuration changes.
     */
    int[] columnSizes;
    // 是否可视减少请求
    private boolean visibleHint;

    private SubscriptionAddGridAdapter adapter;

    SourceSelectionListener sourceListener;
    d_2 imageOptions;

    int categoryId;
    List<Source> sources;
    SubscriptionAddContent contentView;

    /**
     * sources starts as an empty list, so setSources can always clear and refill it.
     */
    public SubscriptionAddGridFragment() {
        categoryId = SubscriptionCategory.defaultOrder;
        sources = new ArrayList<>();
    }

    /**
     * The category id travels in the arguments, so a fragment the framework recreates gets the
     * same category back.
     */
    public static SubscriptionAddGridFragment newInstance(int categoryId) {
        SubscriptionAddGridFragment fragment = new SubscriptionAddGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();

        // Throws ClassCastException if the hosting activity does not implement
        // SubscriptionAddHost.
        SubscriptionAddHost host = (SubscriptionAddHost) activity;
        sourceListener = host.getSelectionListener();
        imageOptions = host.getImageLoader();
        categoryId = getArguments().getInt("category_id", SubscriptionCategory.defaultOrder);
        // Has to come after categoryId is read, because getDataType depends on it.
        dataType = getDataType();
        int columns = activity.getResources().getInteger(AppResources.integer.two_grid_columns);
        columnSizes = SubscriptionHelper.computeGridLayout(activity, columns);

        contentView = new SubscriptionAddContent(activity);
        contentView.setGridLayout(columns, columnSizes[0], columnSizes[1]);

        return contentView;
    }

    // The default category and the recommended one (-1) have their own data types,
    // any other category derives one from its id.
    private int getDataType() {
        // For a category id of 7, where NewsOrigin.SUBSCRIPTION has the value v, the result is v *
        // 1000 + 7.
        return SubscriptionCategory.defaultOrder == categoryId ? NewsOrigin.SUBSCRIPTION.getValue()
                : categoryId == -1 ? NewsOrigin.SUBSCRIPTION_COMMEND.getValue()
                : NewsOrigin.SUBSCRIPTION.getValue() * 1000 + categoryId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before loadSources, which returns early without it. visibleHint
        // is forced true, so the first creation of the view always loads.
        adapter = new SubscriptionAddGridAdapter(this, getActivity());
        visibleHint = true;

        loadSources();

        contentView.setAdapter(adapter);
        contentView.setRetryListener(onClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("SubscriptionAddGridFragment", "%s: setUserVisibleHint = %b", this, isVisibleToUser);
        // Only records the flag; it does not trigger a load on its own.
        visibleHint = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("category_id", categoryId);
        Log.d("SubscriptionAddGridFragment", "%s: onSaveInstanceState", this);
        // Copied into a new ArrayList because putParcelableArrayList requires that type.
        putSourceList(outState, "source_list", sources);
        super.onSaveInstanceState(outState);
    }

    private void putSourceList(Bundle outState, String key, List<Source> sources) {
        ArrayList<Source> temp = new ArrayList<>();
        temp.addAll(sources);
        outState.putParcelableArrayList(key, temp);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("category_id", SubscriptionCategory.defaultOrder);
            Log.d("SubscriptionAddGridFragment", "%s: onViewStateRestored", this);
            ArrayList<Source> sources = savedInstanceState.getParcelableArrayList("source_list");
            // A non-empty restored list is shown without going to the network. Otherwise
            // loadSources runs, and it fetches only if visibleHint is still set.
            if (sources != null && sources.size() > 0) {
                setSources(sources);
                refresh();
            } else {
                loadSources();
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void loadSources() {
        if (visibleHint && adapter != null) {
            Log.d("SubscriptionAddGridFragment", "%s: refreshList", this);

            // The flag is cleared before the category test, so even the default category uses up
            // its one load.
            visibleHint = false;

            // The default category never fetches and keeps whatever sources it already has.
            if (categoryId != SubscriptionCategory.defaultOrder) {
                List<Source> cached = SubscriptionHelper.loadSources(categoryId);
                // An empty or missing cache is ignored by setSources, so the current list stays
                // until the server answers.
                setSources(cached);

                SubscriptionRequestWrapper.getInstance().requestSourceList(categoryId, dataType,
                        requestCallback);
                contentView.showLoading();
            }
        }
    }

    com.c.a.b.f.a_2 imageListener = new com.c.a.b.f.d() {

        @Override
        public synchronized void a(String imageUri, View view,
                                   Bitmap loadedImage) {
            Log.d("SubscriptionAddGridFragment", "onLoadingComplete loadedImage = %s", loadedImage);
            SubscriptionHelper.setRoundImageWithRadius(view, loadedImage, 0);
        }
    };

    /**
     * Retry handler for the content view. It requests again without checking visibleHint.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (categoryId != SubscriptionCategory.defaultOrder) {
                SubscriptionRequestWrapper.getInstance().requestSourceList(categoryId, dataType,
                        requestCallback);
                contentView.showLoading();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cleared so that applySources skips showLoadFailed once the view is gone.
        contentView = null;
        super.onDestroyView();
    }

    /**
     * A null or empty list is ignored, so the previous sources stay. Otherwise the elements are
     * copied into this fragment's own list instead of keeping the caller's list.
     */
    public void setSources(List<Source> soucres) {
        if (soucres == null || soucres.size() == 0) {
            return;
        }
        SubscriptionAddGridFragment.this.sources.clear();
        SubscriptionAddGridFragment.this.sources.addAll(soucres);
    }

    JsonArrayCallback requestCallback = new JsonArrayCallback() {

        @Override
        public void onRequestError(int statusCode, String failureMessage) {
            Log.d("SubscriptionAddGridFragment", "fetch server source tabs onFailure "
                    + "statusCode=%s, failureMessage=%s", statusCode, failureMessage);
            // null marks a failed request for applySources.
            applySources(null);
        }

        @Override
        public void onJsonArraySuccess(int statusCode, JSONArray response) {
            Log.d("SubscriptionAddGridFragment", "fetch server source onSuccess response=%s",
                    response);
            List<Source> list = Source.listFromJson2(response);
            // An empty success leaves the list, the cache and the view as they were, and the
            // listener is not called.
            if (list.size() != 0) {
                Collections.sort(list);
                applySources(list);
                SubscriptionHelper.saveSources(categoryId, list);
            }
        }

        // The list is updated on the callback's thread and the view is updated on the main thread.
        // The listener is called right away, and receives null after a failure.
        private void applySources(final List<Source> list) {
            setSources(list);
            TaskRunner.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Without a view, a failure shows nothing; otherwise a non-null list redraws
                    // the grid.
                    if (list == null && contentView != null) {
                        contentView.showLoadFailed();
                    } else {
                        refresh();
                    }
                }
            });

            sourceListener.onSourcesLoaded(list);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int columns = getActivity()
                .getResources()
                .getInteger(AppResources.integer.two_grid_columns);
        columnSizes = SubscriptionHelper.computeGridLayout(getActivity(), columns);
        contentView.setGridLayout(columns, columnSizes[0], columnSizes[1]);
        refresh();
    }
}
