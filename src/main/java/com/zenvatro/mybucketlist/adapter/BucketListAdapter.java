/*
 * Fills the bucket rows and keeps the set of selected ListView positions that a multi-select mode
 * toggles, counts and reads back. getView paints each row from its Bucket and looks up the
 * selection at position + 1; toggleSelection and removeSelection change the set and redraw every
 * visible row.
 */
package com.zenvatro.mybucketlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvatro.mybucketlist.R;
import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.DatabaseHelper;

import java.util.List;

/**
 * A row per bucket with its title, category, due date and completion. The selection is keyed by
 * ListView position, which is one past the adapter position because of the banner header.
 */
public class BucketListAdapter extends ArrayAdapter<Bucket> {
	/**
	 * An ARGB color whose top byte makes the highlight partly transparent.
	 */
	private static final int SELECTED_COLOR = 0x9934B5E5;
	/**
	 * A selected position maps to true; deselecting deletes the key instead of storing false, so
	 * size() is the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	/**
	 * The helper argument is not kept.
	 */
	public BucketListAdapter(Context context, DatabaseHelper helper,
			List<Bucket> buckets) {
		super(context, R.layout.bucket_row, buckets);
	}

	/**
	 * The bucket's database id, which the list passes on when a row is tapped.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous bucket, so every field and the background are
		// set again below.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.bucket_row, parent, false);
		}
		Bucket bucket = getItem(position);
		((TextView) row.findViewById(R.id.tvTitle)).setText(bucket.getTitle());
		((TextView) row.findViewById(R.id.tvCategory)).setText(bucket
				.getCategory());
		((TextView) row.findViewById(R.id.tvTargetDate)).setText(bucket
				.getDue_date());
		((TextView) row.findViewById(R.id.tvCompletion)).setText(bucket
				.getCompleted() + "%");
		// Example: adapter position 0 is ListView position 1, so the first bucket is highlighted
		// when key 1 is set.
		row.setBackgroundColor(mSelectedItemsIds.get(position + 1) ? SELECTED_COLOR
				: Color.TRANSPARENT);
		return row;
	}

	public void updateData(List<Bucket> buckets) {
		clear();
		addAll(buckets);
	}

	/**
	 * position is a ListView position, counted with the banner at 0.
	 */
	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position)) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// Replaces the array instead of clearing it, so an array a caller got earlier from
		// getSelectedIds keeps the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
}
