// Stand-in for SpinKit's Sprite: a loader drawable with scale and colour; ProgressBar's level drives the animation.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height()) * scale;
        canvas.save();
        canvas.translate(b.exactCenterX() - size / 2, b.exactCenterY() - size / 2);
        drawFrame(canvas, size, getLevel() / 10000f);
        canvas.restore();
    }

    /** Draws one frame into a size x size square; t runs from 0 to 1 over one animation cycle. */
    protected abstract void drawFrame(Canvas canvas, float size, float t);

    /** 0..1..0 once per cycle, started later by delay (a fraction of the cycle). */
    protected static float pulse(float t, float delay) {
        return (float) (1 - Math.cos(2 * Math.PI * (t - delay))) / 2;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return true;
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
