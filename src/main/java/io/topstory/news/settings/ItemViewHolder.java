/*
 * Holds one option row's title and radio views, kept as the row's tag.
 */
package io.topstory.news.settings;

import android.widget.RadioButton;
import android.widget.TextView;

class ItemViewHolder {
    public TextView titleView;
    public RadioButton radioButton;
}
