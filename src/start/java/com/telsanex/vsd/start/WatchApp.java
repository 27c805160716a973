package com.telsanex.vsd.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsanex.vsd.activity.MainActivity;
import com.telsanex.vsd.activity.ResultActivity;
import com.telsanex.vsd.services.DataLayerListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * Start of the watch app, as its launcher starts it, with the phone app's listener service created
 * as Play services would create it. It ends on the results screen, prints what it shows and saves
 * a screenshot to target/watch.png. README: mvn -q test -Dtest=WatchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-watch-hdpi")
public class WatchApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        Robolectric.setupService(DataLayerListenerService.class);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity.class);
        final Activity waiting = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Watch app, waiting screen: " + Screens.texts(waiting.getWindow().getDecorView()));

        Screens.runUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null, 60);
        Intent results = shadowOf(waiting).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ResultActivity.class, results).setup().get();
        Screens.run(1000);
        System.out.println("Watch app, results screen:");
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Screens.screenshot(screen, "target/watch.png");
        System.out.println("Screenshot: target/watch.png");
    }
}
