/*
 * Pairs a list row with a cache of its child views. get either inflates a new row or returns the
 * holder kept in a recycled row's tag, and setText finds children through the cache. The adapter
 * hands getRootView() back as the row.
 */
package com.velrorio.pay.component.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list row: inflates the layout once and keeps itself in the row's tag, so a recycled row
 * reuses the holder and its cached child views.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View rootView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row must have been made by this class, or the cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        // findViewById runs only on the first lookup of an id; a missing id stores null and is
        // searched again next time.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast, so a view of the wrong type fails in the caller.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
