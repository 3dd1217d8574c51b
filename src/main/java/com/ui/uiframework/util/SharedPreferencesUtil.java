/*
 * Stores and reads title settings in one private preferences file, using each KeyType's getKey()
 * string as the key; when a key is absent, strings read back as null and ints as 0.
 */
package com.ui.uiframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ui.uiframework.senum.KeyType;

public class SharedPreferencesUtil {
	
	private static String name = "CUSTOM_TITLE";
	
	public static void setValue(Context context, KeyType key, String value){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key.getKey(), value);
		// commit writes synchronously, so a later read sees the value.
		editor.commit();
	}
	
	public static String getValue(Context context, KeyType key){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.getString(key.getKey(), null);
	}
	
	public static void setValue(Context context, KeyType key, int value){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(key.getKey(), value);
		editor.commit();
	}
	
	public static int getIntValue(Context context, KeyType key){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Android throws ClassCastException here if the key holds a String, as the keys written by
		// Title.init do.
		return preferences.getInt(key.getKey(), 0);
	}

}
