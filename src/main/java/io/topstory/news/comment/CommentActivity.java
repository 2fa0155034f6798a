/*
 * Shows the comment thread for a news item: a header of popular comments, a paged list of all
 * comments, and a dialog for writing new comments or replies. Loading runs in stages chained by
 * callbacks. Popular posts are fetched, filtered and their reply targets resolved. Then the first
 * page of all posts is fetched, its reply targets resolved, and the adapter is built. Later pages
 * follow the same pattern when the list asks for more. The stages share postList, hotPosts,
 * pageData and the pendingCount countdown, which each batch resets before its parent lookups;
 * network callbacks that touch views first hop onto the UI thread through TaskRunner.
 */
package io.topstory.news.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.PostPage;
import io.topstory.news.comment.data.ThreadDetail;
import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.news.view.Dismissable;
import io.topstory.news.view.PullToRefreshListView;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Thread whose comments are shown; null when the page was opened for news without a thread
     * yet, and replaced by onThreadPosted once the first comment creates one. finishWithResult
     * sends it back to the caller.
     */
    ThreadDetail threadDetail;
    /**
     * News item from the intent; passed to the comment dialog and used as the news id in reply
     * pushes.
     */
    News news;
    PullToRefreshListView listView;
    CommentAdapter commentAdapter;

    private ImageView closeButton;
    private View firstDivider;
    private View secondDivider;
    private View bottomBar;

    private TextView titleView;

    private View footerLayout;
    private CommentEditView commentEditView;

    /**
     * Popular posts from the first request, kept apart from postList and rendered in the list
     * header by buildPostLayout; findExistingPost also searches them for parents.
     */
    ArrayList<Post> hotPosts = new ArrayList<>();
    /**
     * Latest non-empty page received; its cursor and hasNext drive loadMore, and appendPosts
     * copies its posts into postList.
     */
    PostPage pageData;
    /**
     * Post passed in the intent; it is put at the top of the first page if that page does not
     * already contain it, as judged by Post.equals.
     */
    Post newPost;
    /**
     * Backing list handed to CommentAdapter; it is mutated in place and the adapter notified, so
     * the adapter keeps seeing the same list object.
     */
    ArrayList<Post> postList = new ArrayList<>();

    private CommonEmptyView emptyView;
    private View listContainer;

    private View replyButton;
    private TextView replyText;
    private ImageView replyIcon;
    private TextView replyLabel;

    /**
     * Load-more hook for the list; pull-to-refresh is disabled in initListView, so this listener
     * is how later pages are requested.
     */
    private Dismissable refreshListener = new Dismissable() {
        @Override
        public void dismiss() {
            loadMore();
        }
    };

    /**
     * Binds and themes the views; must run after setContentView and before loadData, because
     * loading callbacks use listView, emptyView and footerLayout.
     */
    private void initBaseViews() {
        headerView = findViewById(R.id.header);
        headerView.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.defaultNavBackground));

        footerLayout = findViewById(R.id.footer_layout);
        footerLayout.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.viewBackground));

        commentEditView = (CommentEditView) findViewById(R.id.comment_edit_view);
        commentEditView.setOnClickListener(this);
        initBottomViews();
        initCommentBar();
        initListView();
    }

    private View headerView;

    private void initBottomViews() {
        bottomBar = findViewById(R.id.bottom_title_layout);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.comments);
        NewsUtil.applyRobotoFont(this, titleView);
        // Passing the current typeface keeps the Roboto family applied just above and adds bold to
        // it.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

        firstDivider = findViewById(R.id.v_divider);
        firstDivider.setVisibility(View.VISIBLE);

        secondDivider = findViewById(R.id.top_divider);

        bottomBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.viewBackground));
        closeButton.setImageDrawable(DeviceUtils.tintDrawable(NightModeUtils.getThemeDrawable(this,
                R.drawable.ic_close), true));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.itemTextColor));
        firstDivider.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.topDividerColor));
        secondDivider.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.topDividerColor));

    }

    private void initCommentBar() {
        listContainer = findViewById(R.id.listLayout);
        replyText = (TextView) findViewById(R.id.replyTextView);
        replyButton = findViewById(R.id.reply_button);
        replyButton.setOnClickListener(this);
        replyIcon = (ImageView) findViewById(R.id.reply_icon);
        replyLabel = (TextView) findViewById(R.id.reply_label);
        replyText.setTextColor(NightModeUtils.getThemeColor(this, R.color.refreshTextColor));
        replyText.setCompoundDrawablesWithIntrinsicBounds(null, NightModeUtils.getThemeDrawable(this,
                R.drawable.ic_refresh), null, null);
        TaskRunner.applyBackground(replyButton, NightModeUtils.getThemeDrawable(this, R.drawable.ab_replybar_bg));
        replyIcon.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_reply_comment));
        replyLabel.setTextColor(NightModeUtils.getThemeColor(this, R.color.replyTextColor));
    }

    private void initListView() {
        emptyView = (CommonEmptyView) findViewById(R.id.empty_layout);
        emptyView.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.newsListView);
        listView.setRefreshEnabled(false);
        listView.setOnLoadMoreListener(refreshListener);
        listView.setFooterView(new CommentFooterView(this));
        listView.setSelector(android.R.color.transparent);
        // With the empty view attached, the list shows it whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("CommentPage");
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.layout.activity_comment);
        Intent data = getIntent();
        // Each extra is read only when an intent exists; a missing extra stays null.
        Parcelable news = data != null ? data.getParcelableExtra("news") : null;
        Parcelable threadDetail = data != null ? data.getParcelableExtra("thread_detail") : null;
        Parcelable post = data != null ? data.getParcelableExtra("post") : null;
        // Without either a thread or a news item there is nothing to load or comment on, so the
        // activity closes at once.
        if (threadDetail == null && news == null) {
            finish();
            return;
        }
        if (threadDetail != null) {
            this.threadDetail = (ThreadDetail) threadDetail;
        }

        if (news != null) {
            this.news = (News) news;
        }

        if (post != null) {
            this.newPost = (Post) post;
        }


        initBaseViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("CommentPage");

    }

    /**
     * With no thread there are no comments to fetch, so the input footer is shown right away.
     * Otherwise the empty view shows its loading state while popular posts are requested with
     * arguments true and 3. Tapping the error view calls this again.
     */
    private void loadData() {
        if (threadDetail == null) {
            showContent();
        } else {
            showLoading();
            CommentApi.postShareComment(true, threadDetail.getId(), 3, null, threadDetailCallback);
        }
    }


    private ThreadPostsCallback threadDetailCallback = new ThreadPostsCallback() {
        @Override
        public void onSuccess(PostPage page) {
            hotPosts.clear();
            for (Post post : page.getPosts()) {
                // A post counts as popular when it belongs to this thread and has at least 3
                // likes; a post with 2 likes is dropped.
                if (TextUtils.equals(post.getThread(), threadDetail.getId()) && post.getLikes() >= 3) {
                    hotPosts.add(post);
                }
            }
            // When some popular posts are replies, their parents are resolved first and
            // finishPendingLoad requests the main page after the last one. Otherwise the main page
            // is requested at once with arguments false and 7.
            if (hotPosts.size() > 0) {
                pendingCount = countWithContent(hotPosts);
                if (pendingCount > 0) {
                    loadParentPosts(hotPosts, hotPostCallback, 0);
                } else {
                    CommentApi.postShareComment(false, threadDetail.getId(), 7, null, retryCallback);
                }
            } else if (hotPosts.size() == 0) {
                CommentApi.postShareComment(false, threadDetail.getId(), 7, null, retryCallback);
            }
        }

        @Override
        public void onFailure(String errorCode) {
            // A failed popular-posts request does not block the page; it goes straight to the main
            // list.
            CommentApi.postShareComment(false, threadDetail.getId(), 7, null, retryCallback);
        }
    };

    /**
     * Counts down once per fetched parent of a popular reply, on success and failure alike, so one
     * failed lookup cannot stall the main request.
     */
    PostListCallback hotPostCallback = new PostListCallback() {
        @Override
        public void onSuccess(ArrayList<Post> posts) {
            finishPendingLoad();
        }

        @Override
        public void onFailure(String errorCode) {
            finishPendingLoad();
        }
    };


    /**
     * Looks for the reply's parent among posts already held, first in postList and then in
     * hotPosts, by comparing the parent id with each post's id. Returns null when the post has no
     * parent or nothing matches, which makes the caller fetch it.
     */
    private Post findExistingPost(Post post) {
        String parentId = post.getParent();
        for (Post parent : postList) {
            if (!StringUtils.isEmptyOrNull(parentId) && parentId.equals(parent.getId())) {
                return parent;
            }
        }

        for (Post parent : hotPosts) {
            if (!StringUtils.isEmptyOrNull(parentId) && parentId.equals(parent.getId())) {
                return parent;
            }
        }
        return null;
    }


    /**
     * Number of parent lookups still outstanding in the current batch. It is set by
     * countWithContent just before loadParentPosts and decremented by finishPendingLoad or
     * onLoadFinished; the batch's next step runs when it reaches zero or below.
     */
    int pendingCount;

    /**
     * Counts posts that name a non-empty parent, i.e. replies; this equals the number of lookups
     * loadParentPosts starts for the same list. For example, [top-level, reply, reply] gives 2.
     */
    private int countWithContent(List<Post> postList) {
        int count = 0;
        for (Post post : postList) {
            if (!StringUtils.isEmptyOrNull(post.getParent())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Handles the first page of all posts, whether it is reached after the popular posts or
     * directly.
     */
    ThreadPostsCallback retryCallback = new ThreadPostsCallback() {
        @Override
        public void onSuccess(final PostPage postPage) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageData = postPage;
                    // The cast expects the page to hold an ArrayList; newPost is inserted into
                    // that page list itself before it is copied.
                    ArrayList<Post> posts = (ArrayList<Post>) pageData.getPosts();
                    if (newPost != null && !posts.contains(newPost)) {
                        posts.add(0, newPost);
                    }
                    // Clearing and refilling keeps the same postList object that CommentAdapter is
                    // built over.
                    postList.clear();
                    postList.addAll(posts);
                    // An empty page, meaning no posts and no newPost, shows the input footer
                    // without building an adapter; onPostPosted then creates the adapter for the
                    // first comment.
                    if (isListEmpty(posts)) {
                        showContent();
                    } else {
                        // Example: 5 posts with 2 replies set the count to 2. A parent found
                        // locally counts down to 1, the fetched one counts down to 0 through
                        // pageCallback, and showListAdapter runs then.
                        pendingCount = countWithContent(posts);
                        if (pendingCount > 0) {
                            loadParentPosts(posts, pageCallback, 1);
                        } else {
                            showListAdapter();
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(String errorCode) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error state lets the user tap the empty view, which runs loadData again.
                    showLoadError();
                }
            });
        }
    };

    /**
     * Counts down parent lookups for the first page; type 1 makes the last one build the adapter.
     */
    PostListCallback pageCallback = new PostListCallback() {
        @Override
        public void onSuccess(ArrayList<Post> posts) {
            onLoadFinished(1);
        }

        @Override
        public void onFailure(String errorCode) {
            onLoadFinished(1);
        }
    };

    /**
     * Sets replyTo on each reply in the batch. A parent already held is attached synchronously and
     * counted down through attachParent. Otherwise it is fetched in the background, and the given
     * batch callback hears of success or failure and counts down in turn. loadType 0 is the
     * popular batch, 1 the first page, 2 a later page.
     */
    private void loadParentPosts(final ArrayList<Post> posts, final PostListCallback loadMoreCallback, final int loadType) {
        for (Post post : posts) {
            if (!StringUtils.isEmptyOrNull(post.getParent())) {
                Post parent = findExistingPost(post);
                if (parent != null) {
                    attachParent(post, parent, loadType);
                    continue;
                }
                final Post finalPost = post;
                // parent not found, do a load
                fetchParent(post, new PostListCallback() {
                    @Override
                    public void onSuccess(ArrayList<Post> postList) {
                        replaceExistingPost(finalPost, postList);
                        // The batch callback receives the whole batch list; the callbacks passed
                        // in ignore it and only count down.
                        loadMoreCallback.onSuccess(posts);
                    }

                    @Override
                    public void onFailure(String errorCode) {
                        loadMoreCallback.onFailure(errorCode);
                    }
                });
            }
        }
    }

    /**
     * Sets the reply's replyTo to the first post in the fetched list whose id equals its parent
     * id; if none matches, the reply is left unchanged. Needs a non-null parent id, which callers
     * check first.
     */
    private void replaceExistingPost(Post post, ArrayList<Post> postList) {
        for (Post parent : postList) {
            if (post.getParent().equals(parent.getId())) {
                post.setReplyTo(parent);
                break;
            }
        }
    }

    /**
     * Routes the countdown by batch type: type 0 uses finishPendingLoad, which starts the main
     * request, and other types use onLoadFinished.
     */
    private void attachParent(Post post, Post parent, int loadType) {
        post.setReplyTo(parent);
        if (loadType == 0) {
            finishPendingLoad();
        } else {
            onLoadFinished(loadType);
        }
    }

    /**
     * Runs loadThread on a background task with the reply's own id; replaceExistingPost then
     * searches the returned posts for the parent.
     */
    private void fetchParent(final Post post, final PostListCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                CommentApi.loadThread(post.getId(), callback);
            }
        });
    }

    /**
     * When the count reaches zero, requests the main page in the background. For example, 2
     * popular replies take the count from 2 to 1 to 0, and the request starts on the second call.
     */
    final void finishPendingLoad() {
        pendingCount--;
        if (pendingCount <= 0) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    CommentApi.postShareComment(false, threadDetail.getId(), 7, null, retryCallback);
                }
            });
        }
    }

    /**
     * Type 2 appends a later page and type 1 builds the first list; any other type only counts
     * down.
     */
    private void onLoadFinished(int loadType) {
        pendingCount--;
        if (pendingCount <= 0) {
            if (2 == loadType) {
                appendPosts();
            } else if (1 == loadType) {
                showListAdapter();
            }
        }
    }

    /**
     * Handles later pages; an empty page or a failure tells the footer there is nothing more (0)
     * and leaves pageData on the previous page.
     */
    private ThreadPostsCallback loadMoreCallback = new ThreadPostsCallback() {
        @Override
        public void onSuccess(final PostPage postPage) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isListEmpty(postPage.getPosts())) {
                        listView.showFooterMessage(0);
                        return;
                    }
                    pageData = postPage;
                    // The count is reset for this page before its parent lookups start.
                    pendingCount = countWithContent((ArrayList<Post>) pageData.getPosts());
                    if (pendingCount > 0) {
                        loadParentPosts((ArrayList<Post>) pageData.getPosts(), loadMorePostCallback, 2);
                    } else {
                        appendPosts();
                    }
                }
            });
        }

        @Override
        public void onFailure(String errorCode) {
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.showFooterMessage(0);
                }
            });
        }
    };

    /**
     * Counts down later-page lookups with type 2, so the last one appends the page.
     */
    PostListCallback loadMorePostCallback = new PostListCallback() {
        @Override
        public void onSuccess(ArrayList<Post> posts) {
            onLoadFinished(2);
        }

        @Override
        public void onFailure(String errorCode) {
            onLoadFinished(2);
        }
    };

    /**
     * Adds the page's posts after those already shown and passes the new total to the footer;
     * needs commentAdapter to have been built by showListAdapter or onPostPosted.
     */
    final void appendPosts() {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postList.addAll(pageData.getPosts());
                commentAdapter.notifyDataSetChanged();
                listView.showFooterMessage(postList.size());
            }
        });
    }

    /**
     * Rebuilds the header from the current hotPosts and swaps it in, removing the previous one so
     * headers do not stack.
     */
    final void refreshHeaderLayout() {
        listView.removeHeaderView(headerLayout);
        headerLayout = buildPostLayout();
        listView.setHeaderView(headerLayout);
    }

    /**
     * Stops at the footer when no page was loaded yet or the last page has no next one; otherwise
     * requests the next page, with argument 10, from the cursor of pageData.
     */
    final void loadMore() {
        TrackHelper.trackLoadMoreComments();
        if (pageData == null || !pageData.hasNext()) {
            listView.showFooterMessage(0);
        } else {
            CommentApi.postShareComment(false, threadDetail.getId(), 10,
                            pageData.getNextCursor(), loadMoreCallback);
        }
    }

    /**
     * Clicks on an item's menu or on a quoted parent view start a reply with mention to the Post
     * stored as the view's tag.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.comment_item_menu || view instanceof CommentParentItemView) {
                TrackHelper.trackEnterComment("from_reply");
                Object tag = view.getTag();
                openCommentDialog(true, (Post) tag);
            }
        }
    };

    /**
     * Creates a new adapter over postList each time; the header is set first so it is in place
     * when the adapter is attached.
     */
    final void showListAdapter() {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showList();
                refreshHeaderLayout();
                commentAdapter = new CommentAdapter(CommentActivity.this, postList);
                commentAdapter.setClickListener(itemClickListener);
                listView.setAdapter(commentAdapter);
            }
        });
    }

    /**
     * Error and loading share the empty view, with refresh versus showEmpty choosing its look;
     * both hide the list container and the input footer.
     */
    final void showLoadError() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.refresh();
        listContainer.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showEmpty();
        listContainer.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
    }

    final void showContent() {
        emptyView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the empty view and the list container while keeping the input footer; this is the
     * state used when the adapter is set.
     */
    final void showList() {
        emptyView.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
    }

    private View headerLayout;

    /**
     * Builds a vertical header. It holds a divider, then, if there are popular posts, a
     * hot-comments title, one CommentItemView per post and another divider, and finally the
     * news-comments title above the main list.
     */
    private View buildPostLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(createDivider());


        if (!isListEmpty(hotPosts)) {
            layout.addView(createSectionTitle(R.string.hot_comments));
            for (Post post : hotPosts) {
                CommentItemView commentView = new CommentItemView(this);
                commentView.setClickListener(itemClickListener);
                commentView.bind(post);
                layout.addView(commentView);
            }
            layout.addView(createDivider());
        }
        layout.addView(createSectionTitle(R.string.news_comments));
        return layout;

    }

    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.itemBackground));
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.news_line_height);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
        return divider;
    }

    /**
     * Inflates the section title layout without a parent, colors its left line and text, and sets
     * the given string resource.
     */
    private View createSectionTitle(int titleId) {
        View divider = getLayoutInflater().inflate(AppResources.layout.section_title, null);
        View line = divider.findViewById(R.id.left_line);
        line.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.replyTextColor));
        TextView titleView = (TextView) divider.findViewById(R.id.section_title_text);
        NewsUtil.applyFont(this, titleView, FontStyle.ROBOTO_MEDIUM);
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.sectionSubtitleColor));
        titleView.setText(titleId);
        return divider;
    }

    /**
     * Treats null the same as a list of size zero.
     */
    private <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Close finishes with the result and the empty view retries loading. The reply button and the
     * bottom edit view both open a new top-level comment, differing only in their tracking label.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finishWithResult();
        } else if (v == emptyView) {
            loadData();
        } else if (v == replyButton || v == commentEditView) {
            if (v == replyButton) {
                TrackHelper.trackEnterComment("from_comment_list_center");
            } else if (v == commentEditView) {
                TrackHelper.trackEnterComment("from_comment_list_bottom");
            }
            openCommentDialog(false, null);
        }
    }

    /**
     * Opens the editor for a new comment (showMention false, no replyingPost) or for a reply. Its
     * listener stores a newly created thread and shows each posted comment at the top of the list.
     */
    private void openCommentDialog(final boolean showMention, final Post replyingPost) {
        CommentEditDialog dialog = new CommentEditDialog(this, news, threadDetail, replyingPost, showMention, new CommentListener() {

            // Copied from showMention, which is true only when itemClickListener opens the dialog
            // with the item's Post as replyingPost.
            private boolean shareChecked = showMention;

            @Override
            public void onThreadPosted(ThreadDetail threadDetail) {
                CommentActivity.this.threadDetail = threadDetail;
            }

            @Override
            public void onPostPosted(final Post newPost) {
                // Refers to the activity's threadDetail, so a thread set by onThreadPosted gets
                // the count; finishWithResult returns the incremented count to the caller.
                threadDetail.setCommentCount(threadDetail.getCommentCount() + 1);
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareChecked) {
                            // notify the author of the post that was replied to
                            String userId = NewsUtil.getLastPathSegment(replyingPost.getAuthor().getUrl());
                            // Sends a push only when the news is known and the author URL ends in
                            // a non-empty id that does not contain "crawl".
                            if (news != null && !TextUtils.isEmpty(userId) && !userId.contains("crawl")) {
                                ParsePushUtil.sendReplyPush(CommentActivity.this,
                                        NewsUtil.getLastPathSegment(replyingPost.getAuthor().getUrl()), Long.toString(news.getNewsId()));
                            }
                        }
                        // When no adapter exists yet, after an empty first page or with no thread,
                        // the list and header are created here with the new post as the first row.
                        if (commentAdapter == null) {
                            showList();
                            refreshHeaderLayout();
                            postList.add(0, newPost);
                            commentAdapter = new CommentAdapter(CommentActivity.this, postList);
                            commentAdapter.setClickListener(itemClickListener);
                            listView.setAdapter(commentAdapter);
                        } else {
                            // A reply's parent is fetched first so the row can show what it
                            // replies to; the post is added whether the fetch succeeds or fails.
                            if (!TextUtils.isEmpty(newPost.getParent())) {
                                fetchParent(newPost, new PostListCallback() {
                                    @Override
                                    public void onSuccess(ArrayList<Post> posts) {
                                        if (posts.size() > 0) {
                                            replaceExistingPost(newPost, posts);
                                        }
                                        addNewPost(newPost);
                                    }

                                    @Override
                                    public void onFailure(String errorCode) {
                                        addNewPost(newPost);
                                    }


                                });
                            } else {
                                addNewPost(newPost);
                            }
                        }
                    }
                });
            }
        });

        // Cancelling the dialog records the comment screen again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TrackUtil.trackScreen("CommentPage");
            }
        });
        dialog.show();
    }

    /**
     * Puts the post at the top of postList, refreshes the adapter and scrolls to the first row.
     */
    private void addNewPost(final Post post) {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postList.add(0, post);
                commentAdapter.notifyDataSetChanged();
                listView.postDelayedSelectTop(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Returns the current thread, possibly created or updated through the dialog, with RESULT_OK.
     * The back button and the close button both go through here, and the slide-down exit animation
     * is applied after finish.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("thread_detail", threadDetail);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(AppResources.anim.no_transition, AppResources.anim.slide_out_to_bottom);
    }

    /**
     * Rebuilds the header so its views are recreated with the resources of the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshHeaderLayout();
    }

}
