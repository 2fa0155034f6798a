/*
 * List adapter for the discovery feed that picks a card view per item: ranking cards become
 * RankingCardView and editor recommendations become EditorRecommendationCardView, both built fresh
 * on every call. The item count is cached and recomputed only by the two notify methods or when
 * the cached value is zero or less. After setItems, a caller must call notifyDataSetChanged before
 * the list reads a new, nonzero size.
 */
package io.topstory.news.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.discovery.model.DiscoveryCard;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFeedAdapter extends BaseAdapter {

    private Context context;
    private int count;
    private List<DiscoveryCard> items = new ArrayList<DiscoveryCard>();

    public DiscoveryFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A cached count of zero is recomputed on every call, so a list that was empty starts
        // showing items as soon as it has some, even without a notify.
        if (count <= 0) {
            count = computeCount();
        }

        return count;
    }

    public DiscoveryCard getItemAt(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        count = computeCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        count = computeCount();
        super.notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A card that is neither a ranking nor an editor recommendation gets back the convertView
        // passed in, unchanged.
        DiscoveryCard discoveryCard = items.get(position);
        if (discoveryCard.isRanking()) {
            convertView = new RankingCardView(context);
            ((RankingCardView) convertView).setCard(discoveryCard);
        } else if (discoveryCard.isEditorRecommendation()){
            convertView = new EditorRecommendationCardView(context);
            ((EditorRecommendationCardView) convertView).setCard(discoveryCard);
        }
        return convertView;
    }

    public void setItems(List<DiscoveryCard> items) {
        this.items = items;
    }

    private int computeCount() {
        return items == null ? 0 : items.size();
    }
}
