/*
 * Takes the stored "name" entry when present, otherwise the given key.
 */
package com.example.myapplication;

import java.util.Map;

/** Names a stored progress entry. */
public final class MovieNameHelper {
    public static String resolveName(Map map, String key) {
        Object name = map.get("name");
        return name != null ? (String) name : key;
    }
}
