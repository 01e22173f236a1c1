package com.cydevia.gardenphotoeditor;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the second editor, each a colour filter set on an ImageView.
 */
public class EffectFilters {

    private static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** A colour matrix that scales red, green and blue and adds to them. */
    private static float[] scaleAndAdd(float r, float g, float b, float add) {
        return new float[]{r, 0, 0, 0, add, 0, g, 0, 0, add, 0, 0, b, 0, add, 0, 0, 0, 1, 0};
    }

    private static float[] saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m.getArray();
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        apply(view, new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Inverted. */
    public static void applyEffect3(ImageView view) {
        apply(view, scaleAndAdd(-1, -1, -1, 255));
    }

    /** Warm. */
    public static void applyEffect4(ImageView view) {
        apply(view, scaleAndAdd(1.2f, 1.05f, 0.8f, 0));
    }

    /** Cool. */
    public static void applyEffect5(ImageView view) {
        apply(view, scaleAndAdd(0.8f, 1.0f, 1.25f, 0));
    }

    /** Brighter. */
    public static void applyEffect6(ImageView view) {
        apply(view, scaleAndAdd(1, 1, 1, 50));
    }

    /** More contrast. */
    public static void applyEffect7(ImageView view) {
        apply(view, scaleAndAdd(1.5f, 1.5f, 1.5f, -64));
    }

    /** Darker. */
    public static void applyEffect8(ImageView view) {
        apply(view, scaleAndAdd(0.7f, 0.7f, 0.7f, 0));
    }

    /** Vivid: more saturated. */
    public static void applyEffect9(ImageView view) {
        apply(view, saturation(2));
    }

    /** Faded: less saturated and lighter. */
    public static void applyEffect10(ImageView view) {
        float[] m = saturation(0.4f);
        m[4] = m[9] = m[14] = 40;
        apply(view, m);
    }

    /** Red tint. */
    public static void applyEffect11(ImageView view) {
        apply(view, scaleAndAdd(1.4f, 0.9f, 0.9f, 0));
    }

    /** Green tint. */
    public static void applyEffect12(ImageView view) {
        apply(view, scaleAndAdd(0.9f, 1.4f, 0.9f, 0));
    }

    /** Blue tint. */
    public static void applyEffect13(ImageView view) {
        apply(view, scaleAndAdd(0.9f, 0.9f, 1.4f, 0));
    }

    /** Golden: red and green raised, blue lowered. */
    public static void applyEffect14(ImageView view) {
        apply(view, scaleAndAdd(1.3f, 1.2f, 0.6f, 10));
    }

    /** Black and white with strong contrast. */
    public static void applyEffect15(ImageView view) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0);
        m.postConcat(new ColorMatrix(scaleAndAdd(2, 2, 2, -255)));
        apply(view, m.getArray());
    }
}
