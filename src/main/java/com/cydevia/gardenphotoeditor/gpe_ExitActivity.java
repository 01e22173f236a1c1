/*
 * Exit screen that loads an interstitial and a native ad when created, and offers a banner that
 * opens a fixed web page in a Custom Tab once a confirmation dialog is accepted. The exit handler
 * closes the app's task, while no, back and the system back key lead to gpe_Main2Activity, either
 * at once or after an interstitial closes. Which path they take depends on the static admobAd and
 * fbAd flags on gpe_SplashScreen, and the ad ids are also read from gpe_SplashScreen statics.
 */
package com.cydevia.gardenphotoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

public class gpe_ExitActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_exit);

        // Loading starts here, before any handler below calls showInterstitial.
        AdHelper.getInstance().loadInterstitial(gpe_ExitActivity.this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);

        // The native ad is placed into the placeholder and container views of this layout, using
        // the two ids read from gpe_SplashScreen.
        AdHelper.getInstance().loadNativeAd(gpe_ExitActivity.this,
                findViewById(R.id.fl_adplaceholderd),
                findViewById(R.id.native_ad_containerd),
                gpe_SplashScreen.admobNativeId, gpe_SplashScreen.nativeAdId);

        // Add the click listener to the qurebanner ImageView
        ImageView qurebanner = findViewById(R.id.qurebanner);
        // A tap only opens the confirmation dialog; the page itself opens only after Yes.
        qurebanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * The dialog is cancelable, so the back key has the same effect as No: nothing opens and the
     * user stays on this screen.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Sure You want To Redirect To the Web?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               openWebsite();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog without running any action.
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the fixed address in a Custom Tab built with default settings. This activity is the
     * launching context and stays below the tab, so closing the tab returns here.
     */
    private void openWebsite() {
        String websiteUrl = "https://1039.win.qureka.com/";

        // Create a new CustomTabsIntent.Builder
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Create the CustomTabsIntent and launch the website
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(gpe_ExitActivity.this, Uri.parse(websiteUrl));
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * instead of returning to gpe_Main2Activity.
     */
    public void exit(View view) {
        finishAffinity();
    }


    public void no(View view) {

        // The three branches use the same flag checks as the other navigation handlers: when
        // admobAd is 1 the interstitial is shown first, otherwise an interstitial is shown
        // only when fbAd is 1; in every case gpe_Main2Activity is opened and this
        // screen finished.
        if(gpe_SplashScreen.admobAd ==1){

            // Navigation waits for onAdClosed, so if the callback never fires the user stays on
            // this screen.
            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    // Finishing after startActivity drops this screen, so going back from
                    // gpe_Main2Activity does not return here.
                    finish();
                }
            });

        } else if(gpe_SplashScreen.fbAd !=1){
            startActivity(new Intent(this,gpe_Main2Activity.class));
            finish();
        } else {

            // With fbAd at 1 and admobAd not 1, this makes the same showInterstitial call as the
            // first branch.
            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    finish();
                }
            });

        }

    }

    /**
     * Uses the same three-way flow as no, bound as a separate view handler.
     */
    public void back(View view) {

        if(gpe_SplashScreen.admobAd ==1){

            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    finish();
                }
            });

        } else if(gpe_SplashScreen.fbAd !=1){
            startActivity(new Intent(this,gpe_Main2Activity.class));
            finish();
        } else {

            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    finish();
                }
            });

        }

    }

    /**
     * super.onBackPressed is not called, so the back key never simply finishes this screen. It
     * follows the same flag checks as no and back and leads to gpe_Main2Activity.
     */
    @Override
    public void onBackPressed() {
        if(gpe_SplashScreen.admobAd ==1){

            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    finish();
                }
            });

        } else if(gpe_SplashScreen.fbAd !=1){
            startActivity(new Intent(this,gpe_Main2Activity.class));
            finish();
        } else {

            AdHelper.getInstance().showInterstitial(gpe_ExitActivity.this, new AdHelper.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(gpe_ExitActivity.this , gpe_Main2Activity.class);
                    startActivity(i);
                    finish();
                }
            });

        }

    }
}
