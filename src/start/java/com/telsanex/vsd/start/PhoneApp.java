package com.telsanex.vsd.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsanex.vsd.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * Start of the phone app, as its launcher starts it: the application, then the launcher activity
 * of the package. It prints what the main screen shows once the first diapo's cover is there, and
 * saves a screenshot to target/phone.png. README: mvn -q test -Dtest=PhoneApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneApp {

    @Test
    public void start() throws Exception {
        ContentServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Screens.connectMobileNetwork(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Screens.runUntil(() -> MainActivity.pages.size() > 3 && screen.findViewById(com.telsanex.vsd.R.id.splash_view).getVisibility() != android.view.View.VISIBLE, 60);
        Screens.run(3000);
        System.out.println("Phone app, main screen:");
        for (String text : Screens.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Screens.screenshot(screen, "target/phone.png");
        System.out.println("Screenshot: target/phone.png");
    }
}
