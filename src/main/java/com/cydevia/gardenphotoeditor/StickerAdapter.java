package com.cydevia.gardenphotoeditor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows each sticker, itself its own thumbnail.
 */
public class StickerAdapter extends ThumbnailAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerResIds) {
        super(context, stickerResIds);
    }
}
