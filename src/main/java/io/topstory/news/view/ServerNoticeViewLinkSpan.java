/*
 * Handles clicks on the link part of ServerNoticeView's text. It starts an ACTION_VIEW intent for
 * the URI stored in the server_notice_other_path_link_value string, then records an "other_way"
 * event with the link text.
 */
package io.topstory.news.view;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R.string;

class ServerNoticeViewLinkSpan extends ClickableSpan {

    final ServerNoticeView owner;

    final String linkText;

    ServerNoticeViewLinkSpan(ServerNoticeView owner, String linkText) {
        super();
        this.owner = owner;
        this.linkText = linkText;
    }

    @Override
    public void onClick(View widget) {

        Uri uri = Uri.parse(owner.getResources().getString(string.server_notice_other_path_link_value));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.getContext().startActivity(intent);

        // Drops the final character of the link text before tracking it. linkText must be
        // non-empty, or substring throws.
        String text = linkText.substring(0, linkText.length() - 1);
        TrackHelper.trackError("other_way", text);
        TrackUtil.trackError("other_way", text);
    }

}
