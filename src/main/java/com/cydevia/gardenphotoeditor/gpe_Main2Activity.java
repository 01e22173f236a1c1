/*
 * Home screen with buttons to pick a photo, open saved creations, share, rate, open the policy
 * page and open a web-redirect dialog, each handled by onClick through the view id. onCreate loads
 * an interstitial and a native ad using ids held in gpe_SplashScreen's static fields, asks for
 * storage and camera permissions, then wires the views. Picking, opening creations and going back
 * each check gpe_SplashScreen.admobAd and then fbAd. When either is 1, the next screen starts only
 * inside the onAdClosed callback given to AdHelper; otherwise it starts at once. A picked image's
 * URI goes to the crop screen as the "image_Uri" extra and into the static selectedImageUri.
 */
package com.cydevia.gardenphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pl.droidsonroids.gif.GifImageView;

public class gpe_Main2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so other classes can read the last picked image without holding this instance. It is
     * written just before the crop screen starts, which is inside onAdClosed when an ad is shown.
     */
    public static Uri selectedImageUri;
    public AdInitializer appInitializer;
    GifImageView qureGifView;
    ImageView startButton, shareButton, rateButton, creationButton,policyButton;
    ImageView bannerView;

    /**
     * Asks for confirmation before leaving the app for a web page. Only Yes calls openWebsite; No,
     * or a tap outside the dialog (it is cancelable), just closes it.
     */
    private void showRedirectDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Sure You want To Redirect To the Web?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                openWebsite();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Looks up views in the layout set by setContentView, so it must run after that call in
     * onCreate. It makes this activity the one click listener for all of them, and onClick tells
     * them apart by view id.
     */
    private void initViews() {
        startButton=findViewById(R.id.ivStart);
        creationButton=findViewById(R.id.ivCreation);
        rateButton = findViewById(R.id.ivRate);
        shareButton = findViewById(R.id.ivShare);
        policyButton = findViewById(R.id.ivPolicy);
        bannerView = findViewById(R.id.qurebanner);
        qureGifView =findViewById(R.id.qure);

        startButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        qureGifView.setOnClickListener(this);


    }

    /**
     * Opens the fixed page in a Custom Tab with default settings, so it shows in a browser tab
     * over this app.
     */
    private void openWebsite() {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(this, Uri.parse("https://1039.win.qureka.com/"));
    }

    /**
     * Opens the system picker over images in shared storage. Request code 2 is the value
     * onActivityResult matches to handle the pick.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Static so any activity can call it; a null activity returns at once. It sends a plain-text
     * message with the store link built from the caller's package name, through a chooser titled
     * "Share via". Any exception thrown while building or starting the intent is printed and not
     * rethrown.
     */
    public static void shareApp(Activity activity) {
        if (activity == null) return;

        try {
            Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
            shareAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareAppIntent.setType("text/plain");
            String shareMessage = "Hi,Check out this awesome App ,available at Google Play store for FREE \n" +
                    "http://play.google.com/store/apps/details?id=" + activity.getPackageName();

            shareAppIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // Request code 200 is not matched in this class's onActivityResult, which only acts on
            // code 2, so the result of sharing is ignored here.
            activity.startActivityForResult(Intent.createChooser(shareAppIntent, "Share via"), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens gpe_My_Creation_Activity and finishes this screen, so Back from there does not return
     * here. With admobAd == 1 the first branch is taken even if fbAd is also 1. Both ad branches
     * make the same call.
     */
    public void openMyCreations() {

        if (gpe_SplashScreen.admobAd == 1){

            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {

                    // Runs only when AdHelper reports the ad closed. gpe_Main2Activity.this is
                    // needed because a plain this here is the callback object.
                    Intent intent = new Intent(gpe_Main2Activity.this, gpe_My_Creation_Activity.class);
                    startActivity(intent);
                    finish();

                }
            });
        }
        else if(gpe_SplashScreen.fbAd == 1){

            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(gpe_Main2Activity.this, gpe_My_Creation_Activity.class);
                    startActivity(intent);
                    finish();

                }
            });
        }
        else {
            // Neither flag is 1, so the screen opens with no ad. For example, if the settings
            // request has not answered yet, both static ints still hold their default 0.
            Intent objectIntent = new Intent(this, gpe_My_Creation_Activity.class);
            startActivity(objectIntent);
            finish();

        }


    }

    /**
     * Acts only on a successful pick with request code 2; a cancelled pick or any other code does
     * nothing. Unlike openMyCreations, this screen is not finished, so Back from cropping returns
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {

            if (gpe_SplashScreen.admobAd == 1){

                AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // data can be read inside the callback because the parameter is never
                        // reassigned, which makes it effectively final.
                        selectedImageUri = data.getData();
                        Intent objectIntent = new Intent(gpe_Main2Activity.this, gpe_CropActivity.class);
                        objectIntent.putExtra("image_Uri", selectedImageUri.toString());
                        startActivity(objectIntent);

                    }
                });
            }
            else if(gpe_SplashScreen.fbAd == 1){

                AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        selectedImageUri = data.getData();
                        Intent objectIntent = new Intent(gpe_Main2Activity.this, gpe_CropActivity.class);
                        objectIntent.putExtra("image_Uri", selectedImageUri.toString());
                        startActivity(objectIntent);

                    }
                });
            }
            else {
                selectedImageUri = data.getData();
                Intent objectIntent = new Intent(this, gpe_CropActivity.class);
                objectIntent.putExtra("image_Uri", selectedImageUri.toString());
                startActivity(objectIntent);
            }

        }
    }

    /**
     * Back does not just close this screen. It opens gpe_ExitActivity, after the interstitial when
     * an ad flag is 1.
     */
    @Override
    public void onBackPressed() {

        if (gpe_SplashScreen.admobAd == 1){

            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(getApplicationContext(), gpe_ExitActivity.class);
                    // The application context is not an activity, so NEW_TASK is what lets it
                    // start one. Together with CLEAR_TASK it empties the task, leaving
                    // gpe_ExitActivity as its only screen; finish() then ends this one too.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }
            });
        }
        else if(gpe_SplashScreen.fbAd == 1){

            AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(getApplicationContext(), gpe_ExitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }
            });
        }
        else {
            Intent intent = new Intent(getApplicationContext(), gpe_ExitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }


    }


    /**
     * All seven views wired in initViews share this handler. The switch on the view id picks the
     * action, and an id that is not listed does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The animated view and the banner both lead to the same confirmation dialog.
            case R.id.qure:
                showRedirectDialog();

                break;
            case R.id.qurebanner:
                showRedirectDialog();
                break;

            case R.id.ivStart:
                // Below API 23 (Android 6.0), permissions are granted at install time, so the
                // picker opens at once. From API 23 on, both storage permissions must already be
                // granted. Otherwise this asks for both with request code 1 and does not pick;
                // ivCreation and ivShare use the same pattern.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    pickImage();
                } else {
                    if (checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;
            case R.id.ivCreation:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    openMyCreations();
                } else {
                    if (checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;

            case R.id.ivPolicy:

                // Opens the policy page with a plain ACTION_VIEW intent, so whichever app handles
                // web links shows it, not a Custom Tab.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://privacy.example/2020/01/privacy-policy-about-this-privacy.html"));
                startActivity(viewIntent);

                break;

            case R.id.ivShare:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    shareApp(this);
                } else {
                    if (checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;
            case R.id.ivRate:
                // A market: URI is handled by a store app. If none is installed, startActivity
                // throws ActivityNotFoundException and the same listing opens as an https page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
        }
    }

    /**
     * Order matters here. setContentView must come first, because the ad loads and initViews look
     * up views by id in this layout. The ad loads read gpe_SplashScreen's static ids at this
     * moment, so they use whatever the splash request had set by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_main2);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdHelper.getInstance().loadInterstitial(this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);
        AdHelper.getInstance().loadNativeAd(this, findViewById(R.id.fl_adplaceholderd), findViewById(R.id.native_ad_containerd), gpe_SplashScreen.admobNativeId, gpe_SplashScreen.nativeAdId);
        // From API 23 on, asks on entry for read storage, write storage and camera together, with
        // request code 10, if any one of them is missing. Below API 23 nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (((ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) || (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]
                        {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        }, 10);
            }
        }
        appInitializer = AdInitializer.getInstance(this);
        initViews();
    }

}
