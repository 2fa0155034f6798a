/*
 * Lets the user pick a text zoom from a list dialog and saves the choice through TextZoomSettings.
 * showWithListener builds one SettingsItem per label, checked where its value matches the current
 * zoom, and places them in a TextZoomAdapter inside a ListPopupDialog. Picking a row rechecks the
 * list, saves and reports a changed value, and closes the dialog. Cancel and back only close it.
 */
package io.topstory.news.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.TextZoomSettings;
import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.ItemClickListener;
import io.topstory.news.dialog.KeyListener;
import io.topstory.news.dialog.ListPopupDialog;
import io.topstory.news.resources.AppResources;
import io.topstory.news.util.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose text zoom.
 */
public class TextZoomDialog implements ButtonClickListener, KeyListener, ItemClickListener {

    private ListPopupDialog dialog;

    /**
     * Labels and values are parallel arrays read from resources; index i of each describes the
     * same option, and the values array must have at least as many entries as the labels array.
     */
    private String[] zoomLabels;

    private String[] zoomValues;

    private SettingChangeListener listener;

    private final List<SettingsItem> items = new ArrayList<SettingsItem>();

    private TextZoomAdapter adapter;

    private String currentZoom;


    public static String[] getZoomLabels(Context context) {
        return context.getResources().getStringArray(AppResources.array.text_zoom_options);
    }

    public static String[] getZoomValues(Context context) {
        return context.getResources().getStringArray(AppResources.array.main_text_zoom_values);
    }

    public void show(Activity context) {
        // With no listener, a change is still saved but nobody is told.
        showWithListener(context, null);
    }

    public void showWithListener(Activity context, SettingChangeListener listener) {
        zoomLabels = getZoomLabels(context);
        zoomValues = getZoomValues(context);
        this.listener = listener;
        currentZoom = TextZoomSettings.getInstance().getTextZoom();
        items.clear();
        // Example: if currentZoom equals zoomValues[2], only item 2 starts checked; if it matches
        // no value, no item is checked.
        for (int i = 0; i < zoomLabels.length; i++) {
            boolean opt = StringUtils.equalsText(currentZoom, zoomValues[i]);
            SettingsItem settingsItem = new SettingsItem(zoomLabels[i],opt);
            items.add(settingsItem);
        }
        adapter = new TextZoomAdapter(context, items);
        dialog = new ListPopupDialog(context);
        dialog.setPageName("TextZoomChooser");
        dialog.setButtonListener(this);
        dialog.setKeyListener(this);
        dialog.setItemClickListener(this);
        dialog.setAdapter(adapter);
        dialog.setTitle(AppResources.string.setting_text_group);
        dialog.setPositiveVisibility(View.GONE);
        dialog.setNegativeTextRes(AppResources.string.caribbean_cancel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TaskRunner.manageDialog(dialog);
    }

    /**
     * Leaves only the item at position checked; a position outside the list unchecks them all.
     */
    private void markSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checked = i == position;
        }
    }

    /**
     * The positive button is hidden in showWithListener.
     */
    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onNegativeClick() {
        TaskRunner.dismissDialog(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            TaskRunner.dismissDialog(this.dialog);
        }
        // Returns false so the key event is not consumed and the dialog's default key handling
        // still runs.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        markSelected(position);
        adapter.notifyDataSetChanged();
        String value = zoomValues[position];
        // Reselecting the current value skips tracking, saving and the listener, but the dialog
        // still closes.
        if (!StringUtils.equalsText(currentZoom, value)) {
            TrackHelper.trackFontSizeChoose(value);
            TextZoomSettings.getInstance().setTextZoom(value);
            if (listener != null) {
                // The key "text_zoom" tells the listener which setting changed.
                listener.onSettingChanged("text_zoom");
            }
        }
        TaskRunner.dismissDialog(dialog);
    }
}
