/*
 * Checks that both zoomable image views pass each new image to their PhotoViewAttacher, so the
 * attacher's display rect is fitted again every time the image changes. Each view is laid out at
 * exactly 200x200 before its attacher is created.
 */
package com.telsanex.android.tools.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.telsanex.android.volleytools.ui.view.ZoomableFadeInNetworkImageView;
import com.telsanex.vsd.RobolectricApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomableViewsTest extends RobolectricApp {

    private static void layOut(View view) {
        // The attacher needs the view's size to fit the image, so the view is measured and laid
        // out before the attacher is attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The attacher fits each new image in the view: 100x50 then 400x100 in 200x200. */
    @Test
    public void theAttacherFollowsEachNewImage() {
        ZoomableImageView image = new ZoomableImageView(RuntimeEnvironment.getApplication());
        ZoomableFadeInNetworkImageView network = new ZoomableFadeInNetworkImageView(RuntimeEnvironment.getApplication());
        for (ImageView view : new ImageView[]{image, network}) {
            layOut(view);
            PhotoViewAttacher attacher = new PhotoViewAttacher(view);
            // Each class has its own setter, so the attacher is passed in through the setter of
            // the class being tested.
            if (view == image) image.setPhotoViewAttacher(attacher); else network.setPhotoViewAttacher(attacher);

            if (view == image) image.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap(100, 50)));
            else network.setImageBitmap(bitmap(100, 50));
            // A 100x50 image is scaled by 2 to 200x100 and centred: top = (200-100)/2 = 50, which
            // gives (0, 50, 200, 150).
            assertEquals(new RectF(0, 50, 200, 150), attacher.getDisplayRect());

            if (view == image) image.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap(400, 100)));
            else network.setImageBitmap(bitmap(400, 100));
            // A 400x100 image is scaled by 0.5 to 200x50: top = (200-50)/2 = 75, which gives (0,
            // 75, 200, 125).
            assertEquals(new RectF(0, 75, 200, 125), attacher.getDisplayRect());
        }
    }
}
