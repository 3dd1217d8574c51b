package com.evtetec.golf.module.personalcenter.wheelview;

/**
 * Wheel clicked listener interface.
 * <p>The listener can be used to notify the user of item click</p>
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel  the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
