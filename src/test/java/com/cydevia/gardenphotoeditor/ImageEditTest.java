/*
 * Tests the image editor, which takes its picture from ImageHolder.bitmap. start makes a 100 by
 * 100 blue picture with a red top-left quarter and opens the editor. shownRes reports which
 * drawable resource an ImageView was set from, and photo returns the bitmap shown as the photo.
 * pick idles so the list's adapter is ready, then clicks an item. The tests cover choosing
 * backgrounds and suits, which layer the radio buttons make movable and flippable, and saving.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cydevia.gardenphotoeditor.touch.ImageTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image editor, reached with the free crop's picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    private static gpe_ImageEditActivity start() {
        ImageHolder.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ImageHolder.bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red quarter marks the picture's top-left, so samples show where the picture sits in
        // the shown photo.
        new Canvas(ImageHolder.bitmap).drawRect(0, 0, 50, 50, red);
        return Robolectric.buildActivity(gpe_ImageEditActivity.class).setup().get();
    }

    private static int shownRes(gpe_ImageEditActivity editor, int id) {
        return shadowOf(((ImageView) editor.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap photo(gpe_ImageEditActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imagef1_1)).getDrawable()).getBitmap();
    }

    private static void pick(gpe_ImageEditActivity editor, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = editor.findViewById(listId);
        // The clicked cell comes straight from the adapter, and the position is passed as the item
        // id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void backgroundAndSuitArePutInPlace() {
        gpe_ImageEditActivity editor = start();
        editor.findViewById(R.id.backgrond_button).performClick();
        // The background list has 21 items. Picking position 2 shows img3, and the list stays open
        // after a pick.
        assertEquals(21, ((AdapterView<?>) editor.findViewById(R.id.background_list)).getAdapter().getCount());
        pick(editor, R.id.background_list, 2);
        assertEquals(R.drawable.img3, shownRes(editor, R.id.background));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.background_list).getVisibility());

        // Opening suits hides the background list. Picking position 12 shows ff13 and then closes
        // the suit list.
        editor.findViewById(R.id.suit).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.background_list).getVisibility());
        pick(editor, R.id.suit_list, 12);
        assertEquals(R.drawable.ff13, shownRes(editor, R.id.image_suit));
        assertEquals(View.GONE, editor.findViewById(R.id.suit_list).getVisibility());
    }

    @Test
    public void radioChoosesWhatMovesAndFlips() {
        gpe_ImageEditActivity editor = start();
        View photo = editor.findViewById(R.id.imagef1_1);
        View suit = editor.findViewById(R.id.image_suit);
        // At first the photo carries the touch listener, so flip turns the photo 180 degrees about
        // its vertical axis.
        assertTrue(shadowOf(photo).getOnTouchListener() instanceof ImageTouchListener);
        editor.findViewById(R.id.flip).performClick();
        assertEquals(180, photo.getRotationY(), 0.01);

        // The suit radio moves the listener from the photo to the suit and leaves the photo with
        // none.
        editor.findViewById(R.id.suitradio).performClick();
        assertTrue(shadowOf(suit).getOnTouchListener() instanceof ImageTouchListener);
        assertNull(shadowOf(photo).getOnTouchListener());

        long now = SystemClock.uptimeMillis();
        // Touches are sent to the main frame, yet only the suit moves: a drag of 30 by 40 gives it
        // a translation of (30,40), and the photo stays at 0.
        editor.findViewById(R.id.main_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        editor.findViewById(R.id.main_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 140, 0));
        assertEquals(30, suit.getTranslationX(), 0.01);
        assertEquals(40, suit.getTranslationY(), 0.01);
        assertEquals(0, photo.getTranslationX(), 0.01);

        editor.findViewById(R.id.flip).performClick();
        assertEquals(180, suit.getRotationY(), 0.01);
        // Each flip adds 180 degrees rather than toggling, so two flips give 360.
        editor.findViewById(R.id.flip).performClick();
        assertEquals(360, suit.getRotationY(), 0.01);
    }

    @Test
    public void saveOpensTheSecondEditorWithTheFrame() {
        gpe_ImageEditActivity editor = start();
        Bitmap photo = photo(editor);
        // These samples fix where the picture lies inside the photo: clear near the top middle,
        // red just above the vertical middle on the left, and blue just past the centre.
        assertEquals(Color.BLUE, photo.getPixel(photo.getWidth() * 11 / 20, photo.getHeight() * 11 / 20));
        assertEquals(0, Color.alpha(photo.getPixel(photo.getWidth() / 2, photo.getWidth() / 10)));
        assertEquals(Color.RED, photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2 - photo.getWidth() / 10));
        editor.findViewById(R.id.backgrond_button).performClick();
        pick(editor, R.id.background_list, 0);
        // Save starts the second editor and leaves a drawing of the main frame in
        // ImageHolder.editedBitmap at the frame's width. With background 0 chosen, even the
        // bottom-right corner is opaque.
        editor.findViewById(R.id.save).performClick();
        assertEquals(gpe_Image_Edit_Activity2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        View frame = editor.findViewById(R.id.main_frame);
        assertEquals(frame.getWidth(), ImageHolder.editedBitmap.getWidth());
        assertEquals(Color.BLUE, ImageHolder.editedBitmap.getPixel(frame.getWidth() * 3 / 5, frame.getHeight() * 3 / 5));
        assertEquals(255, Color.alpha(ImageHolder.editedBitmap.getPixel(frame.getWidth() - 2, frame.getHeight() - 2)));

        editor.findViewById(R.id.eraser).performClick();
        // After a round trip through the eraser's result, the photo keeps the width and height it
        // had before.
        editor.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo.getWidth(), photo(editor).getWidth());
        assertEquals(photo.getHeight(), photo(editor).getHeight());
    }
}
