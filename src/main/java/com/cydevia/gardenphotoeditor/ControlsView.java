/*
 * Turns touches into changes to the view itself. Touch-down picks delete, scale-rotate or move
 * from where the finger lands. Each later move adds the finger's change since the previous event
 * to the translation, or to the scale and rotation about the centre.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A movable text with control handles: a frame, a handle at the top left that deletes it and one
 * at the bottom right that scales and rotates it. The finger moves it; setControlItemsHidden hides
 * the frame and handles, and a touch shows them again.
 */
public class ControlsView extends TextView {
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private final float handleRadius;
    private boolean controlItemsHidden;
    private int gesture = NONE;
    private float lastX, lastY;

    public ControlsView(Context context) {
        super(context);
        // Handles are 12 dp in radius, and padding of twice that leaves room for a whole circle
        // beside the text.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        int pad = (int) (handleRadius * 2);
        setPadding(pad, pad, pad, pad);
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controlItemsHidden) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(handleRadius, handleRadius, getWidth() - handleRadius, getHeight() - handleRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(handleRadius, handleRadius, handleRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(getWidth() - handleRadius, getHeight() - handleRadius, handleRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger and the centre in the parent's coordinates, which the moves do not change.
        float[] p = {event.getX(), event.getY(), getWidth() / 2f, getHeight() / 2f};
        getMatrix().mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Whether the handles were visible before this touch: when they were hidden, the
                // touch only shows them and starts a move, so deleting or scaling needs a second
                // touch.
                boolean handles = !controlItemsHidden;
                setControlItemsHidden(false);
                if (handles && Math.hypot(event.getX() - handleRadius, event.getY() - handleRadius) <= handleRadius) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                // The scale-rotate handle is centred handleRadius in from the bottom-right corner,
                // so the test measures from (width - r, height - r) in the view's own coordinates.
                gesture = handles && Math.hypot(event.getX() - getWidth() + handleRadius,
                        event.getY() - getHeight() + handleRadius) <= handleRadius ? SCALE_ROTATE : MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == MOVE) {
                    setTranslationX(getTranslationX() + p[0] - lastX);
                    setTranslationY(getTranslationY() + p[1] - lastY);
                } else if (gesture == SCALE_ROTATE) {
                    // Both factors come from the finger's position about the centre: moving from
                    // 100 px to 150 px away scales by 1.5, and sweeping 10 degrees around it
                    // rotates by 10 degrees.
                    float scale = (float) (Math.hypot(p[0] - p[2], p[1] - p[3]) / Math.hypot(lastX - p[2], lastY - p[3]));
                    double turn = Math.atan2(p[1] - p[3], p[0] - p[2]) - Math.atan2(lastY - p[3], lastX - p[2]);
                    setScaleX(getScaleX() * scale);
                    setScaleY(getScaleY() * scale);
                    setRotation(getRotation() + (float) Math.toDegrees(turn));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
        }
        // Stored on every event, touch-down included, so the first move measures from where the
        // finger landed.
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
