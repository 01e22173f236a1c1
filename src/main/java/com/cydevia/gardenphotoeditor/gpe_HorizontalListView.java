package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal list of thumbnails (backgrounds, overlays, stickers): a platform Gallery.
 */
public class gpe_HorizontalListView extends Gallery {
    public gpe_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
