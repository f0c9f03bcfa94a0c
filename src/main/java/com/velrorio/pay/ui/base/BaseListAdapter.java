/*
 * Serves an ArrayList of items to a list view and leaves row filling to subclasses through
 * bindView. getView obtains a ViewHolder for the single layoutId, binds the item at that position
 * and returns the holder's root view. Every mutator creates the list lazily if it is null and then
 * calls notifyDataSetChanged so the list redraws.
 */
package com.velrorio.pay.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrorio.pay.component.widget.adapter.ViewHolder;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private ArrayList<T> items;
	private int layoutId;

	/**
	 * Leaves items null; getCount reports 0 until items are added or set.
	 */
	public BaseListAdapter() { }

	public BaseListAdapter(ArrayList<T> items, int layoutId) {
		this.items = items;
		this.layoutId = layoutId;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layoutId; convertView is passed on so ViewHolder.get can decide
		// how to handle it.
		ViewHolder vh = ViewHolder.get(parent.getContext(), convertView, parent, layoutId, position);
		bindView(vh, getItem(position));
		return vh.getRootView();
	}
	
	public abstract void bindView(ViewHolder vh, T item);

	public void addItem(T item) {
		if(items == null) {
			items = new ArrayList<T>();
		}
		items.add(item);
		notifyDataSetChanged();
	}

	public void addItem(int pos, T item) {
		if(items == null) {
			items = new ArrayList<T>();
		}
		items.add(pos, item);
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<T> items) {
		// A null argument becomes an empty list. A non-null one is stored by reference, so the
		// caller's later changes show after the next notify.
		if(items == null) {
			items = new ArrayList<T>();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<T> items) {
		if(items == null) {
			items = new ArrayList<T>();
		}
		if(this.items == null) {
			this.items = new ArrayList<T>();
		}
		// Appends in the argument's order after the existing items.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		if(this.items != null){
			// Because the argument is typed T, this resolves to remove(Object) and drops the first
			// equal element, even for Integer items; removeItemAt removes by index.
			items.remove(item);
		}
		// Notifies even when nothing was removed.
		notifyDataSetChanged();
	}

	public void removeItemAt(int pos) {
		if(this.items != null){
			items.remove(pos);
		}

		notifyDataSetChanged();
	}

	public void clear() {
		if(this.items != null){
			items.clear();
		}
		notifyDataSetChanged();
	}
}
