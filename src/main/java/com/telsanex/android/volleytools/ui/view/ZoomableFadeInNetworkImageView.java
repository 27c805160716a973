/*
 * Network image view that can be paired with a PhotoViewAttacher, so a zoom and pan helper stays
 * in step with each bitmap the parent class sets. The attacher is supplied from outside through
 * the setter, and until then the view behaves exactly like its parent.
 */
package com.telsanex.android.volleytools.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable version of fadeinnetworkimageview
 */
public class ZoomableFadeInNetworkImageView extends FadeInNetworkImageView {

    private PhotoViewAttacher photoViewAttacher;

    public ZoomableFadeInNetworkImageView(Context context) {
        super(context);
    }

    public ZoomableFadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableFadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Runs only after the parent has stored the new bitmap, so the attacher recomputes from
        // the new image instead of the old one.
        if(photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    public void setPhotoViewAttacher(PhotoViewAttacher photoViewAttacher) {
        this.photoViewAttacher = photoViewAttacher;
    }

}
