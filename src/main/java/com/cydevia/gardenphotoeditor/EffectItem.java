package com.cydevia.gardenphotoeditor;

/**
 * An overlay: its thumbnail and the picture drawn over the edited image.
 */
public class EffectItem extends ThumbnailItem {
    public EffectItem(int thumbnailResId, int overlayResId) {
        super(thumbnailResId, overlayResId);
    }

    public int getOverlayResId() {
        return getImageResId();
    }
}
