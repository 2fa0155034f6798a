/*
 * Shows suggested sources in a height-limited list inside a popup dialog. setup must run before
 * the dialog is shown, because the adapter is null until then and refresh, onDismiss and row
 * clicks all use it. Tapping a row opens that source's list and leaves the dialog open; the
 * positive button and a released back key dismiss it, and the negative button is hidden. On
 * dismiss a close event is recorded only when no item is checked, and the checked flags come from
 * refresh reading the database.
 */
package io.topstory.news.reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.KeyListener;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.reminder.SubscriptionListInfo;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.RestrictedHeightListView;

import java.util.List;

public class SubscriptionReminderDialog extends PopupDialog implements ButtonClickListener, KeyListener {
    private Context context;
    /**
     * Null until setup is called.
     */
    SubscriptionAdapter adapter;
    private RestrictedHeightListView listView;
    private SubscriptionListInfo info;

    public SubscriptionReminderDialog(Context context) {
        super(context);
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(AppResources.layout.subscription_item_list, null);
        setContentView(contentView);

        listView = (RestrictedHeightListView) contentView.findViewById(AppResources.id.listView);

        int colorDivider = NightModeUtils.getThemeColor(context, AppResources.color.subscription_divider);
        listView.setDivider(new ColorDrawable(colorDivider));
        // The divider is 1 dp, converted to pixels for this screen.
        listView.setDividerHeight(DisplayManager.dipToPixel(1));
        listView.setSelector(NightModeUtils.getThemeDrawable(context, AppResources.drawable.button_background));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a source does not dismiss the dialog.
                adapter.openSource(position);
                TrackUtil.trackPopupWindow("enter", "sub_reminding");
            }
        });
    }

    /**
     * Re-reads each source's subscription state and redraws the rows; for example, after one row
     * is subscribed its flag turns true, so a later dismiss records no close event.
     */
    public void refresh() {
        List<SubscriptionItem> items = adapter.getItems();
        for (SubscriptionItem item : items) {
            boolean isSubed = NewsDbManager.getInstance().isSubscribed(context, item.getSource());
            item.setChecked(isSubed);
        }
        adapter.notifyDataSetChanged();
    }

    public void setup(SubscriptionAdapter adapter, SubscriptionListInfo info) {
        this.adapter = adapter;
        this.info = info;
        listView.setAdapter(adapter);
        // The cast selects the CharSequence overload of setPositiveText.
        setPositiveText((CharSequence) info.getButtonText());
        setPositiveTextColor(AppResources.color.dialog_positive_text);
        setTitle(info.getTitle());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setButtonListener(this);
        setKeyListener(this);
        // Hidden, so onNegativeClick has no button to trigger it.
        setNegativeVisibility(View.GONE);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on the key release dismisses once per press; returning false leaves the key
        // to the default handling too.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            TaskRunner.dismissDialog((DialogInterface) this);
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        TrackUtil.trackPopupWindow("show", "sub_reminding");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        boolean hasSelection = hasSelection();
        if (!hasSelection) {
            TrackUtil.trackPopupWindow("close", "sub_reminding");
        }
    }

    /**
     * True once any item is checked; an empty list gives false.
     */
    private boolean hasSelection() {
        for (SubscriptionItem item : adapter.getItems()) {
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPositiveClick() {
        TaskRunner.dismissDialog((DialogInterface) this);
    }

    @Override
    public void onNegativeClick() {
    }
}
