/*
 * Lists the report reasons as checkbox rows. The constructor builds one ReportOption per reason
 * from three parallel resource arrays. setSelectedIndex changes the selection and redraws the
 * list. getView draws each row's text and checkbox from the options and the selected index.
 * getSelectedOption is how callers read the choice.
 */
package io.topstory.news;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The report reasons, read from the report_reason_* arrays in that order; the last one is the
 * reason that takes free text. At most one reason is selected.
 */
class NewsReportAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReportOption> options = new ArrayList<>();
    /**
     * -1 means no reason picked. Any index outside the list also gives no selection in
     * getSelectedOption.
     */
    private int selectedIndex = -1;

    public NewsReportAdapter(Context context) {
        this.context = context;
        Resources res = context.getResources();
        String[] keys = res.getStringArray(R.array.report_reason_keys);
        String[] texts = res.getStringArray(R.array.report_reason_texts);
        int[] reasons = res.getIntArray(R.array.report_reason_values);
        // Stops at the shortest array. Example: 6 keys, 6 texts and 5 values give 5 options, and
        // the sixth key and text are dropped.
        for (int i = 0; i < keys.length && i < texts.length && i < reasons.length; i++) {
            options.add(new ReportOption(keys[i], reasons[i], texts[i]));
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws all rows so the old checkbox turns off and the new one on. Only one index is
        // stored, so picking a reason clears the previous one.
        notifyDataSetChanged();
    }

    /**
     * Null until a reason is picked.
     */
    public ReportOption getSelectedOption() {
        // Example: with 5 options, index 5 or -1 gives null rather than an exception.
        return selectedIndex >= 0 && selectedIndex < options.size() ? options.get(selectedIndex) : null;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so both the text and the checkbox are set on every call. This keeps a
        // recycled row from showing another reason's state.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.report_reason_item, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.report_reason_text);
        textView.setText(options.get(position).getText());
        // Theme colours and drawables are read on each draw, so calling notifyDataSetChanged after
        // a night-mode switch restyles the rows.
        textView.setTextColor(NightModeUtils.getThemeColor(context, R.color.report_text));
        ImageView checkView = (ImageView) view.findViewById(R.id.report_reason_check);
        checkView.setImageDrawable(NightModeUtils.getThemeDrawable(context,
                position == selectedIndex ? R.drawable.checkbox_on : R.drawable.checkbox_off));
        return view;
    }
}
