/*
 * Builds a themed one-button dialog from resource ids and leaves the button's effect to
 * subclasses. The constructor inflates the layout and tints each view through NightModeUtils. It
 * wires the action button and, when isCloseable() allows, the close icon to this same click
 * listener. onClick runs onAction() only for the action button and then dismisses the dialog, so
 * subclasses never dismiss themselves.
 */
package io.topstory.news.subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

public abstract class ActionDialog extends Dialog implements View.OnClickListener {

    public ActionDialog(Context context, int iconId, int titleId, int messageId, int actionId) {
        super(context, R.style.NewsDialog);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.news_dialog_action, null);
        TaskRunner.setBackground(content, NightModeUtils.getThemeDrawable(context, R.drawable.dialog_background));

        ImageView icon = content.findViewById(R.id.icon);
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(this.context, iconId));

        TextView title = content.findViewById(R.id.title);
        title.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.dialog_title_color));
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setText(titleId);

        TextView message = content.findViewById(R.id.message);
        message.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.dialog_title_color));
        message.setText(messageId);

        actionButton = content.findViewById(R.id.action);
        TaskRunner.setBackground(actionButton, NightModeUtils.getThemeDrawable(this.context, R.drawable.dialog_button_background));
        actionButton.setTextColor(NightModeUtils.getThemeColor(this.context, R.color.button_text_color1));
        actionButton.setOnClickListener(this);
        actionButton.setText(actionId);

        ImageView close = content.findViewById(R.id.close);
        // isCloseable() is called from this superclass constructor, so an override runs before the
        // subclass's own fields are assigned and must not read them.
        if (isCloseable()) {
            close.setImageDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.common_close_icon));
            close.setOnClickListener(this);
            close.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden close icon takes no layout space.
            close.setVisibility(View.GONE);
        }

        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the stored button; a click on the close icon skips onAction
        // and only dismisses.
        if (v == actionButton) {
            onAction();
        }

        // Runs after onAction, so the dialog is dismissed for every click, whatever the action
        // did.
        TaskRunner.dismiss((DialogInterface) this);
    }

    protected abstract void onAction();

    /**
     * The default shows the close icon; NoticeDialog returns false to hide it.
     */
    protected boolean isCloseable() {
        return true;
    }

    private Context context;
    private TextView actionButton;

}
