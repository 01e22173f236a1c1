package com.cydevia.gardenphotoeditor;

import android.graphics.Bitmap;

/**
 * Hands pictures from one screen to the next: crop to free crop (croppedBitmap), free crop to the
 * image editor (bitmap), image editor to the second editor (editedBitmap), second editor to the
 * share screen (finalBitmap and finalImagePath).
 */
public class ImageHolder {
    public static Bitmap croppedBitmap;
    public static Bitmap bitmap;
    public static Bitmap editedBitmap;
    public static Bitmap finalBitmap;
    public static String finalImagePath;
    public static String appName = "Photo Editor";
    public static String creatorName = "Cydevia";
}
