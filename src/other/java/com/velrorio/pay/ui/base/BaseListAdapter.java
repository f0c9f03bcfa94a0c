/*
 * Backs an Android list with one row layout: getView gets or reuses a row through
 * AdapterViewHolder, then passes it with that position's item to the subclass's convertItem to
 * fill in. setItems swaps the list and asks the view to redraw.
 */
package com.velrorio.pay.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrorio.pay.ui.common.adapter.AdapterViewHolder;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private ArrayList<T> items = null;
    private int itemLayoutId;

    public BaseListAdapter(ArrayList<T> items, int itemLayoutId) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    public int getCount() {
        // A null list, possible only through the constructor, shows as zero rows.
        return items != null ? items.size() : 0;
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int index) {
        // The position doubles as the id, so an id follows the position, not the item.
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        AdapterViewHolder adapterViewHolder = AdapterViewHolder.get(parent.getContext(), convertView, parent, itemLayoutId, index);
        convertItem(adapterViewHolder, getItem(index));
        return adapterViewHolder.getConvertView();
    }

    public abstract void convertItem(AdapterViewHolder adapterViewHolder, T itemData);

    public void setItems(ArrayList<T> items) {
        if (items == null) {
            // Replacing null with an empty list keeps getCount at zero.
            items = new ArrayList<T>();
        }
        this.items = items;
        // Without this notification the view keeps drawing rows from the old list.
        notifyDataSetChanged();
    }
}
