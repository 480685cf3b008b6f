/*
 * Stand-in for the common JSON helper: fills an object's fields from the same-named JSON keys.
 */
package com.autonavi.common.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtil {
    /** Throws on empty or malformed JSON; keys without a field are skipped. */
    public static <T> T fromString(String json, Class<T> type) throws JSONException, ReflectiveOperationException {
        JSONObject object = new JSONObject(json);
        T result = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
                field.setAccessible(true);
                if (field.getType() == int.class) {
                    field.setInt(result, object.getInt(field.getName()));
                } else {
                    field.set(result, object.get(field.getName()));
                }
            }
        }
        return result;
    }
}
