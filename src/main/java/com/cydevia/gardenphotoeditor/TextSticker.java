package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A text sticker: a movable text with control handles, in a colour and a font family.
 */
public class TextSticker extends ControlsView {

    public TextSticker(Context context) {
        super(context);
        setTextSize(30);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setFont(String fontName) {
        setTypeface(Typeface.create(fontName, Typeface.NORMAL));
    }
}
