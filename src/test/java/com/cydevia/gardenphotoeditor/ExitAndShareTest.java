/*
 * Checks three screens at the end of the app's flow: the exit screen, the share screen that shows
 * the final picture, and My creations, which lists the files in saved_images. clickText clicks the
 * first view whose text matches, and nextScreen reads the class name of the activity started last.
 * State reaches the screens the way they expect it, through ImageHolder fields and real files on
 * the test's external storage.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The exit screen, the share screen and My creations. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndShareTest {

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view shows the text, so a missing button fails the test
        // there.
        found.get(0).performClick();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void exitScreenLeavesOrReturnsToTheMainScreen() {
        gpe_ExitActivity exit = Robolectric.buildActivity(gpe_ExitActivity.class).setup().get();
        clickText(exit, "Exit");
        assertTrue(exit.isFinishing());

        // No, Back and the back key (the null entry) must each return to the main screen and
        // finish. A fresh exit screen is built for every case.
        for (String button : new String[]{"No", "Back", null}) {
            exit = Robolectric.buildActivity(gpe_ExitActivity.class).setup().get();
            if (button == null) exit.onBackPressed(); else clickText(exit, button);
            assertEquals(gpe_Main2Activity.class.getName(), nextScreen(exit));
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void shareScreenShowsThePictureAndGoesToMyCreations() {
        ImageHolder.finalBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The share screen shows this path as text, and the shared URI must end with its file
        // name.
        ImageHolder.finalImagePath = Environment.getExternalStorageDirectory() + "/saved_images/Image-7.jpg";
        gpe_SaveShare share = Robolectric.buildActivity(gpe_SaveShare.class).setup().get();
        ImageView picture = share.findViewById(R.id.finalimg);
        assertSame(ImageHolder.finalBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(ImageHolder.finalImagePath, ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());

        share.findViewById(R.id.iv_facebook).performClick();
        // The first share button only has to open some dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        share.findViewById(R.id.iv_whatsapp).performClick();
        // The send intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI rather than a file path, yet it still ends with the file's
        // name.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Image-7.jpg"));
        share.findViewById(R.id.Iv_home).performClick();
        assertEquals(gpe_My_Creation_Activity.class.getName(), nextScreen(share));
        assertTrue(share.isFinishing());
    }

    @Test
    public void myCreationsShowsTheSavedPictures() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "saved_images");
        // The two JPEGs written below are the only files this test puts in the folder, so the grid
        // must count 2.
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        for (String name : new String[]{"Image-1.jpg", "Image-2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                red.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        gpe_My_Creation_Activity creations = Robolectric.buildActivity(gpe_My_Creation_Activity.class).setup().get();
        GridView grid = creations.findViewById(R.id.creation_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh cell. JPEG compression shifts colors,
        // so the pixel is checked for strong red and little green rather than for exact red.
        ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
        int pixel = ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(2, 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }
}
