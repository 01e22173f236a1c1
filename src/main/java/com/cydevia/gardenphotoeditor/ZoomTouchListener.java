package com.cydevia.gardenphotoeditor;

import com.cydevia.gardenphotoeditor.touch.ImageTouchListener;

/**
 * Zoom mode of the eraser: two fingers scale the picture's container, one finger moves it.
 */
public class ZoomTouchListener extends ImageTouchListener {
    public ZoomTouchListener() {
        rotates = false;
    }
}
