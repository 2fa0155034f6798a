/*
 * Turns on the held server config's grey switch for en-sa, launches twice, and checks that the
 * config was stored in default preferences and applied. It checks the switch, the list ad count, a
 * hardware layer on the main container, push collection and the stored push config id. The change
 * is made in the server store shared with other tests, so the finally block removes the key even
 * when an assertion fails.
 */
package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import io.topstory.news.AppHarness;
import io.topstory.news.config.OperationConfigHelper;
import io.topstory.news.util.ConfigurationHelper;
import io.topstory.now.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote configuration: fetched at start, kept in prefs, applied by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void configsFetchedAtStartAreKeptAndTheGreySwitchApplied() throws Exception {
        JSONObject grey = AppHarness.server().store().held("operation_config").getJSONObject("grey_switch");
        grey.put("en-sa", 1);
        try {
            Activity main = SettingsTest.launchReturningUser();
            // The second launch's main activity is the one checked, so the config fetched and kept
            // on the first start must be in effect here.
            main = SettingsTest.launchReturningUser();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            assertEquals(1, new JSONObject(prefs.getString("operation_config", "{}"))
                    .getJSONObject("grey_switch").getInt("en-sa"));
            assertEquals(3, OperationConfigHelper.getMaxNewsListAdShown());
            assertTrue(OperationConfigHelper.isGreySwitchOn());
            // The hardware layer on main_container is the visible sign that the main screen
            // applied the grey switch.
            assertEquals(View.LAYER_TYPE_HARDWARE, main.findViewById(R.id.main_container).getLayerType());
            assertTrue(ConfigurationHelper.isCollectPushEnabled(main));
            // The push config is stored as its own preference entry alongside the operation
            // config.
            assertEquals(1, new JSONObject(prefs.getString("push_config", "{}")).getInt("id"));
        } finally {
            grey.remove("en-sa");
        }
    }
}
