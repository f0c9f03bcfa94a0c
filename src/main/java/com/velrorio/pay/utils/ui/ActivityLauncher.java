/*
 * Starts activities from a context that must be an Activity, with at most one optional extra.
 * putExtraValue picks the Intent.putExtra overload that matches the object's runtime type and
 * turns a StringBuffer into a String. It merges a Bundle, chooses an integer or string list extra
 * from the list's last element, and flattens a Map with String keys into a Bundle of its supported
 * values. Every launch uses startActivityForResult with request code 0.
 */
package com.velrorio.pay.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ActivityLauncher {

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithExtra(context, cls, null, null);
    }

    public static void startActivityWithExtra(Context context, Class<?> cls, String key, Object object) {
        Intent intent  = new Intent();
        intent.setClass(context, cls);
        // A null object means no extra is added. The context is then cast to Activity, so a
        // non-Activity context throws ClassCastException.
        if (object!=null) {
            putExtraValue(intent, key, object);
        }
        ((Activity)context).startActivityForResult(intent, 0);
    }

    protected static void putExtraValue(Intent intent, String key, Object object) {
        if (object == null) {
            return;
        } else if (key == null) {
            // A null key falls back to "paras"; for a Bundle the key is ignored, because its
            // entries are merged as they are.
            key = "paras";
        }

        if (object instanceof Integer) {
            // Each cast unboxes to the primitive overload, so for example Integer 5 is stored as
            // an int extra.
            intent.putExtra(key, (Integer) object);
        } else if (object instanceof String) {
            intent.putExtra(key, (String) object);
        } else if (object instanceof Boolean) {
            intent.putExtra(key, (Boolean) object);
        } else if (object instanceof Character) {
            intent.putExtra(key, (Character) object);
        } else if (object instanceof Byte) {
            intent.putExtra(key, (Byte) object);
        } else if (object instanceof Double) {
            intent.putExtra(key, (Double) object);
        } else if (object instanceof Float) {
            intent.putExtra(key, (Float) object);
        } else if (object instanceof Long) {
            intent.putExtra(key, (Long) object);
        } else if (object instanceof StringBuffer) {
            intent.putExtra(key, ((StringBuffer) object).toString());
        } else if (object instanceof Bundle) {
            intent.putExtras((Bundle) object);
        } else if (object instanceof ArrayList) {
            ArrayList list = (ArrayList) object;
            if (list == null || list.size() == 0) return;
            // Only the last element decides the extra type: [1, 2] gives an integer list and ["a"]
            // a string list; the other elements are not checked.
            Object obj = list.get(list.size() - 1);
            if (obj instanceof Integer) {
                intent.putIntegerArrayListExtra(key, list);
            } else {
                intent.putStringArrayListExtra(key, (ArrayList<String>) object);
            }
        } else if (object instanceof Map<?, ?>) {
            Map map = (Map) object;
            Iterator iterator = map.keySet().iterator();
            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                // Map keys are cast to String, so any other key type throws ClassCastException;
                // the key parameter is reused for each entry.
                key = (String) iterator.next();
                object = map.get(key);
                // These are separate ifs, but the listed types are distinct classes, so at most
                // one put runs per value; Character, Bundle and Map values are not copied.
                if (object instanceof Integer) {
                    bundle.putInt(key, (Integer) object);
                }
                if (object instanceof String) {
                    bundle.putString(key, (String) object);
                }
                if (object instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) object);
                }

                if (object instanceof Byte) {
                    bundle.putByte(key, (Byte) object);
                }

                if (object instanceof Double) {
                    bundle.putDouble(key, (Double) object);
                }

                if (object instanceof Float) {
                    bundle.putFloat(key, (Float) object);
                }

                if (object instanceof Long) {
                    bundle.putLong(key, (Long) object);
                }
                if (object instanceof StringBuffer) {
                    bundle.putString(key, ((StringBuffer) object).toString());
                }
                if (object instanceof ArrayList) {
                    ArrayList list = (ArrayList) object;
                    // An empty list value is skipped; the other entries are still copied.
                    if (list == null || list.size() == 0) continue;
                    Object obj = list.get(list.size() - 1);
                    if (obj instanceof Integer) {
                        bundle.putIntegerArrayList(key, list);
                    } else {
                        bundle.putStringArrayList(key, (ArrayList<String>) object);
                    }
                }
            }
            // putExtras merges the built Bundle into the intent's existing extras.
            intent.putExtras(bundle);
        }
    }
}
