/*
 * Drives MainActivity under Robolectric. startMain(launcher()) opens the screen and Screens.run or
 * runUntil lets time pass before each check. The checks read the static MainActivity.pages list,
 * the ViewPager, page translations, the list fragment's offset, dialogs and started intents. The
 * tests cover the first load of 13 pages, appending the next diapo, swipes that expand a page or
 * open the list, share URLs, the about screen and tutorial hints. They also check what a rotation
 * or a restore in a new process keeps. current() finds the pager's visible fragment for tests in
 * this package.
 */
package com.telsanex.vsd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telsanex.android.tools.ui.utils.BlurUtils;
import com.telsanex.vsd.R;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.fragment.CoverFragment;
import com.telsanex.vsd.ui.fragment.ListFragment;
import com.telsanex.vsd.ui.fragment.PageFragment;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MainScreenTest extends RobolectricApp {

    @Test
    public void startShowsTheFirstDiaposCoverThenItsSlides() throws Exception {
        MainActivity main = startMain(launcher()).get();
        Screens.run(2500);

        assertNotNull(BlurUtils.get());
        assertNotNull(UAirship.shared());
        assertEquals(View.GONE, main.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.GONE, main.progress.getVisibility());
        // Index 0 is the cover, so the first slide, Strasbourg, sits at index 1.
        assertEquals(13, MainActivity.pages.size());
        assertEquals("Strasbourg", MainActivity.pages.get(1).title);
        assertTrue(current(main) instanceof CoverFragment);
        assertTrue(Screens.texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList("14 December 2026", "Strasbourg", "Colmar", "Lille")));
    }

    @Test
    public void theNextDiapoIsAppendedWhenFewerThanThreePagesRemain() throws Exception {
        MainActivity main = startMain(launcher()).get();

        // At item 10, items 10 to 12 leave three pages, so nothing is appended; from item 11 fewer
        // remain and the next diapo's six pages follow, 13 + 6 = 19, with its cover at index 13.
        main.viewPager.setCurrentItem(10);
        Screens.run(1000);
        assertEquals(13, MainActivity.pages.size());

        main.viewPager.setCurrentItem(11);
        main.viewPager.setCurrentItem(12);
        Screens.runUntil(() -> MainActivity.pages.size() == 19, 20);
        Screens.run(1000);
        assertEquals(19, MainActivity.pages.size());
        assertTrue(MainActivity.pages.get(13).cover);
        assertEquals("Les phares de Bretagne", MainActivity.pages.get(13).diapoTitle);
        assertEquals("Phare d'Eckmühl", MainActivity.pages.get(14).title);

        // Passing false jumps straight to the new cover, whose view must list the titles of the
        // slides after it, indexes 14 to 16.
        main.viewPager.setCurrentItem(13, false);
        Screens.run(500);
        assertTrue(Screens.texts(current(main).getView()).containsAll(Arrays.asList(
                MainActivity.pages.get(14).title, MainActivity.pages.get(15).title, MainActivity.pages.get(16).title)));
    }

    @Test
    public void swipeUpExpandsAPageAndSwipeDownCollapsesIt() throws Exception {
        MainActivity main = startMain(launcher()).get();
        main.viewPager.setCurrentItem(1);
        Screens.run(1000);
        PageFragment page = (PageFragment) current(main);
        // Collapsed, the container is pushed down so only 100 dp of it shows: at density 1.5 that
        // is 150 px, so the translation is height minus 150.
        float shown = page.getResources().getDisplayMetrics().density * 100;
        assertEquals(page.container.getHeight() - shown, page.container.getTranslationY(), 1);
        assertEquals(1, page.title.getMaxLines());

        // After this fling the page is expanded, with translation 0, three title lines and the
        // arrow shrunk to zero height.
        assertFalse(fling(main.viewPager, 800, 200));
        Screens.run(1000);
        assertEquals(0f, page.container.getTranslationY(), 0);
        assertEquals(3, page.title.getMaxLines());
        assertEquals(0, page.arrow.getHeight());
        int expandedHeight = page.container.getHeight();

        fling(main.viewPager, 200, 400);
        Screens.run(1000);
        assertEquals(1, page.title.getMaxLines());
        assertTrue(page.arrow.getHeight() > 0);
        // The collapsed offset is computed from the expanded container's height, which can differ
        // from the height measured before.
        assertEquals(expandedHeight - shown, page.container.getTranslationY(), 1);
    }

    @Test
    public void swipesDownOpenTheListOnlyWhenLongEnoughFromACoverOrACollapsedPage() throws Exception {
        MainActivity main = startMain(launcher()).get();
        // The starting translation is the hidden position, and each short swipe must leave the
        // list there.
        float hidden = main.listFragment.getTranslationY();

        // On the cover, swipes of 20 and 250 are both too short to open the list.
        assertFalse(fling(main.viewPager, 200, 220));
        assertFalse(fling(main.viewPager, 200, 450));
        Screens.run(1000);
        assertEquals(hidden, main.listFragment.getTranslationY(), 0);

        main.viewPager.setCurrentItem(1);
        Screens.run(1000);
        assertFalse(fling(main.viewPager, 200, 450));
        Screens.run(1000);
        assertEquals(hidden, main.listFragment.getTranslationY(), 0);
        // On a collapsed page a swipe of 600 is long enough and brings the list to translation 0.
        assertTrue(fling(main.viewPager, 100, 700));
        Screens.run(1000);
        assertEquals(0f, main.listFragment.getTranslationY(), 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheInfoMenuExpandsAndCollapsesThePage() throws Exception {
        MainActivity main = startMain(launcher()).get();
        main.viewPager.setCurrentItem(1);
        Screens.run(1000);
        PageFragment page = (PageFragment) current(main);
        // In landscape a collapsed page is moved down by its whole height, unlike portrait, which
        // leaves 100 dp showing.
        assertEquals(page.container.getHeight(), page.container.getTranslationY(), 1);

        // The info item toggles: the first press expands the page to 0 and the second collapses it
        // back by the expanded height.
        shadowOf(main).clickMenuItem(R.id.menu_info);
        Screens.run(1000);
        assertEquals(0f, page.container.getTranslationY(), 0);
        int expandedHeight = page.container.getHeight();
        shadowOf(main).clickMenuItem(R.id.menu_info);
        Screens.run(1000);
        assertEquals(expandedHeight, page.container.getTranslationY(), 1);
    }

    @Test
    public void shareSendsTheDiapoUrlOnACoverAndThePageUrlOnAPage() throws Exception {
        MainActivity main = startMain(launcher()).get();

        shadowOf(main).clickMenuItem(R.id.menu_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.facebook_button).performClick();
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        // On the cover the diapo's own URL is shared, and the dialog closes once a button is used.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://localhost:8642/diapo/1200", shared.getDataString());
        assertFalse(dialog.isShowing());

        main.viewPager.setCurrentItem(2);
        Screens.run(500);
        shadowOf(main).clickMenuItem(R.id.menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.twitter_button).performClick();
        // On a page, the page number is appended to the diapo URL: page 2 gives /diapo/1200/2.
        assertEquals("http://twitter.com/share?url=http://localhost:8642/diapo/1200/2",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuOpensTheAboutScreen() throws Exception {
        MainActivity main = startMain(launcher()).get();
        shadowOf(main).clickMenuItem(R.id.action_menu);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = start(AboutActivity.class, about).get();
        // The about screen must show exactly these two texts, in this order.
        assertEquals(Arrays.asList("VSD", "Version 1.0"), Screens.texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void tutorialHintsFollowThePersistedSelectionCounter() throws Exception {
        MainActivity main = startMain(launcher()).get();
        assertEquals(View.INVISIBLE, main.tutoContainer.getVisibility());
        Screens.run(5000);
        assertEquals(View.VISIBLE, main.tutoContainer.getVisibility());
        assertEquals(main.getString(R.string.tuto_title1), main.tutoTitle.getText().toString());

        // The hint is hidden while page 2 is shown; after page 4 the second hint, with the
        // swipe-up image, is visible and the saved counter is 3.
        for (int page = 1; page <= 4; page++) {
            main.viewPager.setCurrentItem(page);
            Screens.run(1000);
            if (page == 2) assertEquals(View.INVISIBLE, main.tutoContainer.getVisibility());
        }
        assertEquals(View.VISIBLE, main.tutoContainer.getVisibility());
        assertEquals(main.getString(R.string.tuto_text2), main.tutoText.getText().toString());
        assertEquals(R.drawable.ic_swipe_up, shadowOf(main.tutoImage.getDrawable()).getCreatedFromResId());
        // The counter lives in the preferences named by app_package_name under saved_counter; -1
        // would mean it was never written.
        assertEquals(3, main.getSharedPreferences(main.getString(R.string.app_package_name), Context.MODE_PRIVATE)
                .getInt(main.getString(R.string.saved_counter), -1));
    }

    @Test
    public void aRotationKeepsThePagesWithoutANewFetch() throws Exception {
        ActivityController<MainActivity> controller = startMain(launcher());
        controller.get().viewPager.setCurrentItem(3);
        Screens.run(500);
        // The log size is taken before the recreate so that serverLog(logged) covers only the
        // requests that came after it.
        int logged = serverLogSize();

        controller.recreate();
        Screens.run(2000);
        MainActivity main = controller.get();
        assertEquals(View.GONE, main.progress.getVisibility());
        assertEquals(13, main.viewPager.getAdapter().getCount());
        assertEquals(3, main.viewPager.getCurrentItem());
        // No diapo request after the rotation: the static pages outlive the recreate in the same
        // process, and the pager keeps 13 pages and item 3.
        assertFalse(serverLog(logged).contains("GET /diapos/"));
    }

    @Test
    public void aScreenRestoredInANewProcessFetchesItsPagesAgain() throws Exception {
        ActivityController<MainActivity> controller = startMain(launcher());
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Clearing the static pages plays a new process in which only the saved Bundle survives,
        // so the restored screen must fetch its 13 pages again.
        MainActivity.pages.clear();

        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class, launcher()).setup(state);
        try {
            Screens.runUntil(() -> restored.get().viewPager.getAdapter().getCount() == 13, 20);
        } finally {
            // Destroyed in finally so that a timed-out wait does not leave the screen running into
            // later tests.
            restored.pause().stop().destroy();
        }
    }

    @Test
    public void aScreenOpenedToShareAPageDoesNotGoBackToItAfterARotation() throws Exception {
        // The page arrives as a String extra, the same form the listener service uses.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("share", true).putExtra("page", "4");
        ActivityController<MainActivity> controller = startMain(share);
        assertEquals(4, controller.get().viewPager.getCurrentItem());
        ShadowDialog.getLatestDialog().dismiss();

        controller.recreate();
        Screens.run(1000);
        controller.get().viewPager.setCurrentItem(11);
        Screens.runUntil(() -> MainActivity.pages.size() == 19, 20);
        Screens.run(500);
        // After the rotation, appending the next diapo must neither move the pager back to page 4
        // nor show the share dialog again.
        assertEquals(11, controller.get().viewPager.getCurrentItem());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The pager's current fragment, the one it made visible to the user. */
    static Fragment current(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The user-visible hint marks the pager's current page; ListFragment is skipped
            // because it lives in the same fragment manager. Null is returned when no fragment
            // matches.
            if (fragment.getUserVisibleHint() && !(fragment instanceof ListFragment)) return fragment;
        }
        return null;
    }
}
