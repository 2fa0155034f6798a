/*
 * Shared launch helpers for the misc tests. launch sets up a returning user and a fresh process,
 * remakes two holder singletons and binds the data sync service to the app. It then starts
 * StartActivity with the given intent and follows it to the screen it opens. open and
 * openWhileRunning wrap a link in a view intent aimed at StartActivity, as a cold start or while
 * the app runs. tapTab finds a bottom tab through withText, and next reads the last started intent
 * from an activity or, failing that, the application.
 */
package io.topstory.news.misc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.topstory.news.AppHarness;
import io.topstory.news.StartActivity;
import io.topstory.news.datasync.DataSyncService;
import io.topstory.now.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch helpers for the video, search, discovery, Me, exit guide, deep link and widget tests. */
final class MiscRun {
    private MiscRun() {
    }

    /** A returning user (edition chosen, guide and interests done) starting the app with intent. */
    static Activity launch(Intent intent) {
        AppHarness.returningUser("en_SA");
        // AppHarness.launch, but the holders' singletons (made when their class loads) are made
        // again after newProcess clears them, as a new process would.
        AppHarness.newProcess();
        // Each holder's static instance is remade only when newProcess has left it null, through
        // the field type's no-argument constructor even if private.
        for (String name : new String[] {"io.topstory.news.advert.AdvertConfigHolder",
                "io.topstory.news.analytics.TrackerHolder"}) {
            try {
                java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                if (field.get(null) == null) {
                    java.lang.reflect.Constructor<?> ctor = field.getType().getDeclaredConstructor();
                    ctor.setAccessible(true);
                    field.set(null, ctor.newInstance());
                }
            } catch (ReflectiveOperationException e) {
                // A missing class, field or constructor stops the launch with an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        AppHarness.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no services by itself, so a created DataSyncService's binder is handed
        // to any bindService call for that component.
        DataSyncService service = Robolectric.setupService(DataSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataSyncService.class),
                service.onBind(new Intent(app, DataSyncService.class)));
        Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // StartActivity hands on to the real screen; follow returns it, waiting up to 8 seconds.
        return AppHarness.follow(start, 8000);
    }

    static Activity launch() {
        return launch(AppHarness.launcherIntent());
    }

    /** The app opened from a link, as the browser or another app sends it. */
    static Activity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An explicit component sends the link straight to StartActivity, with no intent
        // resolution.
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        return launch(intent);
    }

    /** A link opened while the app runs: the intent the new StartActivity hands it on to. */
    static Intent openWhileRunning(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        Activity start = AppHarness.start(intent);
        AppHarness.pump(300);
        // StartActivity must finish once it has handed the link on; the 300 ms pump gives it time
        // to.
        org.junit.Assert.assertTrue(start.isFinishing());
        // The intent returned is only recorded, not started, so callers choose whether to start
        // it.
        return next(start);
    }

    /** Taps the bottom tab with the given title ("News", "Video", "Discovery", "Me"). */
    static void tapTab(Activity main, String title) {
        // The title must exist under the tab host, or the climb below fails on null.
        View tab = withText(main.findViewById(android.R.id.tabhost), title);
        // Climbs from the title text to its R.id.container ancestor, the view that takes the tab's
        // click; the pump afterwards lets the tab's page load.
        while (tab.getId() != R.id.container) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppHarness.pump(1500);
    }

    /** The first tab title under view showing text. */
    static View withText(View view, String text) {
        // Only TextViews with id R.id.text count as tab titles, so other texts with the same words
        // are skipped; the search is depth first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getId() == R.id.text) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity the app asked for last, or null. */
    static Intent next(Activity from) {
        // Robolectric's getNextStartedActivity consumes the intent; the activity's record is
        // checked first, then the application's, for starts made through the application context.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
