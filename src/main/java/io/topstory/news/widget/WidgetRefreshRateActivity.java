/*
 * Lets the user pick the widget refresh rate from parallel resource arrays of labels and hour
 * values. It marks the stored rate as checked and moves the check on each item click. Pressing OK
 * saves the chosen value to AppSettings, where NewsWidgetService reads it the next time it
 * schedules its alarm. NewsWidgetProvider opens this screen on the first options change after the
 * widget is enabled.
 */
package io.topstory.news.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorsania.util.StringUtils;

import io.topstory.news.settings.AppSettings;
import io.topstory.news.settings.OptionAdapter;
import io.topstory.news.settings.SettingsItem;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetRefreshRateActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<SettingsItem> items;
    private OptionAdapter adapter;

    private String[] labels;
    /**
     * Parallel to labels, so values[i] is the rate for labels[i].
     */
    private int[] values;

    private int selectedIndex;
    private int currentRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadItems();
        setContentView(R.layout.activity_widget_refresh_rate);
        ListView customListView = (ListView) findViewById(R.id.customlistview);
        customListView.setAdapter(adapter);
        customListView.setOnItemClickListener(this);
        findViewById(R.id.activity_relativelayout_btncancelconfirm_antistickyview_ok).setOnClickListener(this);
    }

    private void loadItems() {
        items = new ArrayList<SettingsItem>();
        labels = getResources().getStringArray(R.array.refresh_title);
        values = getResources().getIntArray(R.array.refresh_value);
        currentRate = AppSettings.getInstance().getRefreshRate();
        for (int i = 0; i < labels.length; i++) {
            boolean checked = values[i] == currentRate;
            items.add(new SettingsItem(labels[i], checked));
            if (checked) {
                // If no value matches the stored rate, selectedIndex stays 0 and nothing starts
                // checked. The first click then unchecks item 0 and checks the chosen item.
                selectedIndex = i;
            }
        }

        adapter = new OptionAdapter(this, items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecks the previous item before checking the new one, so at most one item stays
        // checked.
        items.get(selectedIndex).checked = false;
        selectedIndex = position;
        items.get(selectedIndex).checked = true;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_relativelayout_btncancelconfirm_antistickyview_ok) {

            int rate = values[selectedIndex];
            // The setting is written only when the choice differs from the rate loaded at start.
            // Leaving without OK saves nothing.
            if (!StringUtils.objectsEqual(currentRate, rate)) {
                currentRate = rate;
                AppSettings.getInstance().setRefreshRate(rate);
            }

            finish();
        }
    }
}
