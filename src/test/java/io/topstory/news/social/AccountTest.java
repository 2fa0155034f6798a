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
import io.topstory.news.settings.SettingsTest;
import io.topstory.now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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
        AppHarness.pump(200);
        main.findViewById(R.id.avatar_view).performClick();
        return AppHarness.follow(main, 1000);
    }

    /** What the Facebook SDK hands its login callback when the user signs in. */
    @SuppressWarnings("unchecked")
    public static void facebookAnswersSignedIn(String userId, String token) throws Exception {
        Field field = LoginManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        Constructor<AccessToken> accessToken = AccessToken.class.getDeclaredConstructor(String.class, String.class);
        accessToken.setAccessible(true);
        Constructor<LoginResult> result = LoginResult.class.getDeclaredConstructor(AccessToken.class);
        result.setAccessible(true);
        ((FacebookCallback<LoginResult>) field.get(LoginManager.getInstance()))
                .onSuccess(result.newInstance(accessToken.newInstance(token, userId)));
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
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.IntentForResult chooser = shadowOf(account).getNextStartedActivityForResult();
        StringBuilder seen = new StringBuilder();
        while (chooser != null && chooser.requestCode != 1601) {
            seen.append(chooser.requestCode).append(chooser.intent).append(' ');
            chooser = shadowOf(account).getNextStartedActivityForResult();
        }
        assertNotNull(seen.toString(), chooser);

        shadowOf(account).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        AppHarness.pump(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(AccountManager2.getInstance().getAccount());
        assertFalse(account.isFinishing());
    }
}
