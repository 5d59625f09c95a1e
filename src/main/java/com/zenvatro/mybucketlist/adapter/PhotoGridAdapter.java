/*
 * Draws each photo as an ImageView with a bitmap decoded from the stored file path, sampled down
 * so it stays at least 100 by 100 pixels; the decode runs again each time a cell is drawn.
 */
package com.zenvatro.mybucketlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenvatro.mybucketlist.CommonUtil;
import com.zenvatro.mybucketlist.R;
import com.zenvatro.mybucketlist.db.DatabaseHelper;
import com.zenvatro.mybucketlist.db.Photo;

import java.util.List;

/**
 * A thumbnail cell per photo, in the order of the given list.
 */
public class PhotoGridAdapter extends ArrayAdapter<Photo> {
	/**
	 * The helper argument is not kept.
	 */
	public PhotoGridAdapter(Context context, DatabaseHelper helper,
			List<Photo> photos) {
		super(context, R.layout.image_holder, photos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both a recycled view and a newly inflated one are cast to ImageView, so the image_holder
		// layout's root must be one.
		ImageView imgPhoto = (ImageView) convertView;
		if (imgPhoto == null) {
			imgPhoto = (ImageView) LayoutInflater.from(getContext()).inflate(
					R.layout.image_holder, parent, false);
		}
		// A file that cannot be decoded yields null, which clears a recycled cell instead of
		// leaving the earlier photo in it.
		imgPhoto.setImageBitmap(CommonUtil.decodeSampledBitmapFromPath(
				getItem(position).getPath(), 100, 100));
		return imgPhoto;
	}
}
