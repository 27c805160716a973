/*
 * Sets up the shared test world for every test. The content server starts once per test class, and
 * each test begins on a mobile connection. Activities started through start() are kept in a static
 * list so that dropSingletons can destroy them after the test. The server log helpers let tests
 * read only the lines logged after a saved count. After each test, pending work is cancelled or
 * run, and static fields are nulled or emptied by reflection.
 */
package com.telsanex.vsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

/**
 * Base of the tests: the content server runs, the app starts as Robolectric starts it, and the
 * singletons that the app and its libraries keep are dropped after each test, so that the next
 * test's application sets them up again as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricApp {

    @BeforeClass
    public static void startServer() {
        // Started once per test class and not stopped here; tests that stop it start it again
        // themselves.
        ContentServer.start();
    }

    @Before
    public void connect() {
        // Every test starts with a mobile connection; tests that need another network state change
        // it afterwards.
        Screens.connectMobileNetwork(RuntimeEnvironment.getApplication());
    }

    /**
     * Static and shared across tests, and emptied in dropSingletons once each controller in it has
     * been torn down.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** An activity started with the given intent; it is destroyed after the test. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        started.add(controller);
        // The controller is recorded before setup, so it is still torn down after the test even if
        // setup throws.
        return controller.setup();
    }

    /** The main screen started by the given intent, once its first slideshow is there. */
    protected static ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = start(MainActivity.class, intent);
        // Waits, with a limit of 30 in Screens' units, until MainActivity.pages holds more than
        // one entry. The run of 600 after that gives posted work time to proceed before the caller
        // looks.
        Screens.runUntil(() -> MainActivity.pages.size() > 1, 30);
        Screens.run(600);
        return controller;
    }

    protected static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A vertical fling on a view, from y0 to y1 in 40 ms, through its touch listener. */
    protected static boolean fling(View view, float y0, float y1) {
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        // All three events share down time t: the down is at t, the move at t+20 halfway between
        // y0 and y1, and the up at t+40, all at the view's horizontal centre.
        long t = android.os.SystemClock.uptimeMillis();
        boolean handled = false;
        float x = view.getWidth() / 2f;
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0),
                MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y1, 0)};
        // Only the listener's answer to the last event, the up, is returned.
        for (MotionEvent event : events) handled = listener.onTouch(view, event);
        return handled;
    }

    /** The lines that the content server logged since the given line count. */
    protected static String serverLog(int from) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(ContentServer.LOG));
        // Math.min keeps subList in range, so a count past the end of the log gives an empty
        // string: from 12 with 10 lines reads subList(10, 10).
        return String.join("\n", lines.subList(Math.min(from, lines.size()), lines.size()));
    }

    protected static int serverLogSize() throws Exception {
        // Gives 0 while the log file does not exist yet, so a test's first hit is still counted
        // from the start.
        return Files.exists(Paths.get(ContentServer.LOG)) ? Files.readAllLines(Paths.get(ContentServer.LOG)).size() : 0;
    }

    @After
    public void dropSingletons() throws Exception {
        for (ActivityController<?> controller : started) {
            // Controllers whose activity is already destroyed are skipped; the others go through
            // pause, stop and destroy in that order.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
        if (VolleyDataService.get() != null) {
            // Pending requests are cancelled before the queue stops, so none of them reaches a
            // listener in the next test.
            VolleyDataService.get().getVolleyRequestQueue().cancelAll(request -> true);
            VolleyDataService.get().getVolleyRequestQueue().stop();
        }
        // Runs the tasks already posted to the main looper before the static state they might
        // touch is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.pages.clear();
        MainActivity.hasShownSplash = false;
        Const.bitmaps.clear();
        drop("com.telsanex.vsd.data.DataService", "instance");
        drop("com.telsanex.android.volleytools.data.VolleyDataService", "instance");
        drop("com.telsanex.android.tools.tracking.TrackingUtils", "instance");
        drop("com.telsanex.android.tools.trax.TraxTracker", "instance");
        drop("com.telsanex.android.tools.witness.Witness", "items", "witnessCallbacks");
        // The INSTANCE field of each of these five analytics classes is dropped in the same way.
        for (String tool : new String[]{"XitiImpl", "GANImpl", "GANImpl2", "TraxImpl", "AnswersImpl"}) {
            drop("com.telsanex.android.tools.analytics." + tool, "INSTANCE");
        }
        drop("com.at.ATTag", "instance");
        drop("io.fabric.sdk.android.Fabric", "singleton");
        drop("com.crashlytics.android.answers.Answers", "instance");
        drop("com.tune.Tune", "instance");
        drop("com.urbanairship.UAirship", "shared");
        drop("com.google.android.gms.wearable.Wearable", "services", "listeners", "dataItems");
    }

    /**
     * Each named field is read as static. A field that is not final is set to null. A final field
     * must hold a Collection or a Map, and it is emptied in place.
     */
    private static void drop(String className, String... fields) throws Exception {
        for (String name : fields) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        }
    }
}
