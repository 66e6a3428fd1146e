/*
 * Wraps one shared Gson instance for parsing and serializing JSON; initGson must set that instance
 * before any other method here is called.
 */
package com.baijiahulian.android.base.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    public static Gson gson;
    public static final JsonParser jsonParser = new JsonParser();

    public static void initGson(Gson g) {
        gson = g;
    }

    public static <T> T parseString(String text, Type type) {
        // A null text or type gives null, and malformed JSON is logged along with the text and
        // then rethrown.
        if (text == null || type == null) return null;
        try {
            return gson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + text);
            throw e;
        }
    }

    public static <T> T parseString(String text, Class<T> cls) {
        return gson.fromJson(text, cls);
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static JsonObject toJsonObject(Object obj) {
        // Serializes the object through Gson and parses the result again, so obj must serialize to
        // a JSON object rather than an array or a primitive.
        return jsonParser.parse(toString(obj)).getAsJsonObject();
    }

    public static String toString(Object obj) {
        // A null object becomes an empty string instead of the JSON literal null.
        if (obj == null) return "";
        return gson.toJson(obj);
    }

}
