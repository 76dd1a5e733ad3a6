package ir.lormevel.manasek;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer indicator: three bars that turn into an arrow as the parameter goes from 0 to 1. Flip
 * mirrors the drawing, so the arrow points the other way once the drawer is open.
 */
public class DrawerArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;
    private float parameter;
    private boolean flip;

    public DrawerArrowDrawable(Resources resources) {
        size = 24 * resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 8);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public void setParameter(float parameter) {
        this.parameter = Math.max(0, Math.min(1, parameter));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float half = size / 2;
        float gap = size / 3;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        if (flip) {
            canvas.scale(-1, 1);
        }
        // The middle bar keeps its length; the outer bars swing in to meet its left end.
        canvas.drawLine(-half, 0, half, 0, paint);
        float tipX = -half + parameter * half / 4;
        float endX = half - parameter * half;
        float endY = gap - parameter * gap / 2;
        canvas.drawLine(tipX, -gap + parameter * gap, endX, -endY, paint);
        canvas.drawLine(tipX, gap - parameter * gap, endX, endY, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) size;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
