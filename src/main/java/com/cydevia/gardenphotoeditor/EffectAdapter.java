package com.cydevia.gardenphotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each overlay.
 */
public class EffectAdapter extends ThumbnailAdapter {
    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        super(context, thumbnailsOf(items));
    }
}
