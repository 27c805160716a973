/*
 * Shows slideshows in a view pager, where each slideshow is a cover page followed by its item
 * pages, all held in the static pages list that the adapter reads by position. onPostCreate
 * fetches the list of diapos unless a saved state and in-memory pages remain, and onDiaposFetched
 * sets up the first diapo through setupSlideshow. When a selected page is one of the last two,
 * loadNextSlideshow appends the next diapo's cover and fetches its items, and loadSlideShow fills
 * them in. Vertical flings on the pager collapse or expand a page's details, or slide the list
 * view down. A counter of page selections, read from shared preferences, decides which tutorial
 * hint shows and when it hides.
 */
package com.telsanex.vsd.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.telsanex.android.tools.share.ShareUtils;
import com.telsanex.android.tools.ui.PagerParallaxTransformer;
import com.telsanex.android.tools.ui.animations.ResizeAnimation;
import com.telsanex.android.tools.ui.view.HackyViewPager;
import com.telsanex.android.tools.witness.Witness;
import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.vsd.R;
import com.telsanex.vsd.data.DataService;
import com.telsanex.vsd.data.TutoUtils;
import com.telsanex.vsd.data.beans.Diapo;
import com.telsanex.vsd.data.beans.ListDiapo;
import com.telsanex.vsd.data.beans.Slideshow;
import com.telsanex.vsd.data.beans.SlideshowItem;
import com.telsanex.vsd.ui.UiUtils;
import com.telsanex.vsd.ui.fragment.CoverFragment;
import com.telsanex.vsd.ui.fragment.PageFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMainActivity {

    private static final String TAG = "TAG-"+MainActivity.class.getSimpleName();
    /**
     * Minimum downward travel in pixels, from the fling's first event to its last, for a swipe
     * down to open the list.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;
    /**
     * Static, so the pages outlive one activity instance; onPostCreate skips the fetch when this
     * list is still filled after a restore. The adapter reads it directly, so each change must be
     * followed by notifyDataSetChanged.
     */
    public static List<SlideshowItem> pages = new ArrayList<>();

    @InjectView(R.id.progress)
    ProgressBar progress;
    @InjectView(R.id.pager)
    HackyViewPager viewPager;
    @InjectView(R.id.splash_view)
    ImageView splashView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tuto_container)
    FrameLayout tutoContainer;
    @InjectView(R.id.tuto_title)
    TextView tutoTitle;
    @InjectView(R.id.tuto_text)
    TextView tutoText;
    @InjectView(R.id.tuto_view)
    ImageView tutoImage;
    @InjectView(R.id.list_fragment)
    public LinearLayout listFragment;

    /**
     * Static, so the splash fades only once per process and later instances hide it at once.
     */
    public static boolean hasShownSplash;

    private VSDPagerAdapter adapter;
    /**
     * Count of page selections, read from shared preferences at start; 0 shows the first hint, and
     * the thresholds in onPageSelected, handleSwipe and isLandscape decide which hint shows or
     * hides.
     */
    private int compteur;
    /**
     * The cover fragment most recently created by getItem; loadSlideShow updates its titles once
     * the items arrive.
     */
    private CoverFragment loadingCover;
    private String initUrl;
    /**
     * Stays false until a slideshow with items has loaded; isReady returns it.
     */
    private boolean hitReady;
    /**
     * Set while a next slideshow is being fetched, so loadNextSlideshow starts only one at a time.
     */
    private boolean loadingNext;
    /**
     * Index in DataService's diaposList of the last diapo added to the pages.
     */
    private int curDiapoIdx;
    /**
     * Last selected pager position; getCurrentItem and onSaveInstanceState use it to find the
     * current page.
     */
    private int adapterPosition;
    private Handler mHandler = new Handler();
    public MenuItem shareItem;
    public MenuItem infoItem;

    private SharedPreferences sharedPreferences;
    private GestureDetectorCompat mDetector;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void goToPage(String page) {
        // The page extra is parsed as a decimal pager position, and a value that is not a number
        // throws NumberFormatException.
        int p = Integer.parseInt(page);
        if (adapter.getCount() >= p)
            viewPager.setCurrentItem(p);
    }

    private void handleIntent(Intent intent) {
        // A share extra that is true, together with a page, jumps to that page, records a share
        // event and opens the share dialog with the current fragment's page_url. An open extra
        // with a page only jumps there.
        if (intent.hasExtra("share") && intent.getBooleanExtra("share", false) && intent.hasExtra("page")) {
            goToPage(intent.getStringExtra("page"));
            Witness.hitEvent(this, "Share", "Share Watch", null, "-1");
            ShareUtils.setupShareDialog(this, adapter.getCurrentItem().getArguments().getString("page_url"));
        } else if (intent.hasExtra("open") && intent.hasExtra("page")) {
            goToPage(intent.getStringExtra("page"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curDiapoIndex", curDiapoIdx);
        if (viewPager != null) {
            outState.putInt("pageItem", viewPager.getCurrentItem());
        }
        // The size check keeps an adapterPosition left over from an earlier list from indexing
        // past its end.
        if (pages != null && pages.size() > adapterPosition)
            outState.putString("curPageUrl", pages.get(adapterPosition).diapoUrlApi);
    }

    @Override
    public void afterSetContentView() {
        super.afterSetContentView();
        sharedPreferences = getSharedPreferences(getString(R.string.app_package_name), Context.MODE_PRIVATE);
        // A stored counter of 0 means the hints have not started, so the first hint fades in after
        // 5 seconds.
        compteur = sharedPreferences.getInt(getString(R.string.saved_counter), 0);

        // The container starts invisible and shows only through the delayed runnable or showTuto.
        tutoContainer.setVisibility(View.INVISIBLE);
        if (compteur == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tutoContainer.setVisibility(View.VISIBLE);
                    showTuto();
                }
            }, 5000);
        }
        TutoUtils.save(tutoContainer.getContext(), compteur);


        if (hasShownSplash)
            splashView.setVisibility(View.GONE);
        else {
            // The splash fades out after 2 seconds, and the flag stops later instances from
            // showing it again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.animateAlphaFloat(splashView, false);
                    hasShownSplash = true;
                }
            }, 2000);
        }

        // The adapter is assigned in the same expression, so the listeners below use this
        // instance; loadSlideShow later replaces it.
        viewPager.setAdapter(adapter = new VSDPagerAdapter(getSupportFragmentManager()));
        // The parallax moves the cover image of a cover page, or else the image of an item page,
        // and gets null if the page has neither.
        viewPager.setPageTransformer(false, new PagerParallaxTransformer() {
            @Override
            public View getParallaxedView(View pageView) {
                View img = pageView.findViewById(R.id.cover_img);
                if (img == null)
                    img = pageView.findViewById(R.id.page_img);
                return img;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Post-increment: save gets the old value, while the switch below sees the new
                // one. For example, a counter of 3 saves 3, and the switch sees 4 and shows the
                // swipe-up hint.
                TutoUtils.save(tutoContainer.getContext(), compteur++);
                super.onPageSelected(position);
                adapterPosition = position;
                if (adapter.getCurrentItem() instanceof CoverFragment) {
                    if (shareItem != null)
                        shareItem.setVisible(true);
                    updateTracking();
                }
                if (adapter.getCurrentItem() instanceof PageFragment) {
                    if (shareItem != null)
                        shareItem.setVisible(true);
                    updateTracking();
                }
                // With more than one page, selecting either of the last two pages loads the next
                // slideshow. With 10 pages, position 8 gives 10 - 8 = 2, which is below 3, while
                // position 7 gives 3 and loads nothing.
                if (adapter.getCount() > 1 && adapter.getCount() - position < 3) {
                    loadNextSlideshow();
                }

                // The hint ranges in handleSwipe and isLandscape follow these values: the swipe-up
                // hint shown at 4 hides on an upward swipe while the counter is 4 to 15, and the
                // swipe-down hint shown at 16 hides on opening the list from 16 to 30.
                switch (compteur) {
                    case 2:
                        if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE)
                            hideTuto();
                        break;

                    case 4:
                        tutoText.setText(getString(R.string.tuto_text2));
                        tutoTitle.setText(getString(R.string.tuto_title2));
                        tutoImage.setImageResource(R.drawable.ic_swipe_up);
                        showTuto();
                        break;
                    case 16:
                        tutoText.setText(getString(R.string.tuto_text3));
                        tutoTitle.setText(getString(R.string.tuto_title3));
                        tutoImage.setImageResource(R.drawable.ic_swipe_down);
                        showTuto();
                        break;
                    case 31:
                        tutoText.setText(getString(R.string.tuto_text4));
                        tutoTitle.setText(getString(R.string.tuto_title4));
                        tutoImage.setImageResource(R.drawable.ic_landscape);
                        showTuto();

                        // Only the last hint also hides by itself, 4.5 seconds later, if it is
                        // still visible.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE)
                                    hideTuto();
                            }
                        }, 4500);
                        break;
                }

                // The toolbar logo fades in on a cover and out on an item page.
                updateIconVisibility(adapter.getCurrentItem() instanceof CoverFragment);
            }
        });
        mDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false leaves scrolls to the pager, so horizontal paging still works.
                return false;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings slower than 800 pixels per second on the vertical axis are ignored.
                if (Math.abs(velocityY) < 800)
                    return false;
                return handleSwipe(e1, e2, velocityX, velocityY);
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View mv, MotionEvent event) {
                // When the fling is handled, true is returned and the pager does not receive this
                // event.
                return mDetector.onTouchEvent(event) || onTouchEvent(event);
            }
        });

        // The list view waits one screen height above its place, and showList slides it down to 0.
        listFragment.setTranslationY(-getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initUrl = getString(R.string.diapo_host);
        // Only a saved state from onSaveInstanceState, with the pages still in memory, skips the
        // fetch. The progress bar is then hidden at once.
        if (savedInstanceState != null && savedInstanceState.containsKey("pageItem") && !pages.isEmpty()) {
            curDiapoIdx = savedInstanceState.getInt("curDiapoIndex");
            progress.setVisibility(View.GONE);
        } else {
            DataService.getInstance().fetchDiapos(initUrl, new VolleyDataService.Callback<ListDiapo>() {
                @Override
                public void onSuccess(ListDiapo response) {
                    onDiaposFetched(response.diapos);
                }

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * For an item page, an upward fling expands the details: the image resizes and moves, the
     * title gets 3 lines, and the text container comes back to 0. A downward fling collapses them,
     * or opens the list if they are already collapsed. On a cover, only a downward travel of more
     * than SWIPE_MIN_DISTANCE acts, and it opens the list. Returns true only when the list opens.
     */
    private boolean handleSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Fragment curFragment = adapter.getCurrentItem();
        if (curFragment instanceof PageFragment) {
            PageFragment fragment = (PageFragment) adapter.getCurrentItem();
            // An image whose width does not exceed its height counts as portrait, and a portrait
            // image is centred vertically by the translations below.
            boolean portraitImg = fragment.imgWidth <= fragment.imgHeight;

            float dpShowTitle = this.isLandscape() ? 0f : UiUtils.getPixels(100, this);
            ResizeAnimation resizeAnimation;
            ResizeAnimation resizeArrow;
            TranslateAnimation translateAnimation;
            ObjectAnimator hideAnim;
            AnimatorSet animatorSet;
            int titleMaxLines = 0;
            int imgTargetHeight = 0;
            int arrowTargetHeight = 0;
            // A negative vertical velocity means the fling went up the screen.
            if (velocityY < 0) {
                Witness.hitEvent(this, "Navigation", "SwipeUp", "ExpandDetails", "-1");

                if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 3 && compteur <= 15) {
                    hideTuto();
                }

                if (fragment.imgWidth > 0)
                    imgTargetHeight = (fragment.mainContainer.getWidth() * fragment.imgHeight) / fragment.imgWidth;
                translateAnimation = new TranslateAnimation(0, 0, 0, portraitImg ? (fragment.getViewHeight() - imgTargetHeight) / 2 : toolbar.getHeight());
                titleMaxLines = 3;
                hideAnim = ObjectAnimator.ofFloat(fragment.container, "translationY", 0);
            } else {
                imgTargetHeight = fragment.mainContainer.getHeight();

                translateAnimation = new TranslateAnimation(0, 0, portraitImg ? (fragment.getViewHeight() - fragment.getCurrentImgHeight()) / 2 : toolbar.getHeight(), 0);
                // Moves the container down by its height minus dpShowTitle, which is 100 dp in
                // portrait and 0 in landscape. For example, a 900 pixel container and a 300 pixel
                // dpShowTitle give a translation of 600.
                hideAnim = ObjectAnimator.ofFloat(fragment.container, "translationY", fragment.container.getHeight() - dpShowTitle);
                // The arrow grows to 32 dp when the details collapse, and its height above zero
                // marks the collapsed state for later swipes and the info menu.
                arrowTargetHeight = (int) UiUtils.getPixels(32, this);

                // Details already collapsed: a long enough swipe down opens the list
                if (fragment.arrow.getHeight() > 0 && e1 != null && e2 != null) {
                    if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
                        if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 15 && compteur <= 30) {
                            hideTuto();
                        }
                        showList();
                        return true;
                    }
                    return false;
                }
                Witness.hitEvent(this, "Navigation", "SwipeDown", "CollapseDetails", "-1");
                titleMaxLines = 1;

            }
            resizeAnimation = new ResizeAnimation(fragment.pageImg, imgTargetHeight);

            resizeArrow = new ResizeAnimation(fragment.arrow, arrowTargetHeight);

            AnimationSet animSet = new AnimationSet(false);
            animSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animSet.setDuration(300);
            animSet.addAnimation(resizeArrow);
            // In landscape only the arrow animates, and the image keeps its size and place.
            if (!isLandscape())
                animSet.addAnimation(resizeAnimation);
            if (!isLandscape())
                animSet.addAnimation(translateAnimation);
            // Fill-after keeps the image at the end state once the animation stops.
            animSet.setFillAfter(true);
            fragment.pageImg.startAnimation(animSet);

            animatorSet = new AnimatorSet();
            ObjectAnimator textAnim = ObjectAnimator.ofInt(fragment.title, "maxLines", titleMaxLines);
            textAnim.setDuration(100);
            hideAnim.setDuration(300);
            hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // The container moves only when the page has content; the title lines always change.
            if (fragment.hasContent)
                animatorSet.play(textAnim).with(hideAnim);
            else
                animatorSet.play(textAnim);
            animatorSet.start();

        }

        if (curFragment instanceof CoverFragment) {
            if (e1 != null && e2 != null) {
                if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
                    if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 15 && compteur <= 30) {
                        hideTuto();
                    }
                    showList();
                    return true;
                }
            } else {
                return false;
            }

        }

        return false;
    }

    private void showList() {
        // Both menu items hide only when both exist, so the list view shows no share or info
        // action.
        if (shareItem != null && infoItem != null) {
            shareItem.setVisible(false);
            infoItem.setVisible(false);
        }
        Witness.hitEvent(this, "Navigation", "SwipeDown", "GoToList", "-1");
        ObjectAnimator listShow = ObjectAnimator.ofFloat(listFragment, "translationY", 0);
        listShow.setInterpolator(new DecelerateInterpolator());
        listShow.setDuration(500);
        listShow.start();
        // The logo fades in while the list is shown.
        updateIconVisibility(true);
    }

    private void showTuto() {
        Animation alphaAnim = new AlphaAnimation(0.00f, 1.00f); // Change alpha from invisible to fully visible
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(500); // animation duration
        alphaAnim.setFillAfter(true);
        tutoContainer.setAnimation(alphaAnim);
        tutoContainer.setVisibility(View.VISIBLE);
    }

    private void hideTuto() {
        Animation alphaAnim = new AlphaAnimation(1.00f, 0.00f); // Change alpha from fully visible to invisible
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        // The fade-out starts 300 ms late. The view is made invisible right away, but the set
        // animation still draws it fading, and fill-after keeps it transparent.
        alphaAnim.setStartOffset(300);
        alphaAnim.setDuration(500); // animation duration
        alphaAnim.setFillAfter(true);
        tutoContainer.setAnimation(alphaAnim);
        tutoContainer.setVisibility(View.INVISIBLE);
    }

    private void updateIconVisibility(boolean cover) {
        UiUtils.animateAlpha(toolbar.getLogo(), cover);
    }

    @Override
    protected void onDiaposFetched(List<Diapo> diapos) {
        // Only the first diapo is set up; an empty list still hides the progress bar after 500 ms.
        if (diapos.size() > 0)
            setupSlideshow(diapos.get(0).getUrlapi());

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void loadNextSlideshow() {
        // One next slideshow loads at a time.
        if (loadingNext)
            return;
        // The index moves on before the bounds check. Only a diapo that is found adds its cover
        // page, sets loadingNext and starts the fetch.
        curDiapoIdx++;
        if (DataService.getInstance().diaposList != null && DataService.getInstance().diaposList.size() > curDiapoIdx) {
            Diapo nextDiapo = DataService.getInstance().diaposList.get(curDiapoIdx);
            if (nextDiapo != null) {
                pages.add(new SlideshowItem(nextDiapo));
                adapter.notifyDataSetChanged();
                loadingNext = true;
                loadSlideShow(nextDiapo, false);
            }
        }
    }

    public void setupSlideshow(String diapoUrl) {
        Diapo diapo = DataService.getInstance().getDiapo(diapoUrl);
        if (diapo == null)
            return;

        int pos = DataService.getInstance().diaposList.indexOf(diapo);
        // A missing diapo (-1) leaves curDiapoIdx as it was.
        if (pos >= 0) curDiapoIdx = pos;
        // The pages are reset to this diapo's cover alone, and loadSlideShow with clear set to
        // true adds its items.
        pages.clear();
        updateIconVisibility(true);
        pages.add(new SlideshowItem(diapo));
        adapter.notifyDataSetChanged();
        loadSlideShow(diapo, true);
    }

    /**
     * When clear is true, the list becomes the last cover plus the fetched items and the pager
     * gets a new adapter. Otherwise the items go after the cover that loadNextSlideshow appended.
     * Items are numbered from 1 and tagged with the diapo's title and urls, which tracking and
     * page_url use.
     */
    private void loadSlideShow(final Diapo diapo, final boolean clear) {
        DataService.getInstance().fetchSlideshow(diapo, new VolleyDataService.Callback<Slideshow>() {
            @Override
            public void onSuccess(Slideshow response) {
                // loadingNext is cleared before the empty check, so an empty next slideshow does
                // not block the next load.
                if (!clear)
                    loadingNext = false;
                if (response.items == null || response.items.size() <= 0)
                    return;

                int i = 1;
                for (SlideshowItem item : response.items) {
                    item.diapoTitle = diapo.getTitle();
                    item.diapoUrl = diapo.getUrl();
                    item.diapoUrlApi = diapo.getUrlapi();
                    item.slidePosition = i;
                    i++;
                }

                if (!clear) {
                    MainActivity.pages.addAll(response.items);
                    adapter.notifyDataSetChanged();
                    // Rerun once the pages exist, so a "share" or "open" extra still pending can
                    // reach its page; the first slideshow drops the one that it handled.
                    handleIntent(getIntent());
                } else {
                    // The cover is the last element of the list.
                    SlideshowItem cover = pages.get(pages.size() - 1);
                    MainActivity.pages.clear();
                    MainActivity.pages.add(cover);
                    MainActivity.pages.addAll(response.items);
                    adapterPosition = 0;
                    // Setting a fresh adapter makes the pager start over at position 0, which
                    // matches the adapterPosition set just above.
                    viewPager.setAdapter(adapter = new VSDPagerAdapter(getSupportFragmentManager()));
                    adapter.notifyDataSetChanged();
                    // A "share" or "open" extra of the intent that started this screen reaches its
                    // page once the first slideshow is there, and only then.
                    handleIntent(getIntent());
                    getIntent().removeExtra("page");
                }

                // The cover shows the titles of the three pages after it, for example indexes 1 to
                // 3 for the first slideshow.
                int coverIdx = pages.size() - response.items.size() - 1;
                // Titles update only when three pages follow the cover.
                if (loadingCover != null && pages.size() > coverIdx + 3)
                    loadingCover.updateTitles(new String[]{pages.get(coverIdx + 1).title, pages.get(coverIdx + 2).title, pages.get(coverIdx + 3).title});

                hitReady = true;

                // Tracking runs once hitReady is true, so isReady now passes.
                updateTracking();
            }

            @Override
            public void onError() {
                // A next slideshow that fails takes its lone cover away and is asked again at the
                // next page selection.
                if (!clear) {
                    loadingNext = false;
                    SlideshowItem last = pages.isEmpty() ? null : pages.get(pages.size() - 1);
                    // Only the lone cover of this same diapo is removed; lowering curDiapoIdx
                    // makes the next call to loadNextSlideshow ask for the same diapo again.
                    if (last != null && last.cover && diapo.getUrlapi().equals(last.diapoUrlApi)) {
                        pages.remove(last);
                        adapter.notifyDataSetChanged();
                        curDiapoIdx--;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending splash and hint runnables so they do not touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        shareItem = menu.findItem(R.id.menu_share);
        infoItem = menu.findItem(R.id.menu_info);
        // The info item shows only in landscape, the one orientation where onOptionsItemSelected
        // acts on it.
        if (!isLandscape() && infoItem != null)
            infoItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // A cover shares its diapo_url, and an item page shares its page_url.
            if (pages.size() > 0) {
                if (adapter.getCurrentItem() instanceof CoverFragment) {
                    Witness.hitEvent(this, "Share", "Share", null, "-1");
                    ShareUtils.setupShareDialog(this, adapter.getCurrentItem().getArguments().getString("diapo_url"));
                } else {
                    Witness.hitEvent(this, "Share", "Share", null, "-1");
                    ShareUtils.setupShareDialog(this, adapter.getCurrentItem().getArguments().getString("page_url"));
                }
                return true;
            }
        } else if (item.getItemId() == R.id.menu_info) {
            if (isLandscape()) {
                Fragment curFragment = adapter.getCurrentItem();
                if (curFragment instanceof PageFragment) {
                    PageFragment fragment = (PageFragment) adapter.getCurrentItem();
                    // Acts as a fling with null events: collapsed details, whose arrow has a
                    // height, get an upward velocity that expands them, and expanded ones get a
                    // downward velocity that collapses them without opening the list.
                    handleSwipe(null, null, 0, fragment.arrow.getHeight() > 0 ? -1000 : 1000);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isReady() {
        return hitReady;
    }

    @Override
    public void initTrackedContext() {
        if (pages.isEmpty())
            return;
        int curItem = viewPager.getCurrentItem();
        pageTitle = "Homepage";
        if (adapter.getCurrentItem() instanceof CoverFragment) {
            path = "diapo/" + pages.get(curItem).diapoTitle + "/cover";
        } else if (adapter.getCurrentItem() instanceof PageFragment) {
            path = "diapo/" + pages.get(curItem).diapoTitle + "/" + pages.get(curItem).slidePosition;
        }
    }

    private boolean isLandscape() {
        // Also hides the landscape hint when the counter is above 30. Since getItem, handleSwipe
        // and the menu call this method, each of them can hide it.
        int orientation = UiUtils.getScreenOrientation(this);
        boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (isLandscape && tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 30)
            hideTuto();
        return isLandscape;
    }

    /**
     * Builds a new fragment for each position from the static pages list, passing the item's
     * fields as arguments: a CoverFragment for a cover and a PageFragment for an item.
     */
    private class VSDPagerAdapter extends FragmentStatePagerAdapter {

        public VSDPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            SlideshowItem item = pages.get(position);
            Fragment fragment;
            b.putString("cover_url", item.image_url);
            b.putString("diapo_url", item.diapoUrl);
            if (item.cover) {
                b.putString("date", item.published);
                // The next three titles are passed only when three pages follow; loadSlideShow
                // updates them later.
                if (pages.size() > position + 3) {
                    int i = 1;
                    while (i <= 3) {
                        b.putString("title" + i, pages.get(position + i).title);
                        i++;
                    }
                }
                fragment = Fragment.instantiate(MainActivity.this, CoverFragment.class.getName(), b);
            } else {
                // The page url is the diapo url followed by the second part of the item id split
                // on slashes, so for an id of the form a/b, b is appended. An id with no slash
                // throws ArrayIndexOutOfBoundsException.
                b.putString("page_url", item.diapoUrl + "/" + item.id.split("/")[1]);
                if (!TextUtils.isEmpty(item.copyright))
                    b.putString("copyright", item.copyright);
                b.putString("text", item.description_text);
                b.putString("title", item.title);
                b.putBoolean("landscape", isLandscape());
                fragment = Fragment.instantiate(MainActivity.this, PageFragment.class.getName(), b);

            }
            if (item.cover) {
                // The cover most recently created becomes the one whose titles loadSlideShow
                // updates.
                loadingCover = (CoverFragment) fragment;
            }
            return fragment;
        }

        public Fragment getCurrentItem() {
            // FragmentStatePagerAdapter's instantiateItem returns the fragment it already holds
            // for adapterPosition, and creates one if it holds none.
            Object obj = this.instantiateItem(viewPager, adapterPosition);
            if (obj instanceof Fragment)
                return (Fragment) obj;
            return null;
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
