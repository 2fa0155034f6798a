/*
 * Tests sign-in from the Me tab's avatar. openAccount switches to the Me tab, taps the avatar and
 * returns the screen that opens. facebookAnswersSignedIn plays the SDK's part by reflection: it
 * builds an access token and a login result through non-public constructors and hands them to the
 * callback LoginManager holds. The Facebook test covers a cancel, a sign-in the server answers as
 * u1, and sign-out. The others check that VK, Odnoklassniki, Twitter and Google failures or
 * cancels leave no account and are reported as each flow does.
 */
package io.topstory.news.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TabHost;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.topstory.news.AppHarness;
import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.account.TwitterActivity;
import io.topstory.news.settings.SettingsTest;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

/** Sign-in from the Me tab: the SDK's cancel, the account server's answer, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    public static Activity openAccount(Activity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab index 4 is the Me tab, as in SettingsTest; the pump lets the avatar be laid out
        // before the click.
        AppHarness.pump(200);
        main.findViewById(R.id.avatar_view).performClick();
        // Returns whatever activity is on top within 1000 ms; callers check its type.
        return AppHarness.follow(main, 1000);
    }

    /** What the Facebook SDK hands its login callback when the user signs in. */
    @SuppressWarnings("unchecked")
    public static void facebookAnswersSignedIn(String userId, String token) throws Exception {
        // The callback is read from LoginManager's non-public field, so the login button must
        // already have been clicked to register it; until then the field holds no callback and the
        // cast call fails.
        Field field = LoginManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        // The constructor takes (token, userId), so they are passed in that order, the reverse of
        // this method's own parameters.
        Constructor<AccessToken> accessToken = AccessToken.class.getDeclaredConstructor(String.class, String.class);
        accessToken.setAccessible(true);
        Constructor<LoginResult> result = LoginResult.class.getDeclaredConstructor(AccessToken.class);
        result.setAccessible(true);
        ((FacebookCallback<LoginResult>) field.get(LoginManager.getInstance()))
                .onSuccess(result.newInstance(accessToken.newInstance(token, userId)));
    }

    @Test
    public void facebookCancelThenServerSignInThenSignOutClearsTheAccount() throws Exception {
        Activity main = SettingsTest.launchReturningUser();
        Activity account = openAccount(main);
        assertTrue(account.getClass().getName(), account instanceof AccountActivity);

        account.findViewById(R.id.facebook_login).performClick();
        // Nothing answers the click, which the test treats as a cancel: no account, no toast, and
        // the screen stays open.
        AppHarness.pump(500);
        assertNull(AccountManager2.getInstance().getAccount());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(account.isFinishing());

        facebookAnswersSignedIn("fb1001", "fb-token");
        // Success closes the account screen once the sso_login answer is applied, and the server's
        // answer makes the user u1.
        assertTrue(AppHarness.waitFor(account::isFinishing, 5000));
        assertEquals("u1", AccountManager2.getInstance().getAccount().getUserId());
        List<StandInServer.Received> login = AppHarness.server().received("/api/2/user/sso_login/facebook");
        // The newest request to the endpoint must carry the user id the SDK reported, as uid.
        assertTrue(login.get(login.size() - 1).body().contains("uid=fb1001"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "account_file");
        assertTrue(file.exists());
        // The signed-in user's name must reach the main screen within 3000 ms.
        assertTrue(AppHarness.screen(main).toString(), AppHarness.waitFor(() -> AppHarness.screen(main).contains("Ann"), 3000));

        // The session token is kept before sign-out so the server's session record can be checked
        // afterwards.
        String session = AccountManager2.getInstance().getAccount().getToken();
        account = openAccount(main);
        account.findViewById(R.id.log_out_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // Sign-out clears the account and deletes its file before the next line runs, while the
        // logout request is polled because it is sent later.
        assertNull(AccountManager2.getInstance().getAccount());
        assertFalse(file.exists());
        assertTrue(AppHarness.waitFor(() -> !AppHarness.server().received("/api/2/user/logout").isEmpty(), 3000));
        // After logout the server no longer maps the session to a user.
        assertNull(AppHarness.server().store().sessionUser(session));
    }

    @Test
    public void vkOkAndTwitterSignInReachTheirStandInsAndReportTheCancel() {
        // VK and Odnoklassniki are offered in the Russian edition.
        AppHarness.returningUser("ru_RU");
        // The launch uses ru_RU directly instead of SettingsTest's en_SA helper.
        Activity main = AppHarness.launch(AppHarness.launcherIntent());
        final Activity account = openAccount(main);

        // VK opens nothing; its cancel comes back through the activity result and is only logged.
        account.findViewById(R.id.optional_login_item_one).performClick();
        // The cancel is fed back as an activity result with request code 282; it is only logged
        // under the AccountManager tag, with no toast and no closing.
        shadowOf(account).callOnActivityResult(282, Activity.RESULT_CANCELED, null);
        AppHarness.pump(200);
        assertTrue(ShadowLog.getLogsForTag("AccountManager").stream()
                .anyMatch(log -> log.msg.startsWith("onVKAuthorizeFailed")));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(account.isFinishing());

        // Odnoklassniki's cancel shows the unknown-error toast and hides the progress.
        account.findViewById(R.id.optional_login_item_two).performClick();
        // Polled because the toast appears only after the Odnoklassniki flow fails.
        assertTrue(AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null, 3000));
        assertEquals(account.getString(R.string.err_unknown), ShadowToast.getTextOfLatestToast());
        // The progress dialog shown for the click is closed by the time the toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Twitter opens its screen, which reports the refused request token and closes.
        account.findViewById(R.id.twitter_login).performClick();
        Activity twitter = AppHarness.follow(account, 1000);
        assertTrue(twitter.getClass().getName(), twitter instanceof TwitterActivity);
        // The failure toast is polled because the token request fails only after the Twitter
        // screen has opened.
        assertTrue(AppHarness.waitFor(() -> account.getString(R.string.account_login_failed)
                .equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(AccountManager2.getInstance().getAccount());
    }

    @Test
    public void googleChooserCancelComesBackThroughTheActivityResult() {
        // Google sign-in is offered where Google services are installed.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.applicationInfo = new ApplicationInfo();
        gsf.applicationInfo.packageName = gsf.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
        Activity main = SettingsTest.launchReturningUser();
        Activity account = openAccount(main);
        account.findViewById(R.id.google_login).performClick();
        AppHarness.pump(200);
        // A progress dialog shows while the chooser is out.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult chooser = shadowOf(account).getNextStartedActivityForResult();
        StringBuilder seen = new StringBuilder();
        // Started-for-result intents are drained until the one with request code 1601; any others
        // are collected into the failure message in case it never appears.
        while (chooser != null && chooser.requestCode != 1601) {
            seen.append(chooser.requestCode).append(chooser.intent).append(' ');
            chooser = shadowOf(account).getNextStartedActivityForResult();
        }
        assertNotNull(seen.toString(), chooser);

        // Answering that intent with RESULT_CANCELED closes the progress dialog, with no toast, no
        // account and the screen left open.
        shadowOf(account).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        AppHarness.pump(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(AccountManager2.getInstance().getAccount());
        assertFalse(account.isFinishing());
    }
}
