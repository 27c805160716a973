package com.telsanex.vsd.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.telsanex.android.tools.ui.view.ZoomableImageView;
import com.telsanex.vsd.R;
import com.telsanex.vsd.ui.UiUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one slide from the arguments bundle: its zoomable image, title, text and copyright. It
 * starts collapsed: the image fills the page and only the top 100 dp of the details show (none in
 * landscape), the title on one line under the 32 dp arrow. MainActivity.handleSwipe expands and
 * collapses it from there.
 */
public class PageFragment extends BaseFragment {

    /**
     * Size of the loaded image, 0 until it is loaded.
     */
    public int imgWidth;
    public int imgHeight;
    public ZoomableImageView pageImg;
    public View mainContainer;
    /**
     * The details: arrow, title, text and copyright.
     */
    public View container;
    public View arrow;
    public TextView title;
    /**
     * True when the slide has a text.
     */
    public boolean hasContent;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_page;
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        mainContainer = findViewById(R.id.main_container);
        pageImg = (ZoomableImageView) findViewById(R.id.page_img);
        container = findViewById(R.id.container);
        arrow = findViewById(R.id.arrow);
        title = (TextView) findViewById(R.id.title);

        Bundle args = getArguments();
        title.setText(args.getString("title"));
        ((TextView) findViewById(R.id.text)).setText(args.getString("text"));
        ((TextView) findViewById(R.id.copyright)).setText(args.getString("copyright"));
        hasContent = !TextUtils.isEmpty(args.getString("text"));

        pageImg.setPhotoViewAttacher(new PhotoViewAttacher(pageImg));
        Picasso.with(pageImg.getContext()).load(args.getString("cover_url")).into(pageImg, new Callback() {
            @Override
            public void onSuccess() {
                Drawable drawable = pageImg.getDrawable();
                imgWidth = drawable.getIntrinsicWidth();
                imgHeight = drawable.getIntrinsicHeight();
            }

            @Override
            public void onError() {
            }
        });

        final float shownDetails = args.getBoolean("landscape") ? 0f : UiUtils.getPixels(100, pageImg.getContext());
        container.post(new Runnable() {
            @Override
            public void run() {
                container.setTranslationY(container.getHeight() - shownDetails);
            }
        });
    }

    public int getViewHeight() {
        return mainContainer.getHeight();
    }

    public int getCurrentImgHeight() {
        return pageImg.getHeight();
    }
}
