/*
 * Adapter that shows the names of news tabs as popup menu rows. It keeps the given list by
 * reference and reuses rows through a ViewHolder stored in each row's tag. Each row's themed
 * background and text color are applied only when the row is inflated.
 */
package io.topstory.news.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private List<NewsTab> items;
    private Context context;

    public TextListAdapter(Context context, List<NewsTab> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NewsTab getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params come from the list
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_menu, null);
            holder = new ViewHolder(this);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            // Theme colors are set only on a new row. A recycled row keeps the colors of the theme
            // it was created under.
            TaskRunner.applyBackground(holder.textView,
                    NightModeUtils.getThemeDrawable(context, R.drawable.selectable_button));
            holder.textView.setTextColor(NightModeUtils.getThemeColor(context, R.color.popup_menu_text_color));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(getItemAt(position).name);
        return convertView;
    }
}
