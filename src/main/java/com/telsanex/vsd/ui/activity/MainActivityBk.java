/*
 * Shows slideshows one page at a time in a fragment pager. After the diapo list is fetched, each
 * diapo adds a cover page and then its slide pages to the shared pages list that backs the
 * adapter. Page selection drives a persisted tutorial counter, tracking updates and a prefetch of
 * the next diapo near the end. A vertical fling detector on the pager expands or collapses a
 * slide's details, or slides a list panel down over the content. The pages list, adapterPosition
 * and loadingNext are shared between pager callbacks and asynchronous fetch callbacks, so changes
 * to pages are followed by notifyDataSetChanged.
 */
package com.telsanex.vsd.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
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
import android.widget.Toast;

import com.telsanex.android.tools.share.ShareUtils;
import com.telsanex.android.tools.ui.PagerParallaxTransformer;
import com.telsanex.android.tools.ui.animations.ResizeAnimation;
import com.telsanex.android.tools.ui.utils.UiUtils;
import com.telsanex.android.tools.ui.view.HackyViewPager;
import com.telsanex.android.tools.witness.Witness;
import com.telsanex.android.volleytools.data.VolleyDataService;
import com.telsanex.vsd.R;
import com.telsanex.vsd.data.DataService;
import com.telsanex.vsd.data.DateUtils;
import com.telsanex.vsd.data.TutoUtils;
import com.telsanex.vsd.data.beans.Diapo;
import com.telsanex.vsd.data.beans.ListDiapo;
import com.telsanex.vsd.data.beans.Slideshow;
import com.telsanex.vsd.data.beans.SlideshowItem;
import com.telsanex.vsd.ui.fragment.CoverFragment;
import com.telsanex.vsd.ui.fragment.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields without modifiers are filled by MainActivityBk$$ViewInjector and set back to null by
 * its reset.
 */
public class MainActivityBk extends BaseMainActivity {

    private static final String TAG = "TAG-" + MainActivityBk.class.getSimpleName();
    /**
     * This is the minimum downward drag in pixels, measured as e2.getY() - e1.getY(), that lets a
     * cover or a collapsed slide open the list panel.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;
    /**
     * It is static, so it outlives one activity instance in the process. Once the splash has
     * faded, later instances hide the splash at once.
     */
    public static boolean hasShownSplash;
    ProgressBar progress;
    HackyViewPager viewPager;
    ImageView splashView;
    Toolbar toolbar;
    FrameLayout tutoContainer;
    TextView tutoTitle;
    TextView tutoText;
    ImageView tutoImage;
    public LinearLayout listFragment;
    public MenuItem shareItem;
    public MenuItem infoItem;
    private List<SlideshowItem> pages;
    private VSDPagerAdapter adapter;
    /**
     * Holds the index of the selected pager page. It is set in onPageSelected and reset to 0 when
     * a new adapter replaces the old one. getCurrentItem reads it, so it has to track the pager.
     */
    private int adapterPosition;
    private String initUrl;
    private GestureDetectorCompat mDetector;
    private Handler mHandler = new Handler();
    /**
     * Counts page selections, starting from the stored value. Exact values 2, 4, 16 and 31 trigger
     * tutorial steps. The ranges 4 to 15, 16 to 30 and above 30 let the matching gesture hide the
     * current step.
     */
    private int compteur;
    /**
     * Holds the last CoverFragment the adapter built. A successful fetch uses it to fill in slide
     * titles that were unknown when the cover was created.
     */
    private CoverFragment loadingCover;
    private SharedPreferences sharedPreferences;
    private boolean hitReady;
    /**
     * Set before each fetchSlideshow and cleared in both of its callbacks.
     */
    private boolean loadingNext;
    /**
     * Index in diaposList of the diapo set up last. The prefetch requests curDiaposition + 1, and
     * a failed fetch steps it back so that the same diapo is requested again.
     */
    private int curDiaposition;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Parses the page extra as a pager index. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private void goToPage(String pageNum) {
        int page = Integer.parseInt(pageNum);
        if (adapter.getCount() >= page) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * A share intent jumps to the page and opens the share dialog with the current fragment's
     * page_url. An open intent only jumps. Both need the slide pages to be in the adapter already.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("share") && intent.getBooleanExtra("share", false) && intent.hasExtra("page")) {
            goToPage(intent.getStringExtra("page"));
            Witness.hitEvent(this, "Share", "Share Watch", null, "-1");
            ShareUtils.setupShareDialog(this, adapter.getCurrentItem().getArguments().getString("page_url"));
        } else if (intent.hasExtra("open") && intent.hasExtra("page")) {
            goToPage(intent.getStringExtra("page"));
        }
    }

    @Override
    public void afterSetContentView() {
        super.afterSetContentView();

        // A stored count of 0 schedules the first tutorial card 5 s after setup.
        sharedPreferences = getSharedPreferences(getString(R.string.app_package_name), Activity.MODE_PRIVATE);
        compteur = sharedPreferences.getInt(getString(R.string.saved_counter), 0);

        // The card stays hidden until showTuto makes it visible.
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

        TutoUtils.save(tutoContainer.getContext(),compteur);

        // After the first instance has faded the splash, recreated activities skip the 2 s splash
        // delay.
        if (hasShownSplash) {
            splashView.setVisibility(View.GONE);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.animateAlphaFloat(splashView, false);
                    hasShownSplash = true;
                }
            }, 2000);
        }

        // The pages list must exist before the adapter is created, because getCount reads its
        // size.
        pages = new ArrayList<>();

        viewPager.setAdapter(adapter = new VSDPagerAdapter(getSupportFragmentManager()));
        // The parallax view is the cover image on cover pages and falls back to the slide image on
        // slide pages. A page with neither id yields null.
        viewPager.setPageTransformer(false, new PagerParallaxTransformer() {
            @Override
            public View getParallaxedView(View view) {
                View parallaxedView = view.findViewById(R.id.cover_img);
                if (parallaxedView == null) {
                    parallaxedView = view.findViewById(R.id.page_img);
                }
                return parallaxedView;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // compteur++ is a post-increment, so the saved value is the count before this
                // selection while the switch below sees the new count. For example, the fourth
                // selection of a first run saves 3 and shows tutorial step two.
                TutoUtils.save(tutoContainer.getContext(), compteur++);

                super.onPageSelected(position);
                adapterPosition = position;
                // Both cover and slide pages show the share item and refresh tracking. A null
                // current item does neither.
                if (adapter.getCurrentItem() instanceof CoverFragment) {
                    if(shareItem!=null) shareItem.setVisible(true);

                    updateTracking();
                }
                if (adapter.getCurrentItem() instanceof PageFragment) {
                    if(shareItem!=null) shareItem.setVisible(true);
                    updateTracking();
                }

                // Prefetch the next slideshow when fewer than 3 pages remain. For example, with 10
                // pages and position 8, 10 - 8 = 2 < 3, so the next diapo's cover is appended
                // after the existing pages. One slideshow loads at a time.
                if (adapter.getCount() > 1) {
                    if ((adapter.getCount() - position) < 3 && !loadingNext) {
                        // append=false keeps the loaded pages and adds the next diapo's cover
                        // after them.
                        setupCurrentDiapo(curDiaposition + 1,null,false);
                    }
                }

                // Steps fire on exact counts. At 2 the first card is hidden. At 4, 16 and 31 new
                // text and a new image are shown, and at 31 the card also hides itself 4.5 s later
                // if it is still visible.
                switch (compteur) {
                    case 2:
                        if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE) {
                            hideTuto();
                        }
                        break;
                    case 4: {
                        tutoText.setText(getString(R.string.tuto_text2));
                        tutoTitle.setText(getString(R.string.tuto_title2));
                        tutoImage.setImageResource(R.drawable.ic_swipe_up);
                        showTuto();
                    }
                    break;
                    case 16: {
                        tutoText.setText(getString(R.string.tuto_text3));
                        tutoTitle.setText(getString(R.string.tuto_title3));
                        tutoImage.setImageResource(R.drawable.ic_swipe_down);
                        showTuto();
                    }
                    break;
                    case 31: {
                        tutoText.setText(getString(R.string.tuto_text4));
                        tutoTitle.setText(getString(R.string.tuto_title4));
                        tutoImage.setImageResource(R.drawable.ic_landscape);
                        showTuto();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE) {
                                    hideTuto();
                                }
                            }
                        }, 4500);
                    }
                    break;
                }

                // The toolbar logo fades in on cover pages and fades out on slide pages.
                updateIconVisibility(adapter.getCurrentItem() instanceof CoverFragment);
            }
        });

        // Vertical flings slower than 800 px/s are left to the pager. Returning false from
        // onScroll leaves drags to the pager too.
        mDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) < 800) {
                    return false;
                }

                return handleSwipe(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees each event first. An event it consumes goes no further, while
                // an unconsumed one is passed to the activity's onTouchEvent. A false result lets
                // the pager handle the touch as well.
                return mDetector.onTouchEvent(event) || MainActivityBk.this.onTouchEvent(event);
            }
        });


        // Parks the list panel one screen height above its place. showList animates translationY
        // back to 0 to slide it down.
        listFragment.setTranslationY(-getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initUrl = getString(R.string.diapo_host);

        // A saved state that holds pageItem skips the fetch and only hides the spinner. Otherwise
        // onDiaposFetched builds the first diapo from the fetched list.
        if (savedInstanceState == null || !savedInstanceState.containsKey("pageItem")) {
            DataService.getInstance().fetchDiapos(initUrl, new VolleyDataService.Callback<ListDiapo>() {
                @Override
                public void onSuccess(ListDiapo object) {
                    onDiaposFetched(object.diapos);
                }

                @Override
                public void onError() {
                    // A failed list fetch only hides the spinner and leaves the pager empty.
                    progress.setVisibility(View.GONE);
                }
            });
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * A negative velocityY (upward) expands a slide's details. A positive one either opens the
     * list panel or collapses the details. It returns true only when the list opens. menu_info
     * calls it with null events and a velocity of ±1000, which always runs the expand or collapse
     * animation.
     */
    private boolean handleSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        Fragment f = adapter.getCurrentItem();
        if (f instanceof PageFragment) {
            PageFragment pageFragment = (PageFragment) f;
            // This is the image's own orientation, from its stored size, and is separate from the
            // screen orientation held in rotateScreen.
            boolean isLandscape = pageFragment.imgWidth > pageFragment.imgHeight;
            boolean rotateScreen = isLandscape();
            // When collapsed in screen landscape, the details panel slides down by its full
            // height. In portrait, 100 dp of it stays on screen, since translationY becomes the
            // height minus the margin.
            float margin = rotateScreen ? 0 : UiUtils.getPixels(100, this);
            final TranslateAnimation animation;
            ObjectAnimator objectAnimator;
            int targetHeight, imgTargetHeight, titleMaxLines;
            float diff;
            if (velocityY < 0) {//swipe up
                Witness.hitEvent(this, "Navigation", "SwipeUp", "ExpandDetails", "-1");

                if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 3 && compteur <= 15) {
                    hideTuto();
                }
                targetHeight = 0;
                // Scales the image to the container width while keeping its aspect ratio. For
                // example, a width of 1080 with a 1600x1200 image gives 1080 * 1200 / 1600 = 810.
                // An image width of 0 yields a height of 0.
                imgTargetHeight = pageFragment.imgWidth > 0 ? (pageFragment.mainContainer.getWidth() * pageFragment.imgHeight) / pageFragment.imgWidth : 0;
                // diff is the gap above the image when it is centered in the view. Portrait images
                // animate by that gap and landscape images by the toolbar height.
                diff = (pageFragment.getViewHeight() - imgTargetHeight) / 2;
                float imgToY = isLandscape ? toolbar.getHeight() : diff;
                titleMaxLines = 3;
                animation = new TranslateAnimation(0, 0, 0, imgToY);

                // Translating the details container back to 0 shows it in full.
                objectAnimator = ObjectAnimator.ofFloat(pageFragment.container, "translationY", 0);
            } else {//swipe down

                imgTargetHeight = pageFragment.mainContainer.getHeight();
                diff = (pageFragment.getViewHeight() - pageFragment.getCurrentImgHeight()) / 2;
                float imgfromY = isLandscape ? toolbar.getHeight() : diff;
                animation = new TranslateAnimation(0, 0, imgfromY, 0);
                objectAnimator = ObjectAnimator.ofFloat(pageFragment.container, "translationY", pageFragment.container.getHeight() - margin);

                // The arrow grows to 32 dp when the details collapse and shrinks to 0 when they
                // expand. A nonzero arrow height therefore marks a collapsed slide.
                targetHeight = (int)UiUtils.getPixels(32,this);

                // On a collapsed slide, a real downward fling asks for the list. A drag of more
                // than 300 px opens it, and a shorter one does nothing. Null events from the menu
                // skip this check and collapse instead.
                if (pageFragment.arrow.getHeight() > 0 && e1 != null && e2 != null) {
                    float deltaY = e2.getY() - e1.getY();
                    if (deltaY > SWIPE_MIN_DISTANCE) {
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

            //  height resize animation
            ResizeAnimation heightAnimation = new ResizeAnimation(pageFragment.pageImg, imgTargetHeight);
            ResizeAnimation arrowAnimation = new ResizeAnimation(pageFragment.arrow, targetHeight);
            AnimationSet animSet = new AnimationSet(false);
            animSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animSet.setDuration(300);
            animSet.addAnimation(arrowAnimation);
            // In screen landscape only the arrow animates, and the image keeps its size and
            // position.
            if(!isLandscape()) animSet.addAnimation(heightAnimation);
            if(!isLandscape()) animSet.addAnimation(animation);
            // Fill-after keeps the final size and offset once the 300 ms animation ends.
            animSet.setFillAfter(true);
            pageFragment.pageImg.startAnimation(animSet);

            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimatorTitle = ObjectAnimator.ofInt(pageFragment.title, "maxLines", titleMaxLines);
            objectAnimatorTitle.setDuration(100);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            // Without content, the details container stays in place and only the title's line
            // count changes.
            if (pageFragment.hasContent) {
                set.play(objectAnimatorTitle).with(objectAnimator);
            } else {
                set.play(objectAnimatorTitle);
            }

            set.start();
        }
        // On a cover there are no details, so only a downward drag of more than 300 px has an
        // effect, and it opens the list.
        if (f instanceof CoverFragment && e1 != null && e2 != null) {

            float deltaY = e2.getY() - e1.getY();
            if (deltaY > SWIPE_MIN_DISTANCE) {
                if (tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 15 && compteur <= 30) {
                    hideTuto();
                }
                showList();
                return true;
            }
        }
        return result;
    }

    private void showList() {

        // The menu items are hidden only when both exist, since the menu may not be inflated yet.
        if(shareItem!=null && infoItem!=null){
            shareItem.setVisible(false);
            infoItem.setVisible(false);
        }


        Witness.hitEvent(this, "Navigation", "SwipeDown", "GoToList", "-1");
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listFragment, "translationY", 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
        updateIconVisibility(true);
    }

    /**
     * Visibility changes at once, and the 500 ms fade-in controls what the user sees.
     */
    private void showTuto() {
        Animation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        tutoContainer.setAnimation(alphaAnim);
        tutoContainer.setVisibility(View.VISIBLE);
    }

    private void hideTuto() {
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        // The fade starts after 300 ms and lasts 500 ms. Fill-after keeps the card transparent
        // once it is marked INVISIBLE.
        alphaAnim.setStartOffset(300);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        tutoContainer.setAnimation(alphaAnim);
        tutoContainer.setVisibility(View.INVISIBLE);
    }

    private void updateIconVisibility(boolean visible) {
        UiUtils.animateAlpha(toolbar.getLogo(), visible);
    }

    @Override
    protected void onDiaposFetched(List<Diapo> diapos) {
        if (diapos.size() > 0) {
            setupCurrentDiapo(0,null,false);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Adds one diapo's cover to pages at once and fetches its slides. A position of 0 or more
     * picks from diaposList, and a negative position or one past the end looks the diapo up by
     * uri. With append=true, the pages are replaced and the pager jumps to -position (0 for
     * non-negative positions). Without append, the slides follow the cover at the end of pages.
     */
    public void setupCurrentDiapo(final int position, final String uri, final boolean append) {


        hitReady = false;

        // Negative positions are recorded as 0.
        curDiaposition = (position>=0)?position:0;

        Diapo diapo = (position>=0 && DataService.getInstance().diaposList.size()>position)?DataService.getInstance().diaposList.get(position):DataService.getInstance().getDiapo(uri);

       final Diapo loadingDiapo;
       SlideshowItem ssi = new SlideshowItem();
        ssi.cover = true;

        if(diapo==null) {
            diapo = (position>=0 && DataService.getInstance().diaposList.size()>position)?DataService.getInstance().diaposList.get(position):null;
            if(diapo==null) {
                diapo = DataService.getInstance().getDiapo(uri);
            }
            if(diapo==null) {
                // With no diapo from either source, a short error toast is shown and pages stays
                // unchanged.
                Toast.makeText(this, "Une erreur est survenue, veuillez v\u00e9rifier votre connexion et r\u00e9essayer", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ssi.diapoTitle = diapo.getTitle();
        ssi.diapoUrl = diapo.getUrl();
        ssi.diapoUrlApi = diapo.getUrlapi();
        ssi.image_url = diapo.getImage();
        ssi.published = DateUtils.convertDate(diapo.getPublished());

        // Appending starts a fresh set, so the old pages are dropped before this diapo's cover is
        // added.
        if(append){
            pages.clear();
            updateIconVisibility(true);
        }

        if(append || position==0) {
            updateTracking();
            if(shareItem!=null) shareItem.setVisible(true);
        }

        loadingDiapo = diapo;

        pages.add(ssi);
        adapter.notifyDataSetChanged();

        // Set before the request so that onPageSelected does not start another prefetch while this
        // one is pending.
        loadingNext = true;
        DataService.getInstance().fetchSlideshow(loadingDiapo, new VolleyDataService.Callback<Slideshow>() {
            @Override
            public void onSuccess(Slideshow slideshow) {
                loadingNext = false;
                if (slideshow.items != null && slideshow.items.size() > 0) {

                    // Slides are numbered from 1. initTrackedContext uses this number in paths
                    // such as diapo/<title>/3.
                    int counter = 1;
                    for (SlideshowItem item : slideshow.items) {
                        item.diapoTitle = loadingDiapo.getTitle();
                        item.diapoUrl = loadingDiapo.getUrl();
                        item.diapoUrlApi = loadingDiapo.getUrlapi();
                        item.slidePosition = counter;
                        counter++;
                    }
                    if(!append){
                        pages.addAll(slideshow.items);
                        adapter.notifyDataSetChanged();
                        // Only the non-append path applies the launch intent's page extra.
                        // Removing the extra afterwards keeps later loads from jumping again.
                        handleIntent(getIntent());
                        getIntent().removeExtra("page");

                    }else {
                        // The last entry is this diapo's cover, added before the fetch, so it
                        // stays at index 0 ahead of its slides.
                        SlideshowItem cover = pages.get(pages.size()-1);
                        pages.clear();
                        pages.add(cover);
                        pages.addAll(slideshow.items);
                        adapterPosition = 0;
                        // A new adapter is set so the pager rebuilds from the new list, starting
                        // at adapterPosition 0.
                        viewPager.setAdapter(adapter = new VSDPagerAdapter(getSupportFragmentManager()));
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(((position<0)?-position:0));
                    }

                    // Reads the three pages after this diapo's cover, when three slides follow it.
                    int coverIdx = pages.size() - slideshow.items.size() - 1;
                    // For example, with 12 pages after 5 slides were added, the cover sits at 12 -
                    // 5 - 1 = 6 and the titles come from pages 7, 8 and 9.
                    if (loadingCover != null && pages.size() > coverIdx + 3) {
                        loadingCover.updateTitles(new String[]{pages.get(coverIdx + 1).title, pages.get(coverIdx + 2).title, pages.get(coverIdx + 3).title});
                    }
                }
            }

            @Override
            public void onError() {
                // A next slideshow that fails takes its lone cover away and is asked again at the
                // next page selection.
                loadingNext = false;
                if (!append && pages.size() > 1 && pages.get(pages.size() - 1) == ssi) {
                    pages.remove(ssi);
                    adapter.notifyDataSetChanged();
                    curDiaposition--;
                }
            }
        });
        if(!hitReady) {
            hitReady = true;
        }
    }



    @Override
    protected void onDestroy() {
        // Drops the pending splash and tutorial runnables so they do not touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        shareItem = menu.findItem(R.id.menu_share);
        infoItem = menu.findItem(R.id.menu_info);
        // In portrait the info item starts hidden. onConfigurationChanged keeps its visibility in
        // step with the screen orientation.
        if (!isLandscape()) {
            if (infoItem != null) {
                infoItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // Covers share the diapo URL and slides share their own page URL. With no pages, the
            // item falls through to the base class.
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
        } else if (item.getItemId() == R.id.menu_info && isLandscape()) {
            Fragment f = adapter.getCurrentItem();
            if (f instanceof PageFragment) {
                PageFragment pageFragment = (PageFragment) f;
                // Acts like a fling. A visible arrow means the details are collapsed, so -1000
                // expands them and 1000 collapses them. Null events skip the branch that opens the
                // list.
                handleSwipe(null, null, 0, (pageFragment.arrow.getHeight() > 0 ? -1000F : 1000F));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void initTrackedContext() {
        if (!pages.isEmpty()) {
            int position = viewPager.getCurrentItem();
            pageTitle = "Homepage";
            if (adapter.getCurrentItem() instanceof CoverFragment) {
                path = "diapo/" + pages.get(position).diapoTitle;
                path += "/cover";
            } else if (adapter.getCurrentItem() instanceof PageFragment) {
                path = "diapo/" + pages.get(position).diapoTitle;
                path += "/" + pages.get(position).slidePosition;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "config changes : " + newConfig);
        // The info item is visible only while the screen is landscape.
        if (infoItem != null) {
            infoItem.setVisible(isLandscape());
        }
        Fragment f = adapter.getCurrentItem();
        adapter.notifyDataSetChanged();
        if (f instanceof PageFragment) {

        }
    }

    /**
     * Combines the display rotation with the current width and height to infer the device's
     * natural orientation. For example, rotation 90 on a 1920x1080 display means a
     * portrait-natural device turned to landscape. A square display takes the landscape-natural
     * branch.
     */
    private int getScreenOrientation() {

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int sc_orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    sc_orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    sc_orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    sc_orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    sc_orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    sc_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return sc_orientation;
    }

    /**
     * As a side effect, a visible tutorial card is hidden once the count is above 30 and the
     * screen is landscape. Every caller can trigger this, including the adapter and menu setup.
     */
    private boolean isLandscape() {
        int orientation = getScreenOrientation();
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (landscape && tutoContainer != null && tutoContainer.getVisibility() == View.VISIBLE && compteur > 30) {
            hideTuto();
        }
        return landscape;
    }


    /**
     * Creates fragments from pages on demand. getItem is called only for pages the pager needs,
     * and FragmentStatePagerAdapter saves the state of pages that leave view.
     */
    private class VSDPagerAdapter extends FragmentStatePagerAdapter {

        public VSDPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            SlideshowItem item = pages.get(position);
            if (item.image != null) {
                item.image.urlTemplate
                        .replace("{transformation}", "fit")
                        .replace("{width}", "1280")
                        .replace("{height}", "720")
                        .replace("{title}", "item.image.title")
                        .replace("{format}", "jpg")
                        .replace("{parameters}", "quality/80");
            }
            b.putString("cover_url", item.image_url);
            b.putString("diapo_url", item.diapoUrl);
            if (item.cover) {
                b.putString("date", item.published);
                // Covers get the titles of their next three slides only when three pages follow
                // them. Otherwise the titles arrive later through loadingCover.
                if (pages.size() > position + 3) {

                    for (int i = 1; i <= 3; i++) {
                        b.putString("title" + i, pages.get(position + i).title);
                    }
                }
                Fragment f = Fragment.instantiate(MainActivityBk.this, CoverFragment.class.getName(), b);
                // Remembers the cover so that a later slideshow fetch can update its titles.
                loadingCover = (CoverFragment) f;
                return f;
            } else {
                // The page URL is the diapo URL plus the second segment of the item id. For
                // example, id "x/42" gives diapoUrl + "/42". An id without '/' throws
                // ArrayIndexOutOfBoundsException.
                b.putString("page_url", item.diapoUrl + "/" + item.id.split("/")[1]);

                if (!TextUtils.isEmpty(item.copyright)) {
                    b.putString("copyright", item.copyright);
                }
                b.putString("text", item.description_text);
                b.putString("title", item.title);
                // The slide receives the screen orientation as it is at the moment the fragment is
                // created.
                b.putBoolean("landscape", isLandscape());
                return Fragment.instantiate(MainActivityBk.this, PageFragment.class.getName(), b);
            }
        }

        /**
         * Uses instantiateItem to get the fragment at adapterPosition, which returns the existing
         * fragment when the adapter already holds one. A result that is not a Fragment gives null.
         */
        public Fragment getCurrentItem() {
            Object instantiatedItem = instantiateItem(viewPager, adapterPosition);
            return (instantiatedItem instanceof Fragment) ? (Fragment) instantiatedItem : null;
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
