/*
 * Tests the main screen's buttons under Robolectric, with chosen permissions granted before each
 * start. start grants the given permissions and builds the screen. click presses a view, runs
 * pending main-looper work and returns the activity started next. The tests follow the storage
 * checks made before picking an image, then the share, policy, creations, rate and promo buttons,
 * and the back key.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Every helper and test uses this application to grant permissions and to register resolvable
     * intents.
     */
    final Application app = RuntimeEnvironment.getApplication();

    private gpe_Main2Activity start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(gpe_Main2Activity.class).setup().get();
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAsksForStorageThenPicksAnImageForTheCropScreen() {
        gpe_Main2Activity main = start(Manifest.permission.CAMERA);
        // Without storage permission the screen asks at once with request code 10, and the start
        // button asks again with code 1.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        main.findViewById(R.id.ivStart).performClick();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // Grants add up across starts within this test: the second screen has camera and read, the
        // third has all three, and only once write is added does start open the picker.
        main = start(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.ivStart).performClick();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        main = start(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ivStart).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // With storage granted, the start button opens the picker for a result with request code
        // 2.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The picked URI reaches the crop screen unchanged, as a string in image_Uri.
        main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(gpe_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("content://media/1", crop.getStringExtra("image_Uri"));
    }

    @Test
    public void myCreationsShareAndPrivacy() {
        gpe_Main2Activity main = start(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = click(main, R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cydevia.gardenphotoeditor"));

        Intent policy = click(main, R.id.ivPolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().contains("privacy-policy"));

        Intent creations = click(main, R.id.ivCreation);
        // My creations is started and the main screen finishes.
        assertEquals(gpe_My_Creation_Activity.class.getName(), creations.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAppElseTheStorePage() {
        gpe_Main2Activity main = start();
        // With checkActivities on, starting an intent that nothing resolves throws, so the rate
        // button must pick an intent that resolves.
        shadowOf(app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        // With only the web page resolvable, rate opens the https page; once the market URI also
        // resolves, that one is chosen.
        assertEquals("https", click(main, R.id.ivRate).getData().getScheme());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        assertEquals("market", click(main, R.id.ivRate).getData().getScheme());
    }

    @Test
    public void promoAsksThenOpensACustomTab() {
        gpe_Main2Activity main = start();
        // Both promo views ask first. The positive button opens the same page as a custom tab,
        // which the session extra marks.
        for (int promo : new int[]{R.id.qure, R.id.qurebanner}) {
            main.findViewById(promo).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent tab = shadowOf(main).getNextStartedActivity();
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            assertEquals("https://1039.win.qureka.com/", tab.getDataString());
        }
    }

    @Test
    public void backOpensTheExitScreen() {
        gpe_Main2Activity main = start();
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(gpe_ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen starts in a new task that clears the old one, so the main screen does
        // not stay behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
    }
}
