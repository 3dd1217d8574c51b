/*
 * Lists title attribute keys, each constant holding a fixed lowercase string that getKey returns.
 */
package com.ui.uiframework.senum;

public enum KeyType {
    //标题：中间内容间隔
    CHILD_MARGIN("child_margin"),
    CHILD_TEXT_COLOR("child_text_color"),
    CHILD_TEXT_SIZE("child_text_size"),
    TITLE_BACKGROUND_COLOR("title_background_color"),
    XML_NAME("xml_name"),
    TITLE_HEIGHT("title_height");


    private String key;

    public String getKey() {
        return key;
    }

    KeyType(String key) {
        this.key = key;
    }
}
