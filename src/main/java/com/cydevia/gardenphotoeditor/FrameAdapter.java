package com.cydevia.gardenphotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each suit.
 */
public class FrameAdapter extends ThumbnailAdapter {
    public FrameAdapter(Context context, ArrayList<FrameItem> items) {
        super(context, thumbnailsOf(items));
    }
}
