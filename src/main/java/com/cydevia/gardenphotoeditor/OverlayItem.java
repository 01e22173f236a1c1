package com.cydevia.gardenphotoeditor;

/**
 * An overlay: its thumbnail and the picture drawn over the edited image.
 */
public class OverlayItem extends ThumbnailItem {
    public OverlayItem(int thumbnailResId, int overlayResId) {
        super(thumbnailResId, overlayResId);
    }

    public int getOverlayResId() {
        return getImageResId();
    }
}
