/*
 * Wraps one shared Gson instance, created on the first call to instance(), for converting between
 * JSON text and objects.
 */
package com.dalvitec.data.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ModelParser {

    private Gson gson;
    private static ModelParser modelParser;

    private ModelParser() {
        gson = new Gson();
    }

    public static ModelParser instance() {
        if (modelParser == null) {
            modelParser = new ModelParser();
        }
        return modelParser;
    }

    /**
     * 转成bean
     */
    public <T> T toModel(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T toModel(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * 转成map
     */
    public Map<String, Object> fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

}
