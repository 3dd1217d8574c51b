// Stand-in for SpinKit's CubeGrid: a 3x3 grid of squares shrinking and growing corner to corner.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class CubeGrid extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float cell = size / 3;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float half = cell / 2 * (1 - pulse(t, (row + col) * 0.1f));
                float cx = col * cell + cell / 2, cy = row * cell + cell / 2;
                canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
            }
        }
    }
}
