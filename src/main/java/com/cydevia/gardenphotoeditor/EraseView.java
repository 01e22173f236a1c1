/*
 * Edits a mutable ARGB copy of the given bitmap, drawn unscaled at the view's top left, so touch
 * coordinates are the picture's pixel coordinates. Each touch-down saves a snapshot for undo, so
 * one undo reverts a whole stroke or fill.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * The eraser's picture. It edits a copy of the bitmap it is given and keeps the original. Modes:
 * 0 draws nothing (zoom), 1 erases along the finger, 2 erases the connected area of colours near
 * the touched one, 4 paints the original back along the finger, 5 is the preview, never drawn on.
 * The brush works getOffset() pixels above the finger, so that the finger does not hide it.
 */
public class EraseView extends ImageView {
    private Bitmap original;
    private Bitmap edited;
    private int mode;
    private boolean touchEnabled;
    private int brushRadius = 28;
    private int threshold = 30;
    private int offset = 200;
    /**
     * Snapshots, most recent on top; step moves the present bitmap onto the other stack, so undo
     * then redo returns to the same state.
     */
    private final ArrayDeque<Bitmap> undoSteps = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoSteps = new ArrayDeque<>();
    private float lastX, lastY;
    private boolean touching;

    public EraseView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        // The original stays untouched because restore mode paints from it.
        edited = bm.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrushRadius(int brushRadius) {
        this.brushRadius = brushRadius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public Bitmap getResultBitmap() {
        return edited;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /** Goes back to the last state of from, keeping the present one in to. */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (from.isEmpty()) return;
        to.push(edited);
        edited = from.pop();
        invalidate();
    }

    /** Fills its container, so that the finger reaches below the picture. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact or at-most size the view takes the whole offered size; getDefaultSize
        // yields 0 when the size is unspecified.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (edited == null) return;
        canvas.drawBitmap(edited, 0, 0, null);
        // The ring sits at the brush point, above the finger, and matches the brush, whose stroke
        // width is twice the radius.
        if (touching && (mode == 1 || mode == 4)) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.RED);
            canvas.drawCircle(lastX, lastY, brushRadius, ring);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, as in zoom mode, so it can go on to other
        // handlers.
        if (!touchEnabled || edited == null || mode == 0 || mode == 5) return false;
        // The brush point sits offset pixels above the finger: with the default 200, a finger at y
        // = 500 works at y = 300.
        float x = event.getX(), y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undoSteps.push(edited.copy(Bitmap.Config.ARGB_8888, true));
                redoSteps.clear();
                touching = true;
                // A tap in a brush mode draws a zero-length line, which the round cap turns into a
                // dot of brushRadius.
                if (mode == 2) eraseSimilar((int) x, (int) y);
                else brush(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // In fill mode brush returns at once, so dragging after a fill changes nothing.
                brush(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Manual erases along the line, restore paints the original back. */
    private void brush(float fromX, float fromY, float toX, float toY) {
        if (mode != 1 && mode != 4) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushRadius * 2);
        if (mode == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // The shader reads the original at the same coordinates, since both bitmaps share a
            // size and origin. SRC replaces alpha too, so erased pixels come back.
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        new Canvas(edited).drawLine(fromX, fromY, toX, toY, paint);
    }

    /** Makes transparent the connected pixels whose colour lies within threshold of the touched one. */
    private void eraseSimilar(int x, int y) {
        int w = edited.getWidth(), h = edited.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] pixels = new int[w * h];
        edited.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        if (Color.alpha(target) == 0) return;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = y * w + x;
        // Pixels are made transparent when queued, and only non-transparent ones are queued, so
        // each pixel enters the queue at most once and w * h slots suffice.
        pixels[y * w + x] = Color.TRANSPARENT;
        while (head < tail) {
            int p = queue[head++];
            int px = p % w, py = p / w;
            // The four neighbours, with -1 past an edge so that the fill never wraps from one
            // row's end to the next row's start.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                // Neighbours are compared with the touched colour, not with the pixel they were
                // reached from, so the fill cannot drift along a gradient.
                if (n >= 0 && Color.alpha(pixels[n]) != 0 && near(pixels[n], target)) {
                    pixels[n] = Color.TRANSPARENT;
                    queue[tail++] = n;
                }
            }
        }
        edited.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int color, int target) {
        // Alpha is ignored and each channel must lie within threshold: with 30 and a target of
        // (100, 150, 200), (125, 140, 230) passes and (131, 150, 200) fails.
        return Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }
}
