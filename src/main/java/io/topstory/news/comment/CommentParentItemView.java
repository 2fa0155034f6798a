/*
 * Shows the quoted parent comment inside a CommentItemView, with its author's avatar, name and
 * text. The constructor only inflates the layout and finds the children. bind stores the Post,
 * fills in the text, and then calls onThemeChanged for the colors and avatar. onThemeChanged reads
 * the stored post, so calling it before bind throws a NullPointerException. CommentItemView
 * creates a new instance for each bind and passes the reply post to it.
 */
package io.topstory.news.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.account.AvatarLoader;
import io.topstory.news.comment.data.Post;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

/**
 * 评论项被引用的那条评论的内容及作者的简要信息。
 * 
 */
public class CommentParentItemView extends LinearLayout implements ThemeListener {

    private ImageView avatar;
    private TextView nickname;
    private TextView content;
    private Post post;

    public CommentParentItemView(Context context) {
        this(context, null);
    }

    public CommentParentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentParentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.comment_parent_item, this);
        // These ids match the ones CommentItemView uses, but each lookup searches only within this
        // view's own inflated layout.
        avatar = (ImageView) findViewById(AppResources.id.comment_item_publisher_avatar);
        nickname = (TextView) findViewById(AppResources.id.comment_item_publisher_nickname);
        content = (TextView) findViewById(AppResources.id.comment_item_content);
    }

    public void bind(Post post) {
        this.post = post;
        nickname.setText(this.post.getAuthor().getName());
        content.setText(this.post.getRawMessage());
        // Theming runs here rather than in the constructor, because the avatar needs post's
        // author.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The divider is not kept in a field, so it is looked up by id on each theme change.
        findViewById(AppResources.id.comment_parent_item_divider)
                .setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_parent_item_divider));
        // Loads the author's avatar URL into the image view, giving the night and day default
        // avatar resources to the loader.
        AvatarLoader.loadImage(getContext(), avatar, post.getAuthor().getAvatarUrl(),
                AppResources.drawable.comments_author_default_avatar_night,
                AppResources.drawable.comments_author_default_avatar);
        nickname.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_user_name));
        content.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_content));
    }
}
