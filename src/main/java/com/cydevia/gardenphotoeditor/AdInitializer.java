// Stand-in for the ad networks' start-up: nothing is initialised.
package com.cydevia.gardenphotoeditor;

import android.content.Context;

/**
 * Stand-in for the ad networks' start-up: nothing is initialised.
 */
public class AdInitializer {
    private static AdInitializer instance;

    public static AdInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }
}
