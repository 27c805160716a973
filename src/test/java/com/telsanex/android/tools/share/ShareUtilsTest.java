/*
 * Tests each ShareUtils method by reading the intents it starts from the activity's queue of
 * started activities, in the order the calls are made. Before each test, three packages are
 * registered, each with a Share activity that accepts ACTION_SEND of text/plain, so the package
 * manager can resolve share targets.
 */
package com.telsanex.android.tools.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.telsanex.vsd.RobolectricApp;

import org.junit.Before;
import org.junit.Test;

public class ShareUtilsTest extends RobolectricApp {

    private Activity app;

    @Before
    public void installSharingApps() throws Exception {
        app = start(Activity.class, null).get();
        // The loop variable hides the field of the same name, which is why the field is reached as
        // this.app inside the loop.
        for (String app : new String[]{"com.twitter.android", "com.facebook.katana", "org.example.mail"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachWayToShareStartsItsIntent() {
        // The Twitter package is registered, so the intent names its Share activity as the
        // component and carries the link as EXTRA_TEXT.
        ShareUtils.shareOnTwitter(app, "http://localhost:8642/diapo/1200");
        Intent twitter = started();
        assertEquals("com.twitter.android.Share", twitter.getComponent().getClassName());
        assertEquals("http://localhost:8642/diapo/1200", twitter.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtils.shareOnWhatsApp(app, "texte", null);
        // No WhatsApp package is registered, and the intent started for it carries no component.
        assertEquals(null, started().getComponent());

        ShareUtils.shareOnOther(app, "texte");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent aimed at the mail package and adds an empty array of
        // initial intents.
        Intent other = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", other.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        ShareUtils.shareByEmail(app, "Envoyer", "Un diaporama", "ami@example.org", "à voir");
        // For email, the chooser wraps an ACTION_SENDTO intent; subject and body are query
        // parameters of its data URI, and the recipient goes in EXTRA_EMAIL.
        Intent email = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Un diaporama", email.getData().getQueryParameter("subject"));
        assertEquals("à voir", email.getData().getQueryParameter("body"));
        assertEquals("ami@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        ShareUtils.defaultShare(app, "texte");
        assertEquals(Intent.ACTION_SEND, started().getAction());
    }
}
