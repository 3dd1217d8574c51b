/*
 * Reads an XML resource of title settings and copies selected entries into preferences through
 * SharedPreferencesUtil. init walks the pull parser event by event; for each start tag whose first
 * attribute, trimmed, matches one of five known names, it reads the element's text and stores it
 * as a string under the matching KeyType. Tags without attributes or with other names are passed
 * over.
 */
package com.ui.uiframework.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ui.uiframework.senum.KeyType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Title {
	
	private static String TAG = "Title";
	private static String RESOURCES = "resources";
	private static String CHILD_MARGIN = "child_margin";
	private static String CHILD_TEXT_COLOR = "child_text_color";
	private static String CHILD_TEXT_SIZE = "child_text_size";
	private static String TITLE_BACKGROUND_COLOR = "title_background_color";
	private static String TITLE_HEIGHT = "title_height";
	
	public static void init(Context context, int xml){
		Resources resources = context.getResources();
		XmlResourceParser parser = resources.getXml(xml);
		if (parser == null) {
			return;
		}
		try {
			while(parser.getEventType() != XmlPullParser.END_DOCUMENT){
				switch (parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if (parser.getName() == RESOURCES) {
						parser.next();
						break;
					}
					if (parser.getAttributeCount() <= 0) {
						break;
					}
					// Only the first attribute is examined, so in <item name="child_margin">,
					// index 0 must be the name attribute.
					String field = parser.getAttributeValue(0);
					if (field.trim().equals(CHILD_MARGIN)) {
						// nextText returns the element's text and leaves the parser on the end
						// tag, which the parser.next() below moves past.
						String value = parser.nextText();
						SharedPreferencesUtil.setValue(context, KeyType.CHILD_MARGIN, value);
					}else if (field.trim().equals(CHILD_TEXT_COLOR)) {
						String value = parser.nextText();
						SharedPreferencesUtil.setValue(context, KeyType.CHILD_TEXT_COLOR, value);
					}else if (field.trim().equals(CHILD_TEXT_SIZE)) {
						String value = parser.nextText();
						SharedPreferencesUtil.setValue(context, KeyType.CHILD_TEXT_SIZE, value);
					}else if (field.trim().equals(TITLE_BACKGROUND_COLOR)) {
						String value = parser.nextText();
						SharedPreferencesUtil.setValue(context, KeyType.TITLE_BACKGROUND_COLOR, value);
					}else if (field.trim().equals(TITLE_HEIGHT)) {
						String value = parser.nextText();
						SharedPreferencesUtil.setValue(context, KeyType.TITLE_HEIGHT, value);
					}
					break;
				default:
					break;
				}
				parser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

}
