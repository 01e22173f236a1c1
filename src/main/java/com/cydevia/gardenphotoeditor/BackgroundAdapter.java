/*
 * Lists background thumbnails: thumbnailsOf pulls each item's thumbnail id, which the inherited
 * ThumbnailAdapter then shows.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the thumbnail of each background.
 */
public class BackgroundAdapter extends ThumbnailAdapter {
    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items) {
        super(context, thumbnailsOf(items));
    }
}
