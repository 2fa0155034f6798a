/*
 * Test helper that drives the whole app under Robolectric from a launcher intent. launch resets
 * the app's static singletons and counters and makes sure StandInServer is running with its host
 * map in the system properties. It then registers the DataSyncService binder and builds
 * StartActivity. follow then keeps pumping the main looper and starting each activity the app asks
 * for until its time runs out. The view helpers read the resulting screen, and chooseEdition and
 * returningUser set up first-run or returning-user state.
 */
package io.topstory.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.topstory.news.datasync.DataSyncService;
import io.topstory.now.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app the way the launcher does under Robolectric: starts the stand-in server, opens
 * StartActivity with the launcher intent and follows every activity the app starts, as the host
 * would, so tests see the screen a user sees.
 */
public final class AppHarness {
    /**
     * Shared by every test in the JVM. newProcess clears the app's singletons, but the server is
     * started once and kept.
     */
    private static StandInServer server;

    private AppHarness() {
    }

    /** The stand-in server, on a free loopback port. */
    public static synchronized StandInServer server() {
        // Only the first call starts the server and writes the host property; every later call
        // returns the same server.
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, which is read back through port().
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The app's host strings name 127.0.0.1:8790; the HTTP client's host map sends them,
            // and the outside hosts the code names, to this free port.
            System.setProperty(StandInServer.HOSTS_PROPERTY, "127.0.0.1=127.0.0.1:" + server.port() + ","
                    + StandInServer.literalHosts(server.port()));
        }
        return server;
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit class name sends the intent straight to StartActivity, while MAIN and
        // LAUNCHER make it match a launcher start.
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        return intent;
    }

    /**
     * Robolectric gives each test a new Application but keeps static fields: forget the app's
     * singletons so the next launch starts like a new process.
     */
    public static void newProcess() {
        // Going up four directories from StartActivity.class (news, topstory, io, then the
        // directory that holds io) gives the class-output root.
        java.io.File root;
        try {
            root = new java.io.File(AppHarness.class.getClassLoader()
                    .getResource("io/topstory/news/StartActivity.class").toURI()).getParentFile().getParentFile()
                    .getParentFile().getParentFile();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        try {
            // AppContext.instance is cleared and re-made for this test's Application before the
            // walk. forgetInstance skips AppContext, so this instance survives the walk.
            java.lang.reflect.Field context = AppContext.class.getDeclaredField("instance");
            context.setAccessible(true);
            context.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppContext.init(RuntimeEnvironment.getApplication());
        // Breadth-first walk over every class file under the root. Only the io.topstory.news,
        // com.lorsania and com.talsalin packages are touched. A path such as
        // io/topstory/news/Foo.class becomes io.topstory.news.Foo once the six characters of
        // ".class" are cut off.
        java.util.ArrayDeque<java.io.File> dirs = new java.util.ArrayDeque<>();
        dirs.add(root);
        while (!dirs.isEmpty()) {
            java.io.File[] files = dirs.poll().listFiles();
            // listFiles returns null for a directory it cannot list, and that directory is
            // skipped.
            if (files == null) {
                continue;
            }
            for (java.io.File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                } else if (file.getName().endsWith(".class")) {
                    String path = root.toURI().relativize(file.toURI()).getPath();
                    if (path.startsWith("io/topstory/news/") || path.startsWith("com/lorsania/") || path.startsWith("com/talsalin/")) {
                        forgetInstance(path.substring(0, path.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        // This test's Application is the process now; no activity of an earlier test counts.
        remakeEager();
        try {
            // A missing counter field throws, so every launch fails instead of keeping old counts.
            for (String counter : new String[] {"activityCount", "startedCount"}) {
                java.lang.reflect.Field field = NewsApplication.class.getDeclaredField(counter);
                field.setAccessible(true);
                field.setInt(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clears a static, non-final, non-primitive field named instance, sInstance or INSTANCE in one
     * class, and records it in eager. Final fields are left as they are.
     */
    private static void forgetInstance(String className) {
        try {
            // Only classes this run has loaded hold state; touching others would initialize them.
            Class<?> cls = (Class<?>) FIND_LOADED.invoke(AppHarness.class.getClassLoader(), className);
            if (cls == null || cls == AppContext.class) {
                return;
            }
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                String name = field.getName();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && (name.equals("instance") || name.equals("sInstance") || name.equals("INSTANCE"))
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // Fields that are already null are not recorded, so remakeEager rebuilds only
                    // what existed before.
                    if (field.get(null) == null) {
                        continue;
                    }
                    field.set(null, null);
                    eager.add(field);
                }
            }
        } catch (Throwable ignored) {
            // a class that can't be loaded holds no singleton of this run
        }
    }

    /**
     * Fields cleared by the latest walk. forgetInstance adds to it and remakeEager empties it.
     */
    private static final List<java.lang.reflect.Field> eager = new ArrayList<>();
    private static final java.lang.reflect.Method FIND_LOADED;

    static {
        try {
            // findLoadedClass is protected on ClassLoader, so it is looked up by reflection once,
            // when AppHarness loads. If the lookup fails, AppHarness itself fails to load.
            FIND_LOADED = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
            FIND_LOADED.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A singleton made when its class loads (not on first use) is made again, as a new process would. */
    private static void remakeEager() {
        // Every field cleared by the walk is refilled here. The class's static no-argument
        // getInstance is called if it has one. Otherwise, if the field is still null, the field's
        // type is built with its no-argument constructor.
        for (java.lang.reflect.Field field : eager) {
            try {
                Class<?> cls = field.getDeclaringClass();
                java.lang.reflect.Method getter;
                try {
                    getter = cls.getDeclaredMethod("getInstance");
                } catch (NoSuchMethodException e) {
                    getter = null;
                }
                // A getInstance that takes arguments or is not static is never called. When
                // getInstance returns a value, the field keeps whatever getInstance left in it.
                Object made = getter != null && java.lang.reflect.Modifier.isStatic(getter.getModifiers())
                        && getter.getParameterCount() == 0 ? invoke(getter) : null;
                // A holder class (FooHolder.instance = new Foo()) makes its field's type.
                if (made == null && field.get(null) == null
                        && (field.getType() == cls || cls.getSimpleName().endsWith("Holder"))) {
                    java.lang.reflect.Constructor<?> ctor = field.getType().getDeclaredConstructor();
                    ctor.setAccessible(true);
                    field.set(null, ctor.newInstance());
                }
            } catch (Throwable ignored) {
                // left for the app to make on first use
            }
        }
        // Emptying the list means the next newProcess rebuilds only fields it cleared itself.
        eager.clear();
    }

    private static Object invoke(java.lang.reflect.Method getter) throws ReflectiveOperationException {
        getter.setAccessible(true);
        return getter.invoke(null);
    }

    /** Starts the app from the given intent and returns the activity on top once things settle. */
    public static Activity launch(Intent intent) {
        // Order matters: singletons are reset first, then the server and its host property are set
        // up and the binder is registered, all before StartActivity is created last.
        newProcess();
        server();
        bindServices();
        Activity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // follow always uses the full 8000 ms of real time, even when no activity starts.
        return follow(start, 8000);
    }

    /** Lets the app run for up to millis, starting each activity it asks for; returns the top one. */
    public static Activity follow(Activity top, long millis) {
        // The loop runs until the deadline whether or not anything starts, so a call always takes
        // about millis. Each started activity becomes the one checked next.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump(100);
            // The top activity's queue is checked first, then the Application's. Reading an intent
            // takes it off Robolectric's queue, so each intent is started only once.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component are dropped rather than resolved.
            if (next != null && next.getComponent() != null) {
                top = start(next);
            }
        }
        return top;
    }

    /** Robolectric hands out no binder by itself: give it the app's own bound service, as Android does. */
    private static void bindServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's create step. Its onBind result becomes the binder that
        // every bindService for this component receives.
        DataSyncService service = Robolectric.setupService(DataSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataSyncService.class),
                service.onBind(new Intent(app, DataSyncService.class)));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component name, so only explicit intents work. An
            // unknown name is rethrown as IllegalStateException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, post-create, resume and visible.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets background work go on for about millis of real time. */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round advances the paused main looper by 50 ms of its clock and runs what falls
            // due, then sleeps 10 ms of real time so background threads can post results. Because
            // it is a do-while, pump(0) still runs one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops pumping early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A user who chose the edition and passed the guide and the interests on an earlier run. */
    public static void returningUser(String edition) {
        // commit writes synchronously, so the values are in place before a launch reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("edition", edition)
                .putBoolean("show_guide_2_0_0_78", false)
                .putBoolean("show_user_preferences", false)
                .commit();
    }

    /**
     * Pumps until the condition holds or millis of real time pass (three times that, so a loaded
     * machine still sees answers that come late); returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Example: waitFor(c, 1000) checks c first, then pumps in rounds of at least 50 ms until c
        // holds or about 3000 ms pass. A condition that is already true returns at once without
        // pumping.
        long end = System.currentTimeMillis() + 3 * millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump(50);
        }
        return true;
    }

    /**
     * Picks the edition at position in the first-run edition dialog and confirms it, as a user
     * would.
     */
    public static void chooseEdition(int position) {
        // Acts on the most recent dialog Robolectric recorded and takes the first ListView in its
        // window as the edition list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // getChildAt counts the rows currently laid out, so position matches the adapter position
        // only while the list is at its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // A short pump after each click lets the dialog's handlers run before the next step.
        pump(50);
        dialog.findViewById(R.id.positive_button).performClick();
        pump(50);
    }

    /** Every web view in view's tree, depth first. */
    public static List<android.webkit.WebView> webViews(View view, List<android.webkit.WebView> out) {
        if (view instanceof android.webkit.WebView) {
            out.add((android.webkit.WebView) view);
        }
        // For a view that is not a group, the instanceof test in the condition ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first view of the given class under view, depth first. */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the bottom tab MainActivity shows; the other tabs' views stay beside it, hidden. */
    public static View currentTab(Activity main) {
        // main must be a support FragmentActivity with a TabHost at android.R.id.tabhost, and the
        // current tab's tag must name a fragment that has a view.
        android.widget.TabHost host = main.findViewById(android.R.id.tabhost);
        return ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(host.getCurrentTabTag()).getView();
    }

    /** The list row under view that shows text, or null. */
    public static View row(View view, String text) {
        // Hidden subtrees and single views are never searched, so a row in a hidden tab is not
        // found.
        if (!(view instanceof ViewGroup) || !view.isShown()) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only direct children of an AdapterView can match, and only when text equals the
            // whole text of one visible TextView inside the child.
            if (group instanceof AdapterView && texts(child).contains(text)) {
                return child;
            }
            View found = row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are both skipped along with everything under them.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty TextViews add nothing, so list positions do not line up with views.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> screen(Activity activity) {
        // Starts at the decor view, so text in window decorations is included too.
        return texts(activity.getWindow().getDecorView());
    }

    /** As launch, but returns StartActivity as soon as it is set up, for a test to act on it. */
    public static Activity launchStart(Intent intent) {
        newProcess();
        server();
        bindServices();
        // follow is not called here, so intents StartActivity starts stay queued for the test to
        // read.
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }
}
