/*
 * Sends share content through an email app picked from a system chooser. share builds a SENDTO
 * intent on the bare mailto scheme and puts the text and link, joined by buildText, in the body.
 * It adds a subject only when one is set, then starts the chooser under the content's chooser
 * title.
 */
package io.topstory.news.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 使用Email分享
 */
public class EmailShare extends SharePlatform {

    protected EmailShare(Context context, String displayName, Drawable icon) {
        super(context, "android.mail", displayName, icon);
    }

    @Override
    protected void share(Context context, ShareContent content) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        // The bare mailto scheme carries no address, so the recipient is left for the user to
        // enter in the chosen app.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, buildText(content.getText(), content.getUrl()));
        if (!TextUtils.isEmpty(content.getSubject())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getSubject());
        }
        context.startActivity(Intent.createChooser(intent, content.getChooserTitle()));
    }

    private String buildText(String text, String url) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.append(" ");
            builder.append(url);
        }
        return builder.toString();
    }

}
