/*
 * Pairs a server source entry with the BaseSource built from it, plus a checked flag that the
 * reminder dialog sets from the subscription database and reads to decide whether anything was
 * picked.
 */
package io.topstory.news.reminder;

import io.topstory.news.reminder.SubscriptionSourceInfo;
import io.topstory.news.subscription.data.BaseSource;

public class SubscriptionItem {
    SubscriptionSourceInfo info;
    private BaseSource source;
    /**
     * Starts false until the dialog's refresh sets it.
     */
    private boolean checked;

    public SubscriptionItem(SubscriptionSourceInfo info, BaseSource source) {
        this.info = info;
        this.source = source;
    }

    public SubscriptionSourceInfo getInfo() {
        return info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public BaseSource getSource() {
        return source;
    }
}
