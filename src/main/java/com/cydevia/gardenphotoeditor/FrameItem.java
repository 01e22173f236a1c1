package com.cydevia.gardenphotoeditor;

/**
 * A suit: its thumbnail and its full picture.
 */
public class FrameItem extends ThumbnailItem {
    public FrameItem(int thumbnailResId, int imageResId) {
        super(thumbnailResId, imageResId);
    }
}
