// Stand-in for SpinKit's ChasingDots: two dots circling, growing and shrinking in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        canvas.rotate(360 * t, size / 2, size / 2);
        float r = size / 5;
        canvas.drawCircle(size / 2, r, r * pulse(t, 0), paint);
        canvas.drawCircle(size / 2, size - r, r * pulse(t, 0.5f), paint);
    }
}
