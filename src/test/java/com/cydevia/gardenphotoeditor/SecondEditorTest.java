/*
 * Robolectric tests that build the second editor on a known 300 x 200 green bitmap and drive it
 * only through its views and the static ImageHolder fields. Each test starts a fresh activity with
 * start(), because the input bitmap is a static field read at setup and the saved path comes back
 * in another static field. The tests cover a colour effect and an overlay, stacking, selecting and
 * deleting stickers, a text sticker added through nested dialogs and found in the saved file, and
 * saving both when the target folder cannot be made and when it can. pick() and tap() are the
 * shared helpers for menu lists and single taps.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The second editor, reached with the image editor's 300 x 200 green frame. */
@RunWith(RobolectricTestRunner.class)
public class SecondEditorTest {

    private static gpe_Image_Edit_Activity2 start() {
        // The static field is filled before setup() runs the activity's lifecycle, so the activity
        // can read it while it is created; the pixel and size checks below rely on these 300 x 200
        // green values.
        ImageHolder.editedBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ImageHolder.editedBitmap.eraseColor(Color.GREEN);
        return Robolectric.buildActivity(gpe_Image_Edit_Activity2.class).setup().get();
    }

    private static void pick(gpe_Image_Edit_Activity2 editor, int button, int list, int position) {
        editor.findViewById(button).performClick();
        // Runs whatever the button click posted to the main looper before the list is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> items = editor.findViewById(list);
        // No item view is passed, and the position doubles as the item id, so index n selects the
        // n-th entry.
        items.performItemClick(null, position, position);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one point with no move in between, so the view
        // receives a tap rather than a drag; the coordinates are in the view's own pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void effectsAndOverlay() {
        gpe_Image_Edit_Activity2 editor = start();
        ImageView picture = editor.findViewById(R.id.edited_image);
        editor.findViewById(R.id.btn_effect).performClick();
        editor.findViewById(R.id.ef1).performClick();
        // The ImageView is drawn into an offscreen bitmap so that its colour filter is applied to
        // the pixels that are read back.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(150, 100);
        // Equal red, green and blue channels mean a grey, so the effect must have turned the pure
        // green picture grey at the point (150, 100).
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        editor.findViewById(R.id.ef_original).performClick();
        assertNull(picture.getColorFilter());

        // Position 3 in the overlay list is expected to load the drawable o_3.
        pick(editor, R.id.btn_overlay, R.id.fmoverlay, 3);
        ImageView overlay = editor.findViewById(R.id.overlay_image);
        assertEquals(R.drawable.o_3, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        // Pending layout work runs first, so the overlay's size is compared only after it has been
        // laid out over the picture.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture.getWidth() + "x" + picture.getHeight(), overlay.getWidth() + "x" + overlay.getHeight());
    }

    @Test
    public void stickersAreAddedSelectedAndDeleted() {
        gpe_Image_Edit_Activity2 editor = start();
        ViewGroup frame = editor.findViewById(R.id.save_frame);
        // Each pick adds one sticker and makes it the selected one, so the two references identify
        // the first and the second sticker.
        pick(editor, R.id.btn_sticker, R.id.stickerlist, 0);
        StickerView first = editor.selectedSticker;
        pick(editor, R.id.btn_sticker, R.id.stickerlist, 1);
        StickerView second = editor.selectedSticker;
        assertEquals(2, editor.layeredViews.size());
        // Lets the two stickers be laid out before touches are sent to the frame.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // The drag begins where the later sticker lies on top and moves 100 px right; the
        // following tap at the old point is then expected to reach the first sticker underneath.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 250, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 100, 0));
        tap(frame, 150, 100);
        assertSame(first, editor.selectedSticker);
        // Selecting a sticker moves it to the end of layeredViews, which is the top of the stack.
        assertSame(first, editor.layeredViews.get(1));

        // The point 32 px up and left of the tap is expected to hit the selected sticker's delete
        // control: only the first sticker is removed and detached, and the second stays.
        tap(frame, 150 - 32, 100 - 32);
        assertEquals(1, editor.layeredViews.size());
        assertFalse(first.isAttachedToWindow());
        assertTrue(second.isAttachedToWindow());
    }

    @Test
    public void textDialogAddsATextSticker() {
        gpe_Image_Edit_Activity2 editor = start();
        editor.findViewById(R.id.btn_text).performClick();
        // The dialog's form is the first child of its content view; its children are used by
        // index: 0 text field, 1 font spinner, 2 a control opening a further dialog, 3 confirm.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Garden");
        ((Spinner) form.getChildAt(1)).setSelection(1);
        // This opens another dialog, an AlertDialog, whose positive button is pressed next; the
        // colour checked below, 0xFF4488CC, is expected to come from it.
        form.getChildAt(2).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // When the inner dialog closes, the text form is again the latest dialog and keeps the
        // typed text.
        Dialog again = ShadowDialog.getLatestDialog();
        ViewGroup form2 = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Garden", ((EditText) form2.getChildAt(0)).getText().toString());
        form2.getChildAt(3).performClick();
        ViewGroup frame = editor.findViewById(R.id.save_frame);
        // The new text sticker is expected to be the frame's topmost, that is last, child.
        TextSticker text = (TextSticker) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("Garden", text.getText().toString());
        assertEquals(0xFF4488CC, text.getCurrentTextColor());
        // Spinner entry 1 is expected to map to the serif typeface.
        assertEquals(Typeface.create("serif", Typeface.NORMAL), text.getTypeface());

        shadowOf(Looper.getMainLooper()).idle();
        // Saving writes the frame to a file whose path ends up in ImageHolder.finalImagePath.
        editor.findViewById(R.id.btn_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(ImageHolder.finalImagePath);
        boolean textSaved = false;
        // Each pixel is scanned for one near the text colour. JPEG and anti-aliasing shift the
        // colour slightly, so a summed channel distance below 60 counts as a match; for example
        // (0x40, 0x90, 0xC8) gives 4 + 8 + 4 = 16, while the green background (0, 255, 0) gives 68
        // + 119 + 204.
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int p = saved.getPixel(x, y);
                textSaved |= Math.abs(Color.red(p) - 0x44) + Math.abs(Color.green(p) - 0x88) + Math.abs(Color.blue(p) - 0xCC) < 60;
            }
        }
        assertTrue(textSaved);
    }

    @Test
    public void saveWritesTheCroppedPictureAndOpensTheShareScreen() throws Exception {
        gpe_Image_Edit_Activity2 editor = start();
        // A plain file named saved_images takes the folder's place, so the first save cannot
        // create its directory. It must then leave the path null, start no screen and keep the
        // editor open.
        File folder = new File(Environment.getExternalStorageDirectory(), "saved_images");
        assertTrue(folder.createNewFile());
        ImageHolder.finalImagePath = null;
        editor.findViewById(R.id.btn_save).performClick();
        assertNull(ImageHolder.finalImagePath);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        // With the file removed, the second save is free to create the folder.
        assertTrue(folder.delete());
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(ImageHolder.finalImagePath.matches(".*/saved_images/Image-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(ImageHolder.finalImagePath);
        // The saved image keeps the input's 300 x 200 size rather than the view's size, and a
        // green channel above 200 still allows for JPEG loss.
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(Color.green(saved.getPixel(150, 100)) > 200);

        assertEquals(gpe_SaveShare.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The share screen reads the static path and shows it in a text view.
        gpe_SaveShare share = Robolectric.buildActivity(gpe_SaveShare.class).setup().get();
        assertEquals(ImageHolder.finalImagePath, ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
    }
}
