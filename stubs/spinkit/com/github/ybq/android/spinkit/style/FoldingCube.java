// Stand-in for SpinKit's FoldingCube: a tilted square whose four quarters fold in one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FoldingCube extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float half = size / 2;
        canvas.rotate(45, half, half);
        for (int i = 0; i < 4; i++) {
            if (pulse(t, i * 0.125f) > 0.3f) canvas.drawRect(half * 0.3f, half * 0.3f, half, half, paint);
            canvas.rotate(90, half, half);
        }
    }
}
