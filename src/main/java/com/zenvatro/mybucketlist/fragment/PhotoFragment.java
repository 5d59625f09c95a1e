/*
 * Shows the current bucket's photos in a grid, with a text view in its place when there are none,
 * and opens a tapped photo in an app that handles images. The photo list is read from
 * MyBucketView.getPhoto once, in onActivityCreated. The same list backs both the adapter and the
 * click handler.
 */
package com.zenvatro.mybucketlist.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvatro.mybucketlist.MyBucketView;
import com.zenvatro.mybucketlist.R;
import com.zenvatro.mybucketlist.adapter.PhotoGridAdapter;
import com.zenvatro.mybucketlist.db.Photo;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.util.List;

public class PhotoFragment extends Fragment
{
	private MyBucketView activity;
	
	private List<Photo> photos;
    private GridView gvPhoto;
    private TextView tvEmpty;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.bucket_photo, container, false);
		
		gvPhoto = (GridView) view.findViewById(R.id.gvPhoto);
		tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment works only inside MyBucketView.
		activity = (MyBucketView) getActivity();
		setTracker();
		
		photos = activity.getPhoto();
		// The grid hides itself and shows tvEmpty while its adapter reports no items.
		gvPhoto.setEmptyView(tvEmpty);
		
		PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(activity, null, photos);
		if (photoGridAdapter != null)
		{
			gvPhoto.setAdapter(photoGridAdapter);
			gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The tapped position is used as an index into photos, the same list given to
					// the adapter.
					Photo photo = photos.get(position);
					String path = photo.getPath();
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// The stored path becomes a file URI with a wildcard image type, so any image
					// viewer can take it.
					intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
					activity.startActivity(intent);
				}
			});
		}
	}
	
	private void setTracker()
	{
        Tracker easyTracker = EasyTracker.getInstance(getActivity());
        // Reports an app-view hit under the screen name PhotoFragment.
        easyTracker.set("&cd", "PhotoFragment");
        easyTracker.send(MapBuilder.createAppView().build());
	}
}
