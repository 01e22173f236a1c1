/*
 * Launch screen that requests ad settings from a backend while waiting five seconds, then opens
 * gpe_Main2Activity and finishes. The response fills the public static fields below, which other
 * screens read to pick ad ids and to decide whether to show interstitials. The request is
 * asynchronous and not awaited. If it answers after the delay, any screen that already read these
 * fields used the earlier values.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class gpe_SplashScreen extends AppCompatActivity {

    /**
     * Shared app-wide; fetchAdSettings overwrites them on a successful response, and until then
     * they keep these initial values.
     */
    public static String nativeAdId = "";
    public static String fbFullAdId = "";

    /**
     * Used as a switch: other screens show an interstitial when it equals 1, and they check it
     * before fbAd. As an unassigned static int, it starts at 0.
     */
    public static int admobAd;
    public static String admobBannerId = "";
    public static String admobNativeId = "";
    public static String admobFullId = "";
    public static int fbAd;
    public static String nativeBannerId = "";
    public static String fbBannerId = "";
    gpe_AppController appController;
    /**
     * Built with the looper of the thread that creates the activity, which is the main thread. It
     * is kept as a field so onDestroy can cancel the delayed start.
     */
    private final Handler handler = new Handler();

    // Loads the ad switches and ad unit ids from the backend
    public void fetchAdSettings() {
        AndroidNetworking.get("https://backend.example/gardenphoto/ads_data.php")
                .build()
                .getAsString(new StringRequestListener() {
                    // A failed request leaves every field as it was, and the splash still moves on
                    // after the delay.
                    @Override
                    public void onError(ANError anError) {


                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject responseJson = new JSONObject(response);

                            // Fields change only when "success" is true. A missing key or wrong
                            // type throws JSONException partway through. The fields assigned
                            // before that key keep their new values, and the rest stay unchanged.
                            if (responseJson.getBoolean("success")) {
                                JSONObject jsonObject = responseJson.getJSONObject("data");
                                gpe_SplashScreen.fbAd = jsonObject.getInt("fb_ad");
                                gpe_SplashScreen.nativeAdId = jsonObject.getString("native1");
                                gpe_SplashScreen.fbBannerId = jsonObject.getString("fbbanner");
                                gpe_SplashScreen.nativeBannerId = jsonObject.getString("native_banner1");
                                gpe_SplashScreen.fbFullAdId = jsonObject.getString("fbfull");

                                gpe_SplashScreen.admobAd = jsonObject.getInt("admob_ad");
                                gpe_SplashScreen.admobBannerId = jsonObject.getString("admob_bnr1");
                                gpe_SplashScreen.admobNativeId = jsonObject.getString("admob_native1");
                                gpe_SplashScreen.admobFullId = jsonObject.getString("admob_full");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fetchAdSettings();
        appController = gpe_AppController.getInstance();
        // Opens the main screen 5000 ms after creation, whether or not the request has answered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(gpe_SplashScreen.this, gpe_Main2Activity.class));
                finish();
            }
        }, 5000);
    }

    // Leaving the splash early drops the pending start of the main screen.
    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, which here means the
        // one delayed start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
