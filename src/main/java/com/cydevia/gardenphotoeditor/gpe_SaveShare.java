/*
 * Shows a finished image from ImageHolder.finalBitmap and its file path from
 * ImageHolder.finalImagePath; both static values must be set before this activity starts. onClick
 * builds a share intent on every tap. Then, by button, it goes back, restarts the task at the
 * creations list, shares the saved file through a FileProvider URI, or opens the web-redirect
 * dialog. As on the home screen, each navigation checks gpe_SplashScreen.admobAd and then fbAd.
 * When either is 1, the navigation runs only inside AdHelper's onAdClosed callback.
 */
package com.cydevia.gardenphotoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import java.io.File;

public class gpe_SaveShare extends AppCompatActivity implements View.OnClickListener {

    public File savedFile;
    TextView pathText;
    ImageView homeButton;
    private ImageView finalImageView, backButton, whatsappButton,facebookButton;
    /**
     * Rebuilt at the start of each onClick and kept as a field, so the onAdClosed callbacks can
     * start the chooser with it later. A callback reads whichever intent was built most recently.
     */
    Intent shareIntent;

    /**
     * Same confirmation as the home screen: only Yes opens the page, while No or a tap outside
     * just closes the dialog.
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
     * Opens the fixed page in a Custom Tab with default settings.
     */
    private void openWebsite() {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(this, Uri.parse("https://1039.win.qureka.com/"));
    }

    /**
     * Must run after setContentView in onCreate, since every view is found by id in that layout.
     * The image and path text are copied from ImageHolder once, so later changes there are not
     * shown.
     */
    private void initViews() {
        backButton = findViewById(R.id.Iv_back_save);
        backButton.setOnClickListener(this);
        homeButton = findViewById(R.id.Iv_home);
        homeButton.setOnClickListener(this);
        finalImageView = findViewById(R.id.finalimg);
        finalImageView.setImageBitmap(ImageHolder.finalBitmap);
        pathText = findViewById(R.id.tvFinalImagePath);
        // Selecting the TextView lets a marquee-style layout scroll a long path; it has no visible
        // effect unless the layout enables marquee.
        pathText.setSelected(true);
        pathText.setText(ImageHolder.finalImagePath);
        whatsappButton=findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        // The home button starts the blink animation as soon as the screen is built.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        homeButton.startAnimation(animation);
    }

    /**
     * The share intent is prepared before the switch, so it exists for every button, though only
     * iv_whatsapp sends it.
     */
    @Override
    public void onClick(View v) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String appName = ImageHolder.appName;
        String creator = ImageHolder.creatorName;

        // For example, with appName "Editor" and creatorName "Studio" the text reads "Editor
        // Created By : Studio".
        shareIntent.putExtra(Intent.EXTRA_TEXT, appName + " Created By : " + creator);

        int id = v.getId();
        switch (id) {
            case R.id.Iv_back_save:
                // Back shows the interstitial first when a flag is 1, then calls onBackPressed.
                // That method is not overridden in this class, so the default behaviour finishes
                // this screen.
                if (gpe_SplashScreen.admobAd == 1){

                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            onBackPressed();

                        }
                    });
                }
                else if(gpe_SplashScreen.fbAd == 1){

                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            onBackPressed();

                        }
                    });
                }
                else {
                    onBackPressed();
                    }
                break;
            // Home clears the task and opens gpe_My_Creation_Activity as its only screen, so Back
            // from there cannot return to this screen.
            case R.id.Iv_home:

                if (gpe_SplashScreen.admobAd == 1){

                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            Intent intent = new Intent(gpe_SaveShare.this, gpe_My_Creation_Activity.class);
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

                            Intent intent = new Intent(gpe_SaveShare.this, gpe_My_Creation_Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                    });
                }
                else {
                    Intent intent = new Intent(gpe_SaveShare.this, gpe_My_Creation_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.iv_whatsapp:
                // EXTRA_STREAM carries a content: URI for ImageHolder.finalImagePath, served by the
                // app's FileProvider, which the receiving app is allowed to read. Only sharing
                // needs it, so the other buttons do not build it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(ImageHolder.finalImagePath)));
                // Lets the chosen app read the content URI; without this grant the receiver could
                // not open the file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (gpe_SplashScreen.admobAd == 1){

                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            startActivity(Intent.createChooser(shareIntent, "Share via"));

                        }
                    });
                }
                else if(gpe_SplashScreen.fbAd == 1){

                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {

                            startActivity(Intent.createChooser(shareIntent, "Share via"));

                        }
                    });
                }
                else {
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }


                break;

            // This button opens the web-redirect confirmation rather than sharing.
            case R.id.iv_facebook:

                showRedirectDialog();

                break;

        }

    }

    /**
     * setContentView must come first, because the ad loads and initViews find views by id.
     * ImageHolder.finalImagePath must be non-null, since new File(null) throws
     * NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_save_share);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdHelper.getInstance().loadInterstitial(this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);
        AdHelper.getInstance().loadNativeAd(this, findViewById(R.id.fl_adplaceholderd), findViewById(R.id.native_ad_containerd), gpe_SplashScreen.admobNativeId, gpe_SplashScreen.nativeAdId);
        savedFile = new File(ImageHolder.finalImagePath);
        initViews();
    }

}
