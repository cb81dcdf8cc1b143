package com.pribevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pribevan.bean.NullBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings store (one SharedPreferences file), set up once by AppContext. A missing
 * string reads as "", a missing number as 0, a missing flag as false.
 */
public class PreferenceUtil {

    private static final PreferenceUtil INSTANCE = new PreferenceUtil();
    private SharedPreferences sp;

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("pribevan_config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Stores a Serializable object (Java serialization, Base64 text).
     */
    public void putBean(String key, Serializable bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object; a NullBean (what logging out stores) when there is none or it can no
     * longer be read, so callers can test its class directly.
     */
    public Object getBean(String key) {
        String text = getString(key);
        if (text.length() > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new NullBean();
    }
}
