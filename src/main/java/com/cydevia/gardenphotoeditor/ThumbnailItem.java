package com.cydevia.gardenphotoeditor;

/**
 * A list entry: the thumbnail it shows and the full picture it stands for.
 */
public class ThumbnailItem {
    private final int thumbnailResId;
    private final int imageResId;

    public ThumbnailItem(int thumbnailResId, int imageResId) {
        this.thumbnailResId = thumbnailResId;
        this.imageResId = imageResId;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
