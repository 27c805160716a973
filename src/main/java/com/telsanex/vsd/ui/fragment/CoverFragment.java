/*
 * Shows one cover. After inflation it binds its views and reads the cover url, date and optional
 * titles from the fragment arguments. It loads the image through Picasso with a blurring
 * transformation. Several paths hide the progress bar: the transform, both load callbacks and the
 * title update. Each one posts to the main thread, so whichever finishes first hides it. View
 * bindings are cleared in onDestroyView.
 */
package com.telsanex.vsd.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telsanex.android.tools.ui.utils.BlurUtils;
import com.telsanex.android.tools.ui.view.TypeFaceTextView;
import com.telsanex.vsd.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class CoverFragment extends BaseFragment {

    ProgressBar progress;
    ImageView coverImg;
    TypeFaceTextView coverDate;
    List<TypeFaceTextView> titles;
    List<LinearLayout> titlesContainer;

    Bundle args;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_cover;
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        ButterKnife.inject(this, this.contentView);

        args = getArguments();

        // Without arguments nothing is loaded and the progress bar stays visible.
        if (args != null) {
            final String url = args.getString("cover_url");
            // The key "blurry_" + url gives the blurred bitmap its own Picasso cache entry,
            // separate from the plain image at that url.
            Picasso.with(coverImg.getContext()).load(url).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap bitmap) {
                    // Picasso runs transformations off the main thread, which is why
                    // dismissProgress posts to the main looper instead of touching the view
                    // directly.
                    dismissProgress();
                    return BlurUtils.get().getBlurredImage("blurry_" + url, bitmap);
                }

                @Override
                public String key() {
                    return "blurry_" + url;
                }
            }).into(coverImg, new Callback() {
                // A cached image or a failed load runs no transform, so the progress goes here.
                @Override
                public void onSuccess() {
                    dismissProgress();
                }

                @Override
                public void onError() {
                    dismissProgress();
                }
            });
            coverDate.setText(args.getString("date"));
            // Only title1 is checked, so title2 and title3 come back as null when absent and are
            // set as null text.
            if (args.containsKey("title1")) {
                updateTitles(new String[] { args.getString("title1"), args.getString("title2"), args.getString("title3") });
            }
        }
    }

    /**
     * Each index i of titlesFull writes to titles.get(i) and shows titlesContainer.get(i), so the
     * array lines up with the three bound views. Nothing is written when the views are not bound,
     * but the progress is still dismissed.
     */
    public void updateTitles(String[] titlesFull) {
        for (int i = 0; i < titlesFull.length; i++) {
            if (titles != null && titles.get(i) != null) {
                titles.get(i).setText(titlesFull[i]);
                titlesContainer.get(i).setVisibility(View.VISIBLE);
            }
        }
        dismissProgress();
    }

    private void dismissProgress() {
        // Posting lets callers on any thread hide the bar. The null check covers a post that runs
        // after reset has cleared progress.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
