package com.cydevia.gardenphotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each overlay.
 */
public class OverlayAdapter extends ThumbnailAdapter {
    public OverlayAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, thumbnailsOf(items));
    }
}
