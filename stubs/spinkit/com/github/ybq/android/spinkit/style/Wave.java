// Stand-in for SpinKit's Wave: five bars stretching one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Draws five vertically centred bars, each a ninth of the size wide, each bar's pulse phase offset
 * 0.1 further.
 */
public class Wave extends Sprite {
    @Override
    protected void drawFrame(Canvas canvas, float size, float t) {
        float w = size / 9;
        for (int i = 0; i < 5; i++) {
            float h = size * (0.4f + 0.6f * pulse(t, i * 0.1f));
            canvas.drawRect(i * 2 * w, (size - h) / 2, i * 2 * w + w, (size + h) / 2, paint);
        }
    }
}
