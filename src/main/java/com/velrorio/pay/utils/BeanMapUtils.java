package com.velrorio.pay.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request bean into its parameter map: each public, non-static field becomes a key
 * spelled exactly as the field (for example "mobilelNo", "IdNo"); null values are kept. The
 * synthetic this$0 of an inner class is skipped.
 */
public class BeanMapUtils {

    public static Map<String, String> toMap(Object bean) {
        Map<String, String> map = new HashMap<String, String>();
        // getFields returns public fields only, inherited ones included, so private fields never
        // reach the map.
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                // Every included field must hold a String or null; any other type throws
                // ClassCastException here.
                map.put(field.getName(), (String) field.get(bean));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
