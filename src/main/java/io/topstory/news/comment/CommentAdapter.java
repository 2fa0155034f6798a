/*
 * Feeds a list of Post objects to an Android list, one CommentItemView per row, and reuses the row
 * view Android passes back when there is one. The listener given to setClickListener is attached
 * to each row as it is bound, so it reaches only rows bound after it is set.
 */
package io.topstory.news.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.topstory.news.comment.data.Post;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Post> posts;
    private View.OnClickListener clickListener;

    public CommentAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id stops matching its post once the list is reordered
        // or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemView commentItemView;
        if (convertView != null) {
            // The cast assumes any recycled view came from this adapter and is therefore a
            // CommentItemView.
            commentItemView = (CommentItemView) convertView;
        } else {
            commentItemView = new CommentItemView(context);
        }
        commentItemView.setClickListener(clickListener);
        commentItemView.bind(posts.get(position));
        // The flag is true only for the final row; with three posts, only position 2 gets it.
        commentItemView.setDividerVisible(position == getCount() - 1);
        return commentItemView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
