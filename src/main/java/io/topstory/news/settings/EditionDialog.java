/*
 * Shows a list popup of editions in one of two modes, chosen by whether AppSettings already holds
 * an edition. With none saved, it runs as a launch-time picker: the confirm button stays disabled
 * until a row is tapped, confirming stores the edition and opens the next screen, and backing out
 * finishes the host activity. With one saved, the current edition starts checked. A tap on a
 * different edition stores it, notifies the optional listener and closes the dialog. The name and
 * code arrays are parallel, and the shared items list is what OptionAdapter draws.
 */
package io.topstory.news.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.GuideActivity;
import io.topstory.news.MainActivity;
import io.topstory.news.UserPreferencesPickingActivity;
import io.topstory.news.UserPreferencesPickingActivityNew;
import io.topstory.news.dialog.ButtonClickListener;
import io.topstory.news.dialog.ItemClickListener;
import io.topstory.news.dialog.KeyListener;
import io.topstory.news.dialog.ListPopupDialog;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.widget.WidgetPreferences;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog to show edition picker.
 *
 */
public class EditionDialog implements ButtonClickListener, KeyListener,
        ItemClickListener {

    /**
     * Display names and their codes, read once from resources; index i of one pairs with index i
     * of the other.
     */
    private final String[] editionNames;
    private final String[] editionCodes;
    /**
     * Row models shared by reference with the adapter, so flag changes made by markSelected appear
     * after notifyDataSetChanged. The list is cleared and refilled on each show.
     */
    private final List<SettingsItem> items = new ArrayList<SettingsItem>();

    private String currentEdition;
    /**
     * Row tapped in launch mode; onPositiveClick uses it as an index into editionCodes.
     */
    private int selectedIndex;
    private boolean singleChoice; // whether it's used in launching up
    private OptionAdapter adapter;
    private ListPopupDialog dialog;

    private Activity activity;
    private SettingChangeListener listener;

    public EditionDialog() {
        Context context = AppContext.getInstance();
        this.editionNames = getEditionNames(context);
        this.editionCodes = getEditionCodes(context);
    }

    public static String[] getEditionNames(Context context) {
        return context.getResources().getStringArray(R.array.editionNames);
    }

    public static String[] getEditionCodes(Context context) {
        return context.getResources().getStringArray(R.array.editionCodes);
    }

    public void show(Activity activity) {
        showWithListener(activity, null);
    }

    /**
     * The listener may be null, as show passes. Each call rebuilds the items and the adapter, so
     * the same instance can be shown again.
     */
    public void showWithListener(Activity activity, SettingChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        currentEdition = AppSettings.getInstance().getEdition();
        if (StringUtils.isEmptyOrNull(currentEdition)) {
            singleChoice = true;
            items.clear();
            for (String editionName : editionNames) {
                items.add(new SettingsItem(editionName, false));
            }
            adapter = new OptionAdapter(activity, items);
            showEditionDialog();
        } else {
            singleChoice = false;
            items.clear();
            // Loops over names but indexes codes with the same i, so editionCodes must be at least
            // as long as editionNames. Example: if the saved code equals editionCodes[2], only row
            // 2 starts checked.
            for (int i = 0; i < editionNames.length; ++i) {
                if (!StringUtils.equalsText(currentEdition, editionCodes[i])) {
                    items.add(new SettingsItem(editionNames[i], false));
                } else {
                    items.add(new SettingsItem(editionNames[i], true));
                }
            }
            adapter = new OptionAdapter(activity, items);
            showOfflineDialog();
        }
    }

    /**
     * Launch-time variant: the negative button is hidden, and the positive button starts grey and
     * unclickable until onItemSelected enables it.
     */
    private void showEditionDialog() {
        dialog = new ListPopupDialog(activity);
        dialog.setPageName("EditionChooser");
        dialog.setButtonListener(this);
        dialog.setKeyListener(this);
        dialog.setItemClickListener(this);
        dialog.setAdapter(adapter);

        dialog.setTitle(R.string.choose_edition_dialog_title);
        dialog.setPositiveTextRes(R.string.choose_edition_dialog_pos_text);
        dialog.setPositiveTextColor(R.color.popup_dialog_pos_text_disabled_color);
        dialog.setPositiveClickable(false);
        dialog.setNegativeVisibility(View.GONE);

        // Back can still dismiss the dialog, but touches outside it are ignored, so a stray tap
        // cannot skip the choice.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TaskRunner.showDialog(dialog);
    }

    /**
     * Settings variant: only a done button, which just dismisses through onNegativeClick, because
     * the edition is saved as soon as a row is tapped.
     */
    private void showOfflineDialog() {
        TrackHelper.trackEditionClick();

        dialog = new ListPopupDialog(activity);
        dialog.setPageName("EditionChooser");
        dialog.setButtonListener(this);
        dialog.setKeyListener(this);
        dialog.setItemClickListener(this);
        dialog.setAdapter(adapter);

        dialog.setTitle(R.string.settings_edition);
        dialog.setPositiveVisibility(View.GONE);
        dialog.setNegativeTextRes(R.string.popup_dialog_btn_done);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TaskRunner.showDialog(dialog);
    }

    /**
     * Leaves only the tapped row checked, giving radio-button behaviour across the list.
     */
    private void markSelected(int position) {
        for (int i = 0; i < items.size(); ++i) {
            SettingsItem item = items.get(i);
            if (i != position) {
                item.checked = false;
            } else {
                item.checked = true;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        markSelected(position);
        adapter.notifyDataSetChanged();

        // In launch mode the choice is only remembered here; it is stored when the positive button
        // is pressed.
        if (singleChoice) {
            dialog.setPositiveTextColor(R.color.popup_dialog_title_text_color);
            dialog.setPositiveClickable(true);
            selectedIndex = position;
        } else {
            String newEdition = editionCodes[position];
            // Storing and notifying happen only on a real change; tapping the row that is already
            // checked just logs the edition and closes.
            if (!StringUtils.equalsText(currentEdition, newEdition)) {
                AppSettings.getInstance().setEdition(newEdition);
                if (listener != null) {
                    listener.onSettingChanged("edition");
                }
            }
            TrackHelper.trackEdition(newEdition);
            TaskRunner.dismissDialog(dialog);
        }
    }

    /**
     * Passes on the data URI of the intent that started the host activity. The guide opens when
     * the resource flag enables it and the guide still needs showing. Preference picking is
     * considered only when that flag is off. Every other case opens MainActivity, including a
     * guide flag that is on when the guide has already been seen.
     */
    private void launchNextScreen() {
        Intent intent = new Intent();
        intent.setData(activity.getIntent().getData());
        Resources resources = activity.getResources();
        boolean guideEnabled = resources.getBoolean(R.bool.guideEnabled);
        if (guideEnabled && GuideActivity.shouldShowGuide(activity)) {
            intent.setClass(activity, GuideActivity.class);
        } else if (!guideEnabled && WidgetPreferences.shouldShowPreferences(activity)) {
            boolean isDefaultEnabled = WidgetPreferences.isDefaultEnabled(activity);
            Class<?> clazz;
            // The default-enabled flag picks which of the two preference-picking activities opens.
            if (isDefaultEnabled) {
                clazz = UserPreferencesPickingActivityNew.class;
            } else {
                clazz = UserPreferencesPickingActivity.class;
            }
            intent.setClass(activity, clazz);
        } else {
            intent.setClass(activity, MainActivity.class);
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_gradient_in, R.anim.tiny_settings_slide_out_right);
        // The host activity is finished, so back from the next screen does not return to it.
        activity.finish();
    }

    @Override
    public void onPositiveClick() {
        // Reads selectedIndex from onItemSelected; the button only becomes clickable after a row
        // has been tapped.
        String edition = editionCodes[selectedIndex];
        AppSettings.getInstance().setEdition(edition);
        TaskRunner.dismissDialog(dialog);
        launchNextScreen();
    }

    @Override
    public void onNegativeClick() {
        TaskRunner.dismissDialog(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            TaskRunner.dismissDialog(this.dialog);
            // In launch mode, leaving without a choice also closes the host activity.
            if (singleChoice) {
                activity.finish();
            }
        }
        return false;
    }

}
