/*
 * Presents an interest picker: titles and icons from paired resource arrays become grid items, a
 * SparseArray records checked positions, and Done or Skip opens MainActivity. Grid cells report
 * taps through itemCheckListener, which updates the selection and the Done button's look and
 * enabled state. On Done the checked titles are tracked and passed in the user_preferences extra;
 * on Skip no selection is passed.
 */
package io.topstory.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.widget.WidgetPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class UserPreferencesPickingActivity extends BaseActionBarActivity implements View.OnClickListener {

    private GridView gridView;
    private TextView skipButton;
    TextView doneButton;
    int[] itemSize;

    private UserPreferencesGridAdapter adapter;
    private ArrayList<Map<String, Object>> itemList;
    SparseArray<Boolean> selectedItems;

    ItemCheckListener itemCheckListener = new ItemCheckListener() {
        @Override
        public void onItemChecked(boolean checked, int position) {
            // Unchecking stores false rather than removing the key, so the array can hold false
            // entries; counts come from WidgetPreferences.countChecked, and Done is enabled only
            // while that count is above zero.
            selectedItems.put(position, checked);
            updateDoneButton();
            doneButton.setEnabled(WidgetPreferences.countChecked(selectedItems) > 0);
        }

        @Override
        public boolean isItemChecked(int position) {
            // Positions never touched read as false.
            return selectedItems.get(position, false);
        }
    };

    private TypedArray icons;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("ChooseGuide");
        TrackUtil.trackScreen("ChooseGuide");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_user_preferences);

        WidgetPreferences.disableUserPreferences(this);

        // The two arrays are paired by index; buildItems loops over titles, so the title count
        // sets the number of items.
        icons = getResources().obtainTypedArray(AppResources.array.user_preference_icons);
        titles = getResources().getStringArray(AppResources.array.user_preference_titles);

        initViews();
    }

    private void initViews() {
        gridView = (GridView) findViewById(AppResources.id.user_preferences_grid);
        doneButton = (TextView) findViewById(AppResources.id.user_preference_done);
        skipButton = (TextView) findViewById(AppResources.id.user_preference_skip);

        // selectedItems and itemSize are set before the adapter is attached, because
        // itemCheckListener reads selectedItems as cells are bound.
        selectedItems = new SparseArray<Boolean>();
        itemList = buildItems();
        setupGrid(3);

        adapter = new UserPreferencesGridAdapter(this, this);
        adapter.setItems(itemList);
        gridView.setAdapter(adapter);

        // Paints Done for the empty starting selection.
        updateDoneButton();

        doneButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    final void updateDoneButton() {
        // Only the look changes here, depending on whether at least one item is checked; enabling
        // happens in itemCheckListener.
        int checkedCount = WidgetPreferences.countChecked(selectedItems);
        TaskRunner.setBackground(doneButton, NightModeUtils.getThemeDrawable(this,
                checkedCount > 0 ? AppResources.drawable.edition_done
                        : AppResources.drawable.edition_done_disable));

        doneButton.setTextColor(NightModeUtils.getThemeColor(this,
                checkedCount > 0 ? AppResources.color.user_preferences_done_text_enabled
                        : AppResources.color.user_preferences_done_text));
    }

    private ArrayList<Map<String, Object>> buildItems() {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // getResourceId returns 0 when the entry at i is not a resource.
            item.put("image", icons.getResourceId(i, 0));
            item.put("text", titles[i]);
            items.add(item);
        }
        return items;
    }

    private void setupGrid(int columnNumber) {
        itemSize = calculateItemSize(this, columnNumber);
        gridView.setNumColumns(columnNumber);
        gridView.setColumnWidth(itemSize[0]);
    }

    /**
     * Splits the usable screen width into units; an item is 40 units wide.
     *
     * @return size: [0] - item width, [1] - unit size
     */
    public int[] calculateItemSize(Context context, int column) {
        int[] itemSize = new int[2];
        int width = DisplayManager.screenWidthPixel(context) - NewsUtil.getNavigationBarWidth(context)
                - DisplayManager.dipToPixel(40);
        // With 3 columns the divisor is 3 × 21 − 1 = 62, then the result is halved. If the width
        // left after removing the navigation bar and 40 dp is 960 px, size = 960 / 62 / 2 ≈ 7.74,
        // giving an item width of (int)(7.74 × 40) = 309 px and a unit size of 7 px.
        float size = width / (column * 21 - 1.0f) / 2.0f;
        itemSize[0] = (int) (size * 40);
        itemSize[1] = (int) (size);
        return itemSize;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Done tracks the checked count and each checked title, then opens MainActivity with the
        // selection; Skip tracks a skip and opens it without one. Both close the picker, and other
        // ids do nothing.
        if (AppResources.id.user_preference_done == id) {
            TrackHelper.trackGuide("finish", Integer.toString(WidgetPreferences.countChecked(selectedItems)));
            for (String checkedName : WidgetPreferences.getCheckedNames(selectedItems, titles)) {
                TrackHelper.trackGuide("click", checkedName);
                TrackUtil.trackInterestSelection("finish", checkedName);
            }
            launchMain(false);
            finish();
        } else if (AppResources.id.user_preference_skip == id) {
            TrackHelper.trackGuide("skip", null);
            TrackUtil.trackInterestSelection("skip", null);
            launchMain(true);
            finish();
        }
    }

    private void launchMain(boolean skip) {
        // Copying this activity's intent keeps the action, data and extras it was started with
        // before it is retargeted to MainActivity; only a launch that is not skipped adds the
        // user_preferences list.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        if (!skip) {
            intent.putStringArrayListExtra("user_preferences",
                    WidgetPreferences.getCheckedNames(selectedItems, titles));
        }
        startActivity(intent);
        overridePendingTransition(AppResources.anim.alpha_in, AppResources.anim.alpha_out);
    }

}
