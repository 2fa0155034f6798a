/*
 * Option list for the text zoom choices, where each row's label is drawn at the font size that row
 * offers.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;

import java.util.List;

/**
 * SettingsItem adapter.
 */
public class TextZoomAdapter extends OptionAdapter {

    public TextZoomAdapter(Context context, List<SettingsItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int dimenRes;
        // Row position maps to a size: 0 tiny, 2 medium, 3 large, 4 huge. Position 1 and any other
        // position fall to small, so the order of the zoom options must follow this mapping.
        switch (position) {
            case 0:
                dimenRes = AppResources.dimen.font_size_tiny;
                break;
            case 2:
                dimenRes = AppResources.dimen.font_size_medium;
                break;
            case 3:
                dimenRes = AppResources.dimen.font_size_large;
                break;
            case 4:
                dimenRes = AppResources.dimen.font_size_huge;
                break;
            default:
                dimenRes = AppResources.dimen.font_size_small;
        }
        TextView label = (TextView) view.findViewById(AppResources.id.text);
        // getDimensionPixelSize already converts to pixels, so the size is set in px to avoid
        // scaling it a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(dimenRes));
        return view;
    }
}
