/*
 * Converts JSON array text into a list of beans of the given class by handing it straight to
 * fastjson's JSON.parseArray.
 */
package com.api.util;

import java.util.List;

import com.alibaba.fastjson.JSON;

/**
 * Maps a JSON array to beans by field name (unknown keys are ignored).
 */
public final class JsonMapper {

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }
}
