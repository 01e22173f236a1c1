package com.cydevia.gardenphotoeditor.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger; two fingers scale and rotate it.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /** Whether two fingers also rotate the view. */
    protected boolean rotates = true;
    private float lastX, lastY, lastDistance, lastAngle;
    private int lastCount = -1;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        // The fingers in the parent's coordinates, which the view's own moves do not change.
        float[] p = new float[count * 2];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(p);
        float distance = 0, angle = 0;
        if (count == 2) {
            distance = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
            angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            if (count == 2 && lastDistance > 0) {
                view.setScaleX(view.getScaleX() * distance / lastDistance);
                view.setScaleY(view.getScaleY() * distance / lastDistance);
                if (rotates) view.setRotation(view.getRotation() + angle - lastAngle);
            } else if (count == 1) {
                view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                view.setTranslationY(view.getTranslationY() + p[1] - lastY);
            }
        }
        // A finger that goes up starts a new gesture with the ones left.
        lastCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        lastX = p[0];
        lastY = p[1];
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
