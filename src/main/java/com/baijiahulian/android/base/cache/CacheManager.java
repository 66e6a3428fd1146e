package com.baijiahulian.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baijiahulian.android.base.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings and models (as JSON through JsonUtils) by key, kept on disk. Writes are committed at
 * once, so they outlive the process even when it exits right after.
 */
public class CacheManager {
    private static final CacheManager sInstance = new CacheManager();

    public static CacheManager getInstance() {
        return sInstance;
    }

    private Context mContext;
    private SharedPreferences mPreferences;

    public CacheManager() {
    }

    /**
     * Must run before any other method. The cache dir starts as the package name.
     */
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        setCacheDir(mContext.getPackageName());
    }

    public void setCacheDir(String cacheDir) {
        mPreferences = mContext.getSharedPreferences(cacheDir, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * null when nothing is stored under key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }

    public void putModel(String key, Object model) {
        put(key, JsonUtils.toString(model));
    }

    public <T> T getModel(String key, Class<T> clazz) {
        return JsonUtils.parseString(getString(key), clazz);
    }

    public <T> ArrayList<T> getModelList(String key, TypeToken<List<T>> typeToken) {
        List<T> list = JsonUtils.parseString(getString(key), typeToken.getType());
        return list == null ? null : new ArrayList<>(list);
    }
}
