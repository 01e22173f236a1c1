/*
 * Lets the user crop one picture and hands the cropped result to the next screen. onCreate binds
 * the views, selects the square mode and loads the image named by the "image_Uri" intent extra
 * into the CropImageView. A single click listener then switches crop modes, rotates the image,
 * goes back, or finishes. Finishing stores a screen-fitted copy of the crop in
 * ImageHolder.croppedBitmap and then opens gpe_FreeCropActivity. The opening can wait for an
 * interstitial to close, depending on the ad flags in gpe_SplashScreen.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class gpe_CropActivity extends AppCompatActivity {
    /**
     * Location of the source picture, parsed from the "image_Uri" extra in onCreate.
     */
    private Uri imageUri;
    /**
     * Full-size decoded picture; it is null when the stream could not be opened or decoded, and
     * onCreate closes the screen in that case.
     */
    private Bitmap originalBitmap;
    /**
     * Each label pairs with the icon of the same mode below; markMode turns one pair to the
     * highlight colour and resetIconColors turns all of them back to white.
     */
    private TextView freeLabel, oneToOneLabel, fitImageLabel, ratio34Label, ratio43Label,
            ratio916Label, ratio169Label, customLabel, circleLabel, squareCircleLabel;
    private ImageView freeIcon, oneToOneIcon, fitImageIcon, ratio34Icon, ratio43Icon,
            ratio916Icon, ratio169Icon, customIcon, circleIcon, squareCircleIcon;
    /**
     * Static, so other classes can read it after this screen is gone; it is set to true when Done
     * is pressed, and nothing in this class sets it back to false.
     */
    public static boolean cropDone;
    public CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gpe_activity_crop);

        // Fullscreen hides the status bar so the crop area gets the whole display height.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Preload ads
        AdHelper.getInstance().loadInterstitial(this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);

        // Must come before markMode and setCropMode below, because those use the icon, label and
        // cropImageView fields that bindViews fills in.
        bindViews();

        // Default first selected mode
        markMode(oneToOneIcon, oneToOneLabel);
        // Matches the 1:1 highlight above, so the first visible mode and the actual crop frame
        // agree.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        Intent intent = getIntent();

        imageUri=Uri.parse(intent.getStringExtra("image_Uri"));

        InputStream inputStream = null;
        // If opening fails, the exception is only logged and inputStream stays null; decodeStream
        // then returns null, which the check below catches.
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        originalBitmap= BitmapFactory.decodeStream(inputStream);
        try {
            // The stream is closed whether or not decoding succeeded; a failed close is only
            // logged.
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a picture there is nothing to crop, so the screen says so and closes.
        if (originalBitmap == null) {
            Toast.makeText(this, "The image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The view keeps its own reference, so the crop frame and rotations work on this bitmap.
        cropImageView.setImageBitmap(originalBitmap);
    }

    // --- UI Setup ---
    private void bindViews() {
        cropImageView = findViewById(R.id.cropImageView);

        // Action buttons
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);

        // Remaining buttons
        int[] buttonIds = {
                R.id.buttonDone, R.id.buttonFitImage, R.id.button1_1,
                R.id.button3_4, R.id.button4_3, R.id.button9_16,
                R.id.button16_9, R.id.buttonFree, R.id.buttonRotateLeft,
                R.id.buttonRotateRight, R.id.buttonCustom, R.id.buttonCircle,
                R.id.buttonShowCircleButCropAsSquare
        };

        // Every id goes to the same clickListener, which tells the buttons apart by view id.
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(clickListener);
        }

        // Icon + Label references
        freeLabel         = findViewById(R.id.tv_free);
        freeIcon          = findViewById(R.id.iv_free);
        oneToOneLabel     = findViewById(R.id.tv_one11);
        oneToOneIcon      = findViewById(R.id.iv_one11);
        fitImageLabel     = findViewById(R.id.tv_fitImage);
        fitImageIcon      = findViewById(R.id.iv_fitImage);
        ratio34Label      = findViewById(R.id.tv_34);
        ratio34Icon       = findViewById(R.id.iv_34);
        ratio43Label      = findViewById(R.id.tv_43);
        ratio43Icon       = findViewById(R.id.iv_43);
        ratio916Label     = findViewById(R.id.tv_916);
        ratio916Icon      = findViewById(R.id.iv_916);
        ratio169Label     = findViewById(R.id.tv_169);
        ratio169Icon      = findViewById(R.id.iv_169);
        customLabel       = findViewById(R.id.tv_custom);
        customIcon        = findViewById(R.id.iv_custom);
        circleLabel       = findViewById(R.id.tv_circle);
        circleIcon        = findViewById(R.id.iv_circle);
        squareCircleLabel = findViewById(R.id.tv_squrecircle);
        squareCircleIcon  = findViewById(R.id.iv_squrecircle);
    }

    // --- Crop button handlers ---
    private final View.OnClickListener clickListener = v -> {
        // Each mode case first clears all highlights and then marks its own pair, so only the
        // chosen mode stays highlighted.
        switch (v.getId()) {
            case R.id.buttonDone:
                cropDone = true;
                resetIconColors();
                // This has to run before finish() because it reads the crop from cropImageView and
                // starts the next activity from this one.
                applyCroppedBitmap();
                // Done also closes this screen
                resetIconColors();
                finish();
                break;
            case R.id.Iv_back_crop:
                resetIconColors();
                finish();
                break;
            case R.id.buttonRotateLeft:
                resetIconColors();
                // ROTATE_M90D turns the picture a quarter turn the opposite way to ROTATE_90D on
                // the right button; the crop mode and its highlight stay as they were.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                resetIconColors();
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.buttonFitImage:
                resetIconColors();
                markMode(fitImageIcon, fitImageLabel);
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                resetIconColors();
                markMode(oneToOneIcon, oneToOneLabel);
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                resetIconColors();
                markMode(ratio34Icon, ratio34Label);
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                resetIconColors();
                markMode(ratio43Icon, ratio43Label);
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                resetIconColors();
                markMode(ratio916Icon, ratio916Label);
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                resetIconColors();
                markMode(ratio169Icon, ratio169Label);
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                resetIconColors();
                markMode(customIcon, customLabel);
                // A fixed 7:5 frame; this case calls no setCropMode.
                cropImageView.setCustomRatio(7, 5);
                break;
            case R.id.buttonFree:
                resetIconColors();
                markMode(freeIcon, freeLabel);
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCircle:
                resetIconColors();
                markMode(circleIcon, circleLabel);
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                resetIconColors();
                markMode(squareCircleIcon, squareCircleLabel);
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
        }
    };

    private void startNextScreen() {
        // admobAd is checked before fbAd, so when both are 1 only the first branch runs.
        if (gpe_SplashScreen.admobAd == 1) {
            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    // The next screen opens from onAdClosed, so it starts only after the
                    // interstitial is dismissed.
                    Intent intent = new Intent(gpe_CropActivity.this, gpe_FreeCropActivity.class);
                    startActivity(intent);
                }
            });
        } else if (gpe_SplashScreen.fbAd == 1) {
            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(gpe_CropActivity.this, gpe_FreeCropActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // With neither ad flag set to 1, the next screen opens at once.
            startActivity(new Intent(this, gpe_FreeCropActivity.class));
        }
    }

    /**
     * Every mode icon and label goes back to white; each mode button then marks its own with
     * markMode.
     */
    public void resetIconColors() {
        freeIcon.setColorFilter(getResources().getColor(R.color.white));
        oneToOneIcon.setColorFilter(getResources().getColor(R.color.white));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.white));
        ratio34Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio43Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio916Icon.setColorFilter(getResources().getColor(R.color.white));
        ratio169Icon.setColorFilter(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.white));
        circleIcon.setColorFilter(getResources().getColor(R.color.white));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.white));

        freeLabel.setTextColor(getResources().getColor(R.color.white));
        oneToOneLabel.setTextColor(getResources().getColor(R.color.white));
        fitImageLabel.setTextColor(getResources().getColor(R.color.white));
        ratio43Label.setTextColor(getResources().getColor(R.color.white));
        ratio34Label.setTextColor(getResources().getColor(R.color.white));
        customLabel.setTextColor(getResources().getColor(R.color.white));
        circleLabel.setTextColor(getResources().getColor(R.color.white));
        squareCircleLabel.setTextColor(getResources().getColor(R.color.white));
        ratio916Label.setTextColor(getResources().getColor(R.color.white));
        ratio169Label.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Changes only colours; the crop mode itself is set by the caller right after.
     */
    private void markMode(ImageView icon, TextView label) {
        icon.setColorFilter(getResources().getColor(R.color.highlight));
        label.setTextColor(getResources().getColor(R.color.highlight));
    }

    /**
     * Result goes to the static ImageHolder.croppedBitmap rather than an intent extra, so
     * gpe_FreeCropActivity can pick up the bitmap there.
     */
    public void applyCroppedBitmap() {
        ImageHolder.croppedBitmap = cropImageView.getCroppedBitmap();
        // Display size in pixels is the limit the crop is shrunk to; crops that already fit are
        // left at their size.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Scale the cropped bitmap down so it fits the screen
        if (ImageHolder.croppedBitmap.getHeight() > ImageHolder.croppedBitmap.getWidth()) {
            if (ImageHolder.croppedBitmap.getHeight() > screenHeight) {
                // Width keeps the aspect ratio with integer division. Example: a 1000x2000 crop on
                // a 1080x1920 screen becomes 1000*1920/2000 = 960 wide and 1920 high, and 960
                // passes the width check below.
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, ImageHolder.croppedBitmap.getWidth() * screenHeight / ImageHolder
                        .croppedBitmap.getHeight(), screenHeight, false);
            }
            if (ImageHolder.croppedBitmap.getWidth() > screenWidth) {
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, screenWidth, ImageHolder.croppedBitmap.getHeight() * screenWidth
                        / ImageHolder.croppedBitmap
                        .getWidth(), false);
            }
        } else {
            // Example: a 3000x1500 crop on a 1080x1920 screen becomes 1080 wide and 1500*1080/3000
            // = 540 high, so the height check below does nothing.
            if (ImageHolder.croppedBitmap.getWidth() > screenWidth) {
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, screenWidth, ImageHolder.croppedBitmap.getHeight() * screenWidth
                        / ImageHolder.croppedBitmap.getWidth(), false);
            }
            if (ImageHolder.croppedBitmap.getHeight() > screenHeight) {
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, ImageHolder.croppedBitmap.getWidth() * screenHeight / ImageHolder
                        .croppedBitmap.getHeight(), screenHeight, false);
            }
        }
        // Started only after ImageHolder.croppedBitmap holds the final scaled bitmap.
        startNextScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves this screen and returns to gpe_Main2Activity, not to whatever screen opened
        // this one.
        startActivity(new Intent(getApplicationContext(), gpe_Main2Activity.class));
        finish();
    }
}
