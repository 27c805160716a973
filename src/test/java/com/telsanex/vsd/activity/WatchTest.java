/*
 * Runs the wear app under the watch qualifier with native graphics. The watch MainActivity asks
 * for results over the Wearable data layer and then starts ResultActivity with a size extra,
 * json_i extras and images in Const.bitmaps. When DataLayerListenerService is set up, the request
 * is answered; without it, the watch shows an error toast. A response can also be put directly as
 * a data item. Pressing the button on a results row starts the phone's MainActivity, with either
 * share or open as an extra, and a ConfirmationActivity.
 */
package com.telsanex.vsd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.telsanex.vsd.Const;
import com.telsanex.vsd.R;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.services.DataLayerListenerService;
import com.telsanex.vsd.start.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Native graphics makes the PNG compression and the bitmap widths in these tests work on real
 * pixels.
 */
@Config(qualifiers = "watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTest extends RobolectricApp {

    private static Intent launcher(Class<?> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity);
    }

    /** The watch app started by its launcher, until it opens its results. */
    private static Intent results() throws Exception {
        // Waits, with a limit of 30 in Screens' units, until the watch starts another activity,
        // then takes that intent off the queue and returns it.
        final MainActivity waiting = start(MainActivity.class, launcher(MainActivity.class)).get();
        Screens.runUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null, 30);
        return shadowOf(waiting).getNextStartedActivity();
    }

    private static String dotsSelected(LinearLayout dots) {
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as selected when its background was created from dot_selected; the
            // result is one character per dot, 1 or 0.
            boolean on = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_selected;
            selected.append(on ? '1' : '0');
        }
        return selected.toString();
    }

    /**
     * Searches depth-first and returns the first Button found, or null when the tree has none.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }

    @Test
    public void theWatchAsksThePhoneAndOpensItsResults() throws Exception {
        // With the listener service set up, the watch's request is answered, unlike in
        // withoutAPhoneTheWatchSaysSo.
        Robolectric.setupService(DataLayerListenerService.class);
        Intent results = results();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(10, results.getIntExtra("size", 0));
        assertEquals("{\"title\":\"Strasbourg\"}", results.getStringExtra("json_0"));
        // The image stored under key "9", the tenth result, is 200 pixels wide.
        assertEquals(200, Const.bitmaps.get("9").getWidth());
    }

    @Test
    public void withoutAPhoneTheWatchSaysSo() throws Exception {
        MainActivity waiting = start(MainActivity.class, launcher(MainActivity.class)).get();
        // No listener service is set up here, so the test waits for a toast instead of a started
        // activity.
        Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals("Une erreur est survenue, veuillez réessayer ultérieurement", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(waiting).peekNextStartedActivity());
    }

    @Test
    public void resultsWhoseImageDoesNotDecodeAreLeftOut() throws Exception {
        final MainActivity waiting = start(MainActivity.class, launcher(MainActivity.class)).get();
        // Lets the watch screen start before the response is put, so it is already listening.
        Screens.run(500);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PutDataMapRequest data = PutDataMapRequest.create("/response");
        data.getDataMap().putInt("size", 3);
        for (int i = 0; i < 3; i++) {
            data.getDataMap().putString("json_" + i, "{\"title\":\"Photo " + i + "\"}");
            // Result 1 gets three bytes that do not decode as an image; results 0 and 2 get a real
            // 20x20 PNG.
            data.getDataMap().putAsset("img_" + i, Asset.createFromBytes(i == 1 ? new byte[]{1, 2, 3} : png.toByteArray()));
        }
        GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        Wearable.DataApi.putDataItem(phone, data.asPutDataRequest());
        Screens.runUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null, 10);

        Intent results = shadowOf(waiting).getNextStartedActivity();
        assertEquals(2, results.getIntExtra("size", 0));
        // Result 1 is dropped and the later results move down, so json_1 now holds Photo 2.
        assertEquals("{\"title\":\"Photo 2\"}", results.getStringExtra("json_1"));
        ResultActivity screen = start(ResultActivity.class, results).get();
        // The indicator has one dot more than there are results: 2 results give 3 dots here, and
        // 10 results give 11 below.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.indicator)).getChildCount());
        ((GridViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1, 0);
        Screens.run(200);
        assertTrue(Screens.texts(screen.findViewById(R.id.pager)).contains("Photo 2"));
    }

    @Test
    public void eachResultRowSharesOrOpensItsSlideOnThePhone() throws Exception {
        Robolectric.setupService(DataLayerListenerService.class);
        ResultActivity screen = start(ResultActivity.class, results()).get();
        GridViewPager pager = (GridViewPager) screen.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) screen.findViewById(R.id.indicator);
        // The first dot is selected when the screen opens.
        assertEquals("10000000000", dotsSelected(dots));
        assertTrue(Screens.texts(pager).contains("Strasbourg"));

        pager.setCurrentItem(1, 1);
        Screens.run(200);
        // Moving to row 1 selects the second dot.
        assertEquals("01000000000", dotsSelected(dots));
        button(pager).performClick();
        Map<String, Intent> started = new HashMap<>();
        // Drains the application's started activities into a map by class name until both the
        // confirmation screen and the phone's MainActivity have started, whatever their order.
        Screens.runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) started.put(next.getComponent().getClassName(), next);
            return started.containsKey(ConfirmationActivity.class.getName())
                    && started.containsKey(com.telsanex.vsd.ui.activity.MainActivity.class.getName());
        }, 10);
        Intent phone = started.get(com.telsanex.vsd.ui.activity.MainActivity.class.getName());
        assertTrue(phone.getBooleanExtra("share", false));
        // The button on row 1 asks to share page "2", one more than the row index.
        assertEquals("2", phone.getStringExtra("page"));
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, started.get(ConfirmationActivity.class.getName())
                .getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));

        // Row 10 is the last row, so its button opens page "11" on the phone with the open extra.
        pager.setCurrentItem(10, 0);
        Screens.run(200);
        button(pager).performClick();
        Screens.runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && "11".equals(next.getStringExtra("page")) && next.getBooleanExtra("open", false);
        }, 10);
    }
}
