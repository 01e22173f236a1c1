package com.cydevia.gardenphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture for the free crop and records the outline the finger traces over it, in the
 * picture's own coordinates (the view is sized to the picture).
 */
public class CropView extends View {
    /** How near its start, in pixels, a trace must end to count as closed. */
    private static final int CLOSE_DISTANCE = 40;

    public static List<Point> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    /** True when the trace ended near where it started: its inside is kept, else its outside. */
    public static boolean shouldKeepInside() {
        if (points.size() < 3) return false;
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return Math.hypot(first.x - last.x, first.y - last.y) < CLOSE_DISTANCE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) path.moveTo(points.get(i).x, points.get(i).y);
            else path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            points.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            points.add(new Point((int) event.getX(), (int) event.getY()));
            invalidate();
        }
        return true;
    }
}
