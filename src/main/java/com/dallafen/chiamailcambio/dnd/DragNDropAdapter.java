/*
 * Serves a list of name strings to a list view and applies removals and moves to that same list,
 * redrawing the rows after each change. DragNDropListView reads the adapter's mIds[1] to find each
 * row's delete icon, and the listeners it reports to can call onRemove and onDrop.
 */
package com.dallafen.chiamailcambio.dnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over the given list itself, so every change lands in the caller's list. Each row
 * inflates itemLayouts[0] and shows its item in itemIDs[0]; itemIDs[1] is the row's delete icon.
 */
public class DragNDropAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	int[] mLayouts;
	int[] mIds;
	List<String> mContent;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, List<String> content) {
		mInflater = LayoutInflater.from(context);
		mLayouts = itemLayouts;
		mIds = itemIDs;
		mContent = content;
	}

	public void onRemove(int which) {
		mContent.remove(which);
		notifyDataSetChanged();
	}

	public void onDrop(int from, int to) {
		// remove(from) shifts later items up before add(to), so to counts positions in the list
		// without the moved item: from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
		mContent.add(to, mContent.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever rows move or are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle; every call sets the row's text
		// from mContent.
		if (convertView == null)
			convertView = mInflater.inflate(mLayouts[0], parent, false);
		((TextView) convertView.findViewById(mIds[0])).setText(mContent.get(position));
		return convertView;
	}
}
