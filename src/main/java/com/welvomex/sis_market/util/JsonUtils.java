/*
 * Wraps fastjson so callers can turn beans into JSON text and JSON text back into beans or
 * ArrayLists. toJsonString, parseObject, parseArray and fromJsonList only forward to toJson,
 * fromJson and parseList.
 */
package com.welvomex.sis_market.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON between the cloud replies' data (maps and lists) and the model beans; the parse methods
 * return null when the text does not parse.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // The library's list is copied into a new ArrayList to fit the return type; a null
            // list stays null.
            return list == null ? null : new ArrayList<T>(list);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }
}
