package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: a view that fills its frame and draws its picture, which the finger moves. In edit
 * mode it shows a frame with two handles: the one at the top left deletes the sticker, the one at
 * the bottom right scales and rotates it. Touching the sticker selects it and brings it to the
 * front; touches beside it go on to what lies beneath.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onSelected(StickerView sticker);

        void onDeleted();

        void onBringToFront(StickerView sticker);
    }

    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleRadius;
    private int gesture = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The picture's corners and centre, on the view: top left, top right, bottom right, bottom left, centre. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    /** Fills the frame it is put in, without making the frame larger. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** The sticker starts in the middle of the frame. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!placed && bitmap != null && w > 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] c = corners();
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2);
        frame.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], frame);
        }
        frame.setStyle(Paint.Style.FILL);
        frame.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], handleRadius, frame);
        frame.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, frame);
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    operationListener.onDeleted();
                    return true;
                }
                if (inEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    gesture = SCALE_ROTATE;
                } else if (onPicture(x, y)) {
                    gesture = MOVE;
                    operationListener.onSelected(this);
                    bringToFront();
                    operationListener.onBringToFront(this);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (gesture == SCALE_ROTATE) {
                    float scale = (float) (Math.hypot(x - c[8], y - c[9]) / Math.hypot(lastX - c[8], lastY - c[9]));
                    double turn = Math.atan2(y - c[9], x - c[8]) - Math.atan2(lastY - c[9], lastX - c[8]);
                    matrix.postScale(scale, scale, c[8], c[9]);
                    matrix.postRotate((float) Math.toDegrees(turn), c[8], c[9]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
