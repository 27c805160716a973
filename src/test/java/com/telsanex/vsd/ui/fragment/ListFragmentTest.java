/*
 * Tests the diapo list shown over MainActivity. startWithList opens the screen, finds the fragment
 * by its list tag and waits for the first 10 rows; row() gets a laid-out row by adapter position.
 * The tests cover opening the list by a swipe, tapping a row, loading more rows by scrolling until
 * there are 12, and pull-to-refresh. They also cover asking again for a page that failed and
 * showing an error after a failed refresh. pullDown and refresh replay the user's pull and the
 * spinner's end, and ContentServer.stop and start in finally blocks make requests fail for a
 * while.
 */
package com.telsanex.vsd.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanex.vsd.R;
import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;
import com.telsanex.vsd.ui.activity.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import contentserver.ContentServer;

public class ListFragmentTest extends RobolectricApp {

    private MainActivity main;
    private ListFragment list;

    private void startWithList() throws Exception {
        main = startMain(launcher()).get();
        list = (ListFragment) main.getSupportFragmentManager().findFragmentByTag("list");
        Screens.runUntil(() -> list.mRecyclerView.getAdapter().getItemCount() == 10, 20);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a row off
        // screen throws NullPointerException here.
        return list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulling the view down by 400 px. */
    private static void pullDown(View view) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Eleven events 30 ms apart at the view's horizontal centre: a down at y 50, nine moves,
        // and an up at y 450, 40 px per step.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, x, 50 + i * 40, 0));
        }
        Screens.run(1000);
    }

    /** What the layout does at the end of its spinner's animation, which is not drawn here. */
    private void refresh() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the layout has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.swipeRefreshLayout)).onRefresh();
    }

    @Test
    public void aSwipeDownOnTheCoverShowsTheListAndATappedRowOpensItsDiapo() throws Exception {
        startWithList();
        assertTrue(fling(main.findViewById(R.id.pager), 100, 700));
        Screens.run(1000);
        assertEquals(0f, main.listFragment.getTranslationY(), 0);

        // The checks wait for row 1's image before reading its title and date.
        Screens.runUntil(() -> ((ImageView) row(1).findViewById(R.id.list_image)).getDrawable() != null, 10);
        assertEquals(main.getString(R.string.cover_title), ((TextView) row(1).findViewById(R.id.list_title)).getText().toString());
        assertEquals("13 December 2026", ((TextView) row(1).findViewById(R.id.list_date)).getText().toString());

        row(1).findViewById(R.id.list_container).performClick();
        // Tapping the row replaces the pages with that diapo alone, six pages, and slides the list
        // up by the full screen height.
        Screens.runUntil(() -> MainActivity.pages.size() == 6, 20);
        assertEquals("Les phares de Bretagne", MainActivity.pages.get(0).diapoTitle);
        assertEquals(-main.getResources().getDisplayMetrics().heightPixels, main.listFragment.getTranslationY(), 0);
    }

    @Test
    public void scrollingLoadsThePagesUntilTheLastOneAndRefreshStartsAgain() throws Exception {
        startWithList();
        int logged = serverLogSize();
        list.mRecyclerView.scrollBy(0, 3000);
        Screens.runUntil(() -> list.mRecyclerView.getAdapter().getItemCount() == 12, 20);
        list.mRecyclerView.scrollBy(0, 3000);
        Screens.run(1000);
        assertEquals(12, list.mRecyclerView.getAdapter().getItemCount());
        // Since logged, the only page request allowed is page 3, the one that took the list from
        // 10 to 12 rows; the second scroll at the end asks for nothing more.
        assertFalse(serverLog(logged).replace("GET /diapos page 3", "").contains("GET /diapos page"));

        // The pull only starts a refresh once the list is back at its top.
        list.mRecyclerView.scrollToPosition(0);
        Screens.run(500);
        pullDown(list.swipeRefreshLayout);
        assertTrue(list.swipeRefreshLayout.isRefreshing());
        refresh();
        Screens.runUntil(() -> !list.swipeRefreshLayout.isRefreshing() && list.mRecyclerView.getAdapter().getItemCount() > 0, 20);
        Screens.run(1000);
        // A refresh starts over from the first load of 10 rows, dropping the 2 rows loaded by
        // scrolling.
        assertEquals(10, list.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedIsAskedAgainOnScrollOnceFiveSecondsHavePassed() throws Exception {
        startWithList();
        long loaded = System.currentTimeMillis();
        ContentServer.stop();
        try {
            list.mRecyclerView.scrollBy(0, 3000);
            Screens.run(2000);
            assertEquals(10, list.mRecyclerView.getAdapter().getItemCount());
        } finally {
            ContentServer.start();
        }
        // The wait runs until 5.5 s after the first load, which passes the 5 s limit with some
        // room.
        Thread.sleep(Math.max(0, loaded + 5500 - System.currentTimeMillis()));
        // A small scroll up and back fires the scroll handling again without moving the list.
        list.mRecyclerView.scrollBy(0, -10);
        list.mRecyclerView.scrollBy(0, 10);
        Screens.runUntil(() -> list.mRecyclerView.getAdapter().getItemCount() == 12, 20);
    }

    @Test
    public void aRefreshThatFailsStopsItsSpinnerAndSaysSo() throws Exception {
        startWithList();
        ContentServer.stop();
        try {
            // Setting the spinner and calling the listener together replay a pull without the
            // gesture.
            list.swipeRefreshLayout.setRefreshing(true);
            refresh();
            Screens.runUntil(() -> !list.swipeRefreshLayout.isRefreshing(), 20);
            assertEquals(View.VISIBLE, list.tvError.getVisibility());
        } finally {
            ContentServer.start();
        }
    }

    @Test
    public void aPickedDiapoIsFollowedByTheNextOneOfTheList() throws Exception {
        startWithList();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(11);
        Screens.runUntil(() -> MainActivity.pages.size() == 19, 20);

        // Picking row 0 restarts from its 13 pages; reaching item 11 again must append the diapo
        // that follows it in the list.
        row(0).findViewById(R.id.list_container).performClick();
        Screens.runUntil(() -> MainActivity.pages.size() == 13, 20);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(11);
        Screens.runUntil(() -> MainActivity.pages.size() == 19, 20);
        assertEquals("Les phares de Bretagne", MainActivity.pages.get(13).diapoTitle);
    }
}
