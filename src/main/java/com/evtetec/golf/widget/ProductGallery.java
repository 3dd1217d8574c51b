/*
 * Gallery that replaces fling momentum with one D-pad key press per fling, so each swipe moves the
 * selection by exactly one item; drags still scroll through Gallery's own onScroll.
 */
package com.evtetec.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ProductGallery extends Gallery {

    public ProductGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //将滑动转换为方向键事件，每次只切换一项
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        if (isScrollingLeft(e1, e2)) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
        }else{
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
        }
        return false;
    }
    /**
     * True when the finger ended right of where it started, which maps to DPAD_LEFT, the previous
     * item.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
