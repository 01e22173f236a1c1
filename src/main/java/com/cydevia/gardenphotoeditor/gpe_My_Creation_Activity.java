/*
 * Lists the files in the saved_images folder under external storage and shows each one as a
 * 300-pixel-high, centre-cropped cell in a grid. onCreate reads the folder once into a list. The
 * anonymous ArrayAdapter then decodes a file's bitmap from its path each time the grid asks for
 * that cell, reusing a recycled ImageView when one is passed in.
 */
package com.cydevia.gardenphotoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My creations: the pictures the second editor saved in saved_images under external storage.
 */
public class gpe_My_Creation_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_my_creation);

        ArrayList<File> savedFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, so the check below
        // leaves the grid empty instead of throwing. Entries keep whatever order listFiles gives
        // and are not filtered by file type.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images").listFiles();
        if (files != null) {
            savedFiles.addAll(Arrays.asList(files));
        }
        GridView grid = findViewById(R.id.creation_grid);
        // Resource id 0 is passed because getView builds every cell itself and never inflates a
        // layout.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, savedFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast of a recycled cell holds because this adapter only ever returns
                // ImageViews.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The whole file is decoded at full size on every bind. A file that is not an
                // image decodes to null, which leaves the cell blank.
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return image;
            }
        });
    }
}
