// Stand-in for SpinKit's Circle: twelve dots on a ring, swelling in turn round it.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float r = size / 12;
        for (int i = 0; i < 12; i++) {
            canvas.drawCircle(size / 2, r, r * pulse(t, i / 12f), paint);
            canvas.rotate(30, size / 2, size / 2);
        }
    }
}
