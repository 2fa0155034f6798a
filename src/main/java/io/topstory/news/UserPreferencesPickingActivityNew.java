/*
 * Shows interest categories as toggle buttons and records which tab positions the user has
 * checked. It then starts MainActivity, passing the chosen names, or passing none when the user
 * skips. onCreate loads the category titles and builds one styled button per title. Each tap goes
 * from itemClickListener through selectionStore into selectedItems, and updateConfirmButton then
 * reads that map to recolor and enable the confirm button. Confirm and skip both send tracking
 * events, start MainActivity from a copy of the incoming intent and finish this screen.
 */
package io.topstory.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.view.ItemClickListener;
import io.topstory.news.subscription.view.TabSheetLayout;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.widget.WidgetPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserPreferencesPickingActivityNew extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Maps each tab position to whether it is checked. Toggling a position off stores false rather
     * than removing it, so every read goes through WidgetPreferences.countChecked or
     * getCheckedNames. The map is created in initViews before the tabs are installed.
     */
    SparseArray<Boolean> selectedItems;

    private TextView confirmButton;
    private TextView skipButton;


    private String[] titles;
    private TabSheetLayout tabSheet;


    /**
     * Parallel to colorResIds: one style index picks both the icon and the text color, and
     * randomOtherIndex assumes exactly five entries in each array.
     */
    private final int[] iconResIds = new int[]{
            AppResources.drawable.interest_picking_candy,
            AppResources.drawable.interest_picking_cow,
            AppResources.drawable.interest_picking_donkey,
            AppResources.drawable.interest_picking_fork,
            AppResources.drawable.interest_picking_heart,
    };

    final int[] colorResIds = new int[]{
            AppResources.color.title_card_candy,
            AppResources.color.title_card_cow,
            AppResources.color.title_card_donkey,
            AppResources.color.title_card_fork,
            AppResources.color.title_card_heart,
    };

    /**
     * Style index given to the previous button. It starts at -1, which nextInt(5) never returns,
     * so the first button may take any style.
     */
    private int currentIndex = -1;

    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set and the screen tracked before super.onCreate runs.
        setTitle("ChooseGuide");
        TrackUtil.trackScreen("ChooseGuide");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_user_preferences_picking_new);
        WidgetPreferences.disableUserPreferences(this);
        // The same array supplies the button labels and is later passed to getCheckedNames to turn
        // checked positions back into names.
        titles = getResources().getStringArray(AppResources.array.interest_category);
        initViews();
    }

    private void initViews() {
        findViewById(AppResources.id.currents_title_back_image).setOnClickListener(this);
        confirmButton = (TextView) findViewById(AppResources.id.confirm_button);
        skipButton = (TextView) findViewById(AppResources.id.skip_button);
        selectedItems = new SparseArray<>();

        tabSheet = (TabSheetLayout) findViewById(AppResources.id.tab_sheet);
        // The listener is attached before setTabs so the tabs are created with it in place.
        tabSheet.setListener(itemClickListener);
        tabSheet.setTabs(createToggleButtons(titles));

        // Nothing is selected yet, so this shows the gray, disabled state.
        updateConfirmButton();
        confirmButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private List<View> createToggleButtons(String[] titles) {
        List<View> result = new ArrayList<>();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                ToggleButton button = (ToggleButton) LayoutInflater.from(this).inflate(AppResources.layout.custom_interest_tab_button, null);

                button.setText(titles[i]);
                button.setTextOn(titles[i]);
                button.setTextOff(titles[i]);

                // Each button's style differs from the one before it, so neighbouring buttons
                // never share an icon and color. For example, after index 2 a draw of 2 is retried
                // until it gives 0, 1, 3 or 4.
                currentIndex = randomOtherIndex(currentIndex);
                button.setTextColor(NightModeUtils.getThemeColor(this, colorResIds[currentIndex]));
                // The tag keeps the style index so itemClickListener can restore this button's
                // category color later.
                button.setTag(currentIndex);

                TaskRunner.setDrawable(button, NightModeUtils.getThemeDrawable(this, iconResIds[currentIndex]));

                result.add(button);
                // The height change is posted so it runs later, when run() can read the button's
                // layout params after it has joined the sheet.
                adjustButtonHeight(button);
            }
        }
        return result;
    }

    private void adjustButtonHeight(final ToggleButton button) {
        button.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = button.getLayoutParams();
                params.height = getResources().getDimensionPixelSize(AppResources.dimen.interest_column_framework_tab_picking_sheet_strip_height);
            }
        });
    }

    // Picks a random index in [0, 5) that differs from the given one.
    private int randomOtherIndex(int selected) {
        // Retries recursively until the draw differs; each draw has a one-in-five chance of
        // matching, so about 1.25 draws are expected.
        int other = random.nextInt(5);
        return selected == other ? randomOtherIndex(selected) : other;
    }

    final void updateConfirmButton() {
        int count = WidgetPreferences.countChecked(selectedItems);
        // A count above zero chooses the blue background and text; zero chooses gray.
        TaskRunner.setDrawable(confirmButton, NightModeUtils.getThemeDrawable(this, count > 0 ? AppResources.drawable.interest_picking_list_blue_bg : AppResources.drawable.interest_picking_list_gray_bg));
        confirmButton.setTextColor(NightModeUtils.getThemeColor(this, count > 0 ? AppResources.color.picking_interest_words_blue : AppResources.color.picking_interest_words_gray));
        confirmButton.setEnabled(WidgetPreferences.countChecked(selectedItems) > 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AppResources.id.confirm_button == id) {
            TrackHelper.trackGuide("finish", Integer.toString(WidgetPreferences.countChecked(selectedItems)));
            List<String> categories = WidgetPreferences.getCheckedNames(selectedItems, titles);
            for (String s : categories){
                TrackHelper.trackGuide("click", s);
                TrackUtil.trackInterestSelection("finish", s);
            }
            // false means this is not a skip, so the checked category names are attached to the
            // intent.
            openMainActivity(false);
            finish();
        } else if (AppResources.id.skip_button == id) {
            TrackHelper.trackGuide("skip", null);
            TrackUtil.trackInterestSelection("skip", null);
            openMainActivity(true);
            finish();
        }
    }

    private void openMainActivity(boolean skip) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        if (!skip) {
            intent.putStringArrayListExtra("user_preferences", WidgetPreferences.getCheckedNames(selectedItems, titles));
        }
        startActivity(intent);
        overridePendingTransition(AppResources.anim.fade_in, AppResources.anim.fade_out);
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Reads the state before flipping it, so the color below is chosen by the old state. A
            // button that was checked goes back to its category color from the tag; otherwise it
            // takes interest_tab_unselected_color.
            boolean checked = selectionStore.isItemToggled(position);
            selectionStore.onItemToggled(!checked, position);
            ToggleButton button = (ToggleButton) view;
            int colorResId = checked ? colorResIds[(int) view.getTag()] : AppResources.color.interest_tab_unselected_color;
            button.setTextColor(NightModeUtils.getThemeColor(UserPreferencesPickingActivityNew.this, colorResId));
        }
    };

    ItemToggleListener selectionStore = new ItemToggleListener() {
        @Override
        public void onItemToggled(boolean checked, int position) {
            // Every toggle refreshes the confirm button, so it is enabled exactly while
            // countChecked reports a value above zero.
            selectedItems.put(position, checked);
            updateConfirmButton();
        }

        @Override
        public boolean isItemToggled(int position) {
            // Positions never toggled default to false.
            return selectedItems.get(position, false);
        }
    };
}
