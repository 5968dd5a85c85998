/*
 * A freehand drawing view. Each finger gesture builds a Path. On lift the path is drawn into an
 * offscreen bitmap and also stored with its colour and width in a list of strokes. onDraw paints
 * the bitmap, then every stored stroke, then the path in progress, using one shared Paint whose
 * colour and width it switches for each stroke. The bitmap and its Canvas exist only after
 * onSizeChanged has run.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Path currentPath;
    /**
     * Colour and width for the next stroke; stored strokes keep their own values.
     */
    private int color = Color.BLACK;
    private float strokeWidth = 10f;

    // 用于记录历史笔画
    public static class Stroke {
        public Path path;
        public int color;
        public float width;

        public Stroke(Path path, int color, float width) {
            this.path = path;
            this.color = color;
            this.width = width;
        }
    }

    /**
     * Each entry owns its Path, because onTouchEvent replaces currentPath after saving it.
     */
    private List<Stroke> strokes = new ArrayList<>();

    public DrawingView(Context context) {
        super(context);
        initPaint();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        currentPath = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void clearCanvas() {
        strokes.clear();
        currentPath.reset();
        // The bitmap and the list both hold finished strokes, so both are cleared.
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // 绘制历史笔画
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }

        // 绘制当前笔画
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(currentPath, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new blank bitmap on each size change; the old bitmap's pixels are not carried over.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset drops any unfinished path from an earlier gesture.
                currentPath.reset();
                currentPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(x, y);
                // Drawn with the paint's current values, which onDraw last set back to color and
                // strokeWidth.
                canvas.drawPath(currentPath, paint);
                strokes.add(new Stroke(currentPath, color, strokeWidth));
                // A new Path so the stored stroke is not reset by the next gesture.
                currentPath = new Path();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }

        invalidate();
        return true;
    }

    public void setColor(int color) {
        this.color = color;
        // The paint is updated too, so the next redraw uses the new colour.
        paint.setColor(color);
    }

    public void setSize(float size) {
        this.strokeWidth = size;
        paint.setStrokeWidth(size);
    }
}
