/*
 * Checks the crop screen and the free-crop screen through their views, using solid pictures made
 * in memory and handed over as the app hands them. The crop screen gets a file URI in the
 * image_Uri extra; the free crop and later screens read static fields of ImageHolder. picture and
 * touch are small helpers for solid bitmaps and one-pointer touch events. Because ImageHolder and
 * CropView.shouldKeepInside are static, each test sets the state it reads before it starts an
 * activity.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The crop screen and the free-crop screen, as the main screen's picked picture reaches them. */
@RunWith(RobolectricTestRunner.class)
public class CropScreensTest {

    /**
     * Every pixel gets the one color, so any sampled point shows whether the picture survived a
     * crop.
     */
    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds a one-pointer event with meta state 0 at a point in the view's own coordinates and
     * sends it through the view's normal dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cropModesRotationAndDone() throws Exception {
        // The picture is written to a real file in the cache folder, so the crop screen opens it
        // from a file URI as it would a picked image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(200, 100, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
        gpe_CropActivity crop = Robolectric.buildActivity(gpe_CropActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // The screen starts in square mode: on a 200 by 100 picture the frame is limited by the
        // height, so the crop is 100 wide.
        assertEquals(100, view.getCroppedBitmap().getWidth());
        TextView square = crop.findViewById(R.id.tv_one11), ratio34 = crop.findViewById(R.id.tv_34);
        int highlight = crop.getResources().getColor(R.color.highlight);
        assertEquals(highlight, square.getCurrentTextColor());

        // Choosing 3:4 moves the highlight from the square label to the 3:4 label.
        crop.findViewById(R.id.button3_4).performClick();
        assertEquals(Color.WHITE, square.getCurrentTextColor());
        assertEquals(highlight, ratio34.getCurrentTextColor());
        Bitmap ratio = view.getCroppedBitmap();
        // With a height of 100 as the limit, 3:4 gives a width of 100 * 3 / 4 = 75.
        assertEquals(75, ratio.getWidth());
        assertEquals(100, ratio.getHeight());

        // Fit image followed by rotate right turns the picture to 100 by 200, and the fitted frame
        // covers all of it.
        crop.findViewById(R.id.buttonFitImage).performClick();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals(100, view.getCroppedBitmap().getWidth());
        assertEquals(200, view.getCroppedBitmap().getHeight());

        // In circle mode a corner outside the circle is fully transparent, while the centre keeps
        // the picture's color.
        crop.findViewById(R.id.buttonCircle).performClick();
        Bitmap circle = view.getCroppedBitmap();
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.GREEN, circle.getPixel(50, 50));

        // Done puts the crop into ImageHolder.croppedBitmap, starts the free crop and finishes.
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(100, ImageHolder.croppedBitmap.getWidth());
        assertEquals(gpe_FreeCropActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());

        // With the file deleted, the same intent can no longer be opened, so the screen shows a
        // toast and finishes instead of staying open empty.
        assertTrue(file.delete());
        crop = Robolectric.buildActivity(gpe_CropActivity.class, intent).setup().get();
        assertEquals("The image could not be opened", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aTallCropFitsItsRoom() {
        // A 112 by 200 picture is taller than it is wide, so its height is the side that must fit.
        ImageHolder.croppedBitmap = picture(112, 200, Color.RED);
        gpe_FreeCropActivity free = Robolectric.buildActivity(gpe_FreeCropActivity.class).setup().get();
        DisplayMetrics metrics = free.getResources().getDisplayMetrics();
        // The room is the screen height less 60 dp. For example, at density 2 on a 1920-pixel-high
        // screen it is 1920 - 120 = 1800 pixels, and the crop area must stay below that.
        int room = metrics.heightPixels - (int) (60 * metrics.density);
        assertTrue(free.findViewById(R.id.crop_it).getLayoutParams().height < room);
    }

    @Test
    public void freeCropNeedsATraceThenKeepsItsInside() {
        ImageHolder.croppedBitmap = picture(100, 100, Color.RED);
        gpe_FreeCropActivity free = Robolectric.buildActivity(gpe_FreeCropActivity.class).setup().get();
        // Done before any trace must show the Please Crop it message; idling lets it appear before
        // the search.
        free.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        free.getWindow().getDecorView().findViewsWithText(found, "Please Crop it", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());

        ViewGroup container = free.findViewById(R.id.crop_it);
        // The crop view is taken as the container's last child, the one laid over the picture.
        View cropView = container.getChildAt(container.getChildCount() - 1);
        // The trace goes round a square from (50,50) to (250,250) and is released near its start,
        // after which the crop view reports that it keeps the inside.
        touch(cropView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(cropView, MotionEvent.ACTION_MOVE, 250, 50);
        touch(cropView, MotionEvent.ACTION_MOVE, 250, 250);
        touch(cropView, MotionEvent.ACTION_MOVE, 50, 250);
        touch(cropView, MotionEvent.ACTION_UP, 50, 85);
        assertTrue(CropView.shouldKeepInside());

        free.findViewById(R.id.done).performClick();
        // Two hundred milliseconds of virtual time let the delayed work started by done finish
        // before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(gpe_ImageEditActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        // The result is sampled inside and outside the traced shape. Inside it is red; outside,
        // including every pixel of the 25 by 25 corner, alpha must stay below 16, so a small
        // leftover alpha is tolerated.
        assertEquals(Color.RED, ImageHolder.bitmap.getPixel(150, 150));
        assertTrue(Color.alpha(ImageHolder.bitmap.getPixel(300, 150)) < 16);
        int cornerAlpha = 0;
        for (int x = 0; x < 25; x++) {
            for (int y = 0; y < 25; y++) {
                cornerAlpha = Math.max(cornerAlpha, Color.alpha(ImageHolder.bitmap.getPixel(x, y)));
            }
        }
        assertTrue(cornerAlpha < 16);
        // After done, the crop view has been removed and only the container's first child remains.
        assertEquals(1, container.getChildCount());
    }
}
