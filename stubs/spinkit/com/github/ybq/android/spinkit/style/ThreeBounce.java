// Stand-in for SpinKit's ThreeBounce: three dots swelling one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float r = size / 6;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(r + i * 2 * r, size / 2, r * pulse(t, i * 0.15f), paint);
        }
    }
}
