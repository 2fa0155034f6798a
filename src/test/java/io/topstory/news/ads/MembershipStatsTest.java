/*
 * Tests ad-free membership and statistics events under Robolectric. The billing service is a
 * process-wide singleton, so it is reset before and after each test to keep one test's purchases
 * out of the next. Membership is read from AdMemberDataHelper after a launch. Events are read from
 * what the harness's server received.
 */
package io.topstory.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;

import io.topstory.news.AppHarness;
import io.topstory.news.advertmember.AdMemberDataHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Ad-free membership over the unpaid billing stand-in, and statistics sessions. */
@RunWith(RobolectricTestRunner.class)
public class MembershipStatsTest {

    @Before
    public void returningUser() {
        InAppBillingService.reset();
        AppHarness.returningUser("en_SA");
    }

    @After
    public void forgetPurchases() {
        InAppBillingService.reset();
    }

    @Test
    public void unpaidUserHasNoMembership() {
        AppHarness.launch(AppHarness.launcherIntent());
        assertFalse(AdMemberDataHelper.hasMembership());
    }

    @Test
    public void ownedPurchaseIsConsumedAndGivesItsDaysOfMembership() {
        InAppBillingService billing = InAppBillingService.getInstance();
        billing.putSkuDetails("viplevel1", "One month", "$1.99");
        long bought = System.currentTimeMillis();
        // The purchase time is now, so the days the SKU grants start at the launch below.
        billing.addPurchase(RuntimeEnvironment.getApplication().getPackageName(), "viplevel1", bought, "SWzD2zv3UPVDVsWlE");

        AppHarness.launch(AppHarness.launcherIntent());
        // Membership is granted in the background after launch, so the test polls for it for up to
        // 3000 ms.
        assertTrue(AppHarness.waitFor(AdMemberDataHelper::hasMembership, 3000));
        // A consumed purchase leaves the owned in-app list empty; 3 is the billing API version
        // passed to getPurchases.
        assertEquals(0, billing.getPurchases(3, RuntimeEnvironment.getApplication().getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
    }

    @Test
    public void firstStartSendsTheActivateAndLaunchSystemEvents() {
        AppHarness.launch(AppHarness.launcherIntent());
        // Only the launch event is waited for; the activate event must already have arrived by
        // then.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().ads().events().stream()
                .anyMatch(e -> "__##LAUNCH##__".equals(e.optString("key"))), 5000));
        assertTrue(AppHarness.server().ads().events().stream()
                .anyMatch(e -> "__##ACTIVATE##__".equals(e.optString("key"))));
    }

    @Test
    public void sessionEventsReachTheStatisticsServerWhenTheAppPauses() {
        Activity top = AppHarness.launch(AppHarness.launcherIntent());
        // Counting first makes get(before) the first event sent after the pause.
        int before = AppHarness.server().ads().events().size();
        // performPause is called by reflection to run the activity's pause path, which sends the
        // session's events.
        ReflectionHelpers.callInstanceMethod(top, "performPause");
        assertTrue(AppHarness.waitFor(() -> AppHarness.server().ads().events().size() > before, 5000));
        JSONObject event = AppHarness.server().ads().events().get(before);
        assertTrue(event.toString(), event.has("key") && event.has("ts"));
    }
}
