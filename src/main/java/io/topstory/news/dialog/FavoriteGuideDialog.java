/*
 * Shows a themed guide card that offers to open the account screen. The constructor inflates the
 * layout, themes each view for day or night mode through NightModeUtils, and makes the dialog the
 * click handler for the close image and the action text. A click on either one dismisses the
 * dialog. The action click first starts AccountActivity. Either click then records a flag in the
 * default shared preferences.
 */
package io.topstory.news.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.TaskRunner;

import io.topstory.news.account.AccountActivity;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

public class FavoriteGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept to inflate the layout, resolve theme resources, start AccountActivity and open
     * preferences. It holds the context passed in.
     */
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;

    public FavoriteGuideDialog(Context context) {
        super(context, AppResources.style.CharmDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so no layout params from a parent apply here. setContentView at
        // the end attaches it to the dialog window.
        View content = LayoutInflater.from(context).inflate(AppResources.layout.notification_favorite_guide, null);
        TaskRunner.setBackground(content, NightModeUtils.getThemeDrawable(context, AppResources.drawable.card_mask));

        iconView = (ImageView) content.findViewById(AppResources.id.icon);
        // This first icon is themed once. The field is then reassigned below, so onClick never
        // compares against this view.
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.card_cancel_favorite));

        titleView = (TextView) content.findViewById(AppResources.id.title);
        titleView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.title_text_color));
        // Keeps the inflated typeface's family and only adds bold.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setText(AppResources.string.favorite_popup_title);

        subtitleView = (TextView) content.findViewById(AppResources.id.subtitle);
        subtitleView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.title_text_color));
        subtitleView.setText(AppResources.string.favorite_popup_subtitle);

        actionView = (TextView) content.findViewById(AppResources.id.action);
        TaskRunner.setBackground(actionView,
                NightModeUtils.getThemeDrawable(context, AppResources.drawable.guide_popup_btn));
        actionView.setTextColor(NightModeUtils.getThemeColor(context, AppResources.color.green_dark));
        actionView.setOnClickListener(this);
        actionView.setText(AppResources.string.favorite_popup_action);

        // From here on the icon field holds the close button
        iconView = (ImageView) content.findViewById(AppResources.id.close);
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.close));
        iconView.setOnClickListener(this);

        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because the two fields hold the exact views registered as
        // click targets.
        if (v == iconView) {
            TaskRunner.dismissDialog(this);
        } else if (v == actionView) {
            context.startActivity(new Intent(context, AccountActivity.class));
            TaskRunner.dismissDialog(this);
        }

        // Runs after either branch, so closing and accepting both store the flag. The edit goes
        // through EditorCommitter rather than a direct commit.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("prefs_has_user_click_favorite", true);
        EditorCommitter.getInstance().commitEditor(editor);
    }
}
