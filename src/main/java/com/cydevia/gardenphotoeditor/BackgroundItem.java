package com.cydevia.gardenphotoeditor;

/**
 * A background: its thumbnail and its full picture.
 */
public class BackgroundItem extends ThumbnailItem {
    public BackgroundItem(int thumbnailResId, int imageResId) {
        super(thumbnailResId, imageResId);
    }
}
