package com.cydevia.gardenphotoeditor;

import android.app.Application;

/**
 * The application object, reachable from any screen through getInstance().
 */
public class gpe_AppController extends Application {
    private static gpe_AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static gpe_AppController getInstance() {
        return instance;
    }
}
