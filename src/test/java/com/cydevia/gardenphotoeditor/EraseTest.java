/*
 * Drives the eraser screen in each of its modes with a 100 by 100 picture whose left half is red
 * and right half blue. One test goes from the image editor to the eraser and back, checking the
 * request code, the shared result in gpe_ImageEditActivity.sourceBitmap and how the editor shows
 * it. The other tests set sourceBitmap directly and open the eraser alone. Results are read from
 * getResultBitmap, and its width w is used to place sample points.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The eraser, opened from the image editor with a picture: left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
public class EraseTest {

    /**
     * The halves differ in color, so a sample shows which half an action reached.
     */
    private static Bitmap redAndBlue() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 50, 100, red);
        return bitmap;
    }

    /**
     * Idling lets the eraser finish its posted setup before the mode button, given by its view id,
     * is clicked.
     */
    private static gpe_EraseActivity openEraser(int mode) {
        gpe_EraseActivity eraser = Robolectric.buildActivity(gpe_EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        eraser.findViewById(mode).performClick();
        return eraser;
    }

    /** A stroke through points of the picture; the brush works getOffset() above the finger. */
    private static void stroke(EraseView view, float... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first point presses and the rest move; a final up at the last point ends the
            // stroke the way a lifted finger would.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1] + view.getOffset(), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1] + view.getOffset(), 0));
    }

    private static int alphaAt(EraseView view, int x, int y) {
        return Color.alpha(view.getResultBitmap().getPixel(x, y));
    }

    /**
     * The real sleep gives work running off the main thread time to finish, and idle then runs
     * what it posted back.
     */
    private static void clickAndWait(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualStrokeErasesAndSaveRebuildsTheEditorsPhoto() {
        ImageHolder.bitmap = redAndBlue();
        gpe_ImageEditActivity editor = Robolectric.buildActivity(gpe_ImageEditActivity.class).setup().get();
        editor.findViewById(R.id.eraser).performClick();
        // The eraser is started for a result with request code 1, the same code later passed to
        // the editor's onActivityResult.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);

        gpe_EraseActivity eraser = openEraser(R.id.iv_Manual);
        EraseView view = eraser.mainEditor;
        int w = view.getResultBitmap().getWidth();
        // A horizontal stroke at y = 40, from 40 in on each side, clears the middle of that line,
        // while a point at y = 150 keeps full alpha.
        stroke(view, 40, 40, w - 40, 40);
        assertEquals(0, alphaAt(view, w / 2, 40));
        assertEquals(255, alphaAt(view, w / 2, 150));

        eraser.findViewById(R.id.iv_save).performClick();
        // Save hands over the very result bitmap, not a copy, through the editor's static field,
        // and then finishes.
        assertSame(view.getResultBitmap(), gpe_ImageEditActivity.sourceBitmap);
        assertTrue(eraser.isFinishing());
        editor.onActivityResult(1, Activity.RESULT_OK, null);
        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imagef1_1)).getDrawable()).getBitmap();
        // The test expects the result scaled to 0.8 of 1028 pixels wide and centred in 0.7 of 2028
        // pixels high. For example, with w = 1028 the scale is 0.8 and top = (1419.6 - 822.4) / 2
        // = 298.6.
        float scale = 1028 * 0.8f / w, top = (2028 * 0.7f - w * scale) / 2;
        assertEquals(0, Color.alpha(photo.getPixel((int) (w / 2 * scale), (int) (top + 40 * scale))));
        // x = 10 lies in the red half and y = 150 is off the stroke, so that point keeps its
        // color.
        assertEquals(Color.RED, photo.getPixel(10, (int) (top + 150 * scale)));
    }

    @Test
    public void zoomMovesThePictureAndLeavesItUnedited() {
        // Setting sourceBitmap directly skips the editor, because the eraser reads its picture
        // from that field.
        gpe_ImageEditActivity.sourceBitmap = redAndBlue();
        gpe_EraseActivity eraser = openEraser(R.id.iv_Zoom);
        View picture = eraser.findViewById(R.id.main_rel);
        long now = SystemClock.uptimeMillis();
        // A move from (40,40) to (60,70) shifts the picture by 20 and 30, yet its pixels stay
        // opaque.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 70, 0));
        assertEquals(20, picture.getTranslationX(), 0.01);
        assertEquals(30, picture.getTranslationY(), 0.01);
        assertEquals(255, alphaAt(eraser.mainEditor, 40, 40));
    }

    @Test
    public void autoRestoreUndoAndRedo() throws Exception {
        gpe_ImageEditActivity.sourceBitmap = redAndBlue();
        gpe_EraseActivity eraser = openEraser(R.id.iv_Auto);
        EraseView view = eraser.mainEditor;
        int w = view.getResultBitmap().getWidth();
        // Progress 300 is offset 0: the brush works right under the finger.
        ((SeekBar) eraser.findViewById(R.id.offset_seekbar1)).setProgress(300);
        long now = SystemClock.uptimeMillis();
        // A single tap at (10,10) in auto mode clears the red half: the sample in the left quarter
        // turns transparent while the blue right quarter is untouched.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0, alphaAt(view, w / 4, w / 2));
        assertEquals(Color.BLUE, view.getResultBitmap().getPixel(w * 3 / 4, w / 2));

        // Restore brings the original back along a vertical stroke at x = w/4 from y = 40 to 80.
        // The point at y = 150 is off that stroke and stays erased.
        eraser.findViewById(R.id.iv_Restore).performClick();
        stroke(view, w / 4f, 40, w / 4f, 80);
        assertEquals(Color.RED, view.getResultBitmap().getPixel(w / 4, 60));
        assertEquals(0, alphaAt(view, w / 4, 150));

        // Each undo steps back one action, first the restore stroke and then the auto erase. Each
        // redo re-applies them in the same order, erase before restore.
        clickAndWait(eraser, R.id.iv_Undo);
        assertEquals(0, alphaAt(view, w / 4, 60));
        clickAndWait(eraser, R.id.iv_Undo);
        assertEquals(Color.RED, view.getResultBitmap().getPixel(w / 4, 150));
        clickAndWait(eraser, R.id.iv_Redo);
        assertEquals(0, alphaAt(view, w / 4, 150));
        assertNotEquals(Color.RED, view.getResultBitmap().getPixel(w / 4, 60));
        clickAndWait(eraser, R.id.iv_Redo);
        assertEquals(Color.RED, view.getResultBitmap().getPixel(w / 4, 60));
    }
}
