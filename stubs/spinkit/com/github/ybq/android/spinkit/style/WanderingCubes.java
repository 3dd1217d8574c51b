// Stand-in for SpinKit's WanderingCubes: two squares chasing each other round the corners.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Unlike SpinKit's WanderingCubes, these squares neither rotate nor shrink as they travel.
 */
public class WanderingCubes extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float cube = size / 4;
        for (int i = 0; i < 2; i++) {
            float p = ((t + i * 0.5f) % 1f) * 4;
            int side = (int) p;
            float f = (p - side) * (size - cube);
            float x = side == 0 ? f : side == 1 ? size - cube : side == 2 ? size - cube - f : 0;
            float y = side == 0 ? 0 : side == 1 ? f : side == 2 ? size - cube : size - cube - f;
            canvas.drawRect(x, y, x + cube, y + cube, paint);
        }
    }
}
