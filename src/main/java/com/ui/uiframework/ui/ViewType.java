/*
 * Left, middle and right title regions; their integers become child tags read during layout.
 */
package com.ui.uiframework.ui;

public enum ViewType {
    LEFT(0),
    MIDDLE(1),
    RIGHT(2);
    private int v;

    public int getV() {
        return v;
    }

    ViewType(int v) {
        this.v = v;
    }
}
