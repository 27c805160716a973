/*
 * An ImageView that tells an optional PhotoViewAttacher to refresh whenever its drawable is
 * replaced, so zoom and pan follow the new image.
 */
package com.telsanex.android.tools.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomableImageView extends ImageView {

    private PhotoViewAttacher photoViewAttacher;

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is null until setPhotoViewAttacher runs, including during construction, so
        // drawables set before then skip the refresh.
        if (photoViewAttacher != null) {
            photoViewAttacher.update();
        }
    }

    public void setPhotoViewAttacher(PhotoViewAttacher attacher) {
        this.photoViewAttacher = attacher;
    }
}
