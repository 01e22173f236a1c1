package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one thumbnail picture for each entry, in a list or a grid.
 */
public class ThumbnailAdapter extends ArrayAdapter<Integer> {

    public ThumbnailAdapter(Context context, List<Integer> thumbnailResIds) {
        super(context, 0, thumbnailResIds);
    }

    /** The thumbnails of items that carry a thumbnail and a picture. */
    static List<Integer> thumbnailsOf(List<? extends ThumbnailItem> items) {
        List<Integer> thumbnails = new ArrayList<>();
        for (ThumbnailItem item : items) {
            thumbnails.add(item.getThumbnailResId());
        }
        return thumbnails;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        image.setPadding(4, 4, 4, 4);
        image.setImageResource(getItem(position));
        return image;
    }
}
