package com.cydevia.gardenphotoeditor;

/**
 * Told when the sticker in edit mode, if any, is to leave it.
 */
public interface EditStateListener {
    void clearSelection();
}
