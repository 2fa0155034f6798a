/*
 * Popup dialog whose body is a single-choice ListView. The PopupDialog constructor builds the
 * frame first. This class then puts the list in the content frame, stretches the frame, and themes
 * the header, the negative button and the list rows. Callers supply rows through setAdapter and
 * receive taps through an ItemClickListener.
 */
package io.topstory.news.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class ListPopupDialog extends PopupDialog implements AdapterView.OnItemClickListener {

    private ListView listView;

    private ItemClickListener itemClickListener;

    public ListPopupDialog(Context context) {
        super(context);
        initViews();
        applyTheme(context);
    }

    private void initViews() {
        listView = new ListView(getContext());
        // Allows at most one checked row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // contentFrame already exists because the superclass constructor ran first. The params
        // object is changed in place, giving the frame weight 1 so it takes the leftover space in
        // its LinearLayout parent.
        LinearLayout.LayoutParams contentFrameParams = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        contentFrameParams.weight = 1;
        setContentView(listView);
    }

    private void applyTheme(Context context) {
        // The header and the negative button reuse the list-item background drawable. This
        // replaces the backgrounds the superclass set in its own applyTheme.
        setHeaderIcon(NightModeUtils.getThemeDrawable(context, AppResources.drawable.popup_list_item_background));
        setNegativeIcon(NightModeUtils.getThemeDrawable(context, AppResources.drawable.popup_list_item_background));

        listView.setDivider(new ColorDrawable(NightModeUtils.getThemeColor(context, AppResources.color.f1f1f1)));
        // Rows are separated by one-pixel dividers.
        listView.setDividerHeight(1);
        listView.setSelector(NightModeUtils.getThemeDrawable(context, AppResources.drawable.popup_list_item_background));
        listView.requestLayout();
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(ItemClickListener listener) {
        // A null listener is ignored, which leaves any earlier listener and the list's click hook
        // unchanged.
        if (listener != null) {
            itemClickListener = listener;
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is only registered once a non-null listener is stored, so the field is always set
        // when it runs.
        itemClickListener.onItemSelected(parent, view, position, id);
    }

}
