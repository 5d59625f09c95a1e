/*
 * Fills a detail page with the hosting activity's bucket: title, note, category, start and target
 * dates, completion percent and days left. The views are looked up in onCreateView and filled in
 * onActivityCreated, once the hosting MyBucketView has loaded the bucket. getDays counts whole
 * calendar days from today to a dd/MM/yyyy date.
 */
package com.zenvatro.mybucketlist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatro.mybucketlist.MyBucketView;
import com.zenvatro.mybucketlist.R;
import com.zenvatro.mybucketlist.db.Bucket;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DetailFragment extends Fragment
{
	private MyBucketView activity;
	
	private Bucket bucket;
    private TextView tvTitle, tvNote, tvCategory, tvAddDate, tvTargetDate, tvRemaining, tvCompletion;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.bucket_detail, container, false);
		
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvNote = (TextView) view.findViewById(R.id.tvNote);
		tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		tvAddDate = (TextView) view.findViewById(R.id.tvAddDate);
		tvTargetDate = (TextView) view.findViewById(R.id.tvTargetDate);
		tvRemaining = (TextView) view.findViewById(R.id.tvRemaining);
		tvCompletion = (TextView) view.findViewById(R.id.tvCompletion);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment works only inside MyBucketView.
		activity = (MyBucketView) getActivity();		
		setTracker();
		
		bucket = activity.getBucket();
		// With no bucket, every field is left blank.
		if(bucket != null)
		{
			tvTitle.setText(bucket.getTitle());
			tvNote.setText(bucket.getNote());
			tvCategory.setText(bucket.getCategory());
			// The Added field shows the bucket's start date.
			tvAddDate.setText(bucket.getStart_date());
			tvTargetDate.setText(bucket.getDue_date());
			tvCompletion.setText(bucket.getCompleted() + "%");
			
			// If parsing fails, -1 is kept, so an unreadable date shows "-" just as a passed one
			// does.
			int days = -1;
			String targetDate = bucket.getDue_date();
			try 
			{
			    days = getDays(targetDate);
			} 
			catch (ParseException e) 
			{	
				e.printStackTrace();
			}
		    
		    // Both 0 days (target is today) and -1 (target passed) show "-".
		    if(days > 0)
		    {
		    	tvRemaining.setText(String.valueOf(days) + " Days");
		    }
		    else
		    {
		    	tvRemaining.setText("-");
		    }		    
		}		
	}
	
	/**
	 * Both dates are cut to midnight so the time of day does not count, and the loop then steps
	 * one calendar day at a time. A target three days ahead returns 3, today returns 0, and
	 * yesterday returns -1.
	 */
	public static int getDays(String targetDate) throws ParseException
	{
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	    Calendar sDate = Calendar.getInstance();
	    sDate.set(Calendar.HOUR_OF_DAY, 0);
		sDate.set(Calendar.MINUTE, 0);
		sDate.set(Calendar.SECOND, 0);
		sDate.set(Calendar.MILLISECOND, 0);

	    Calendar eDate = Calendar.getInstance();	
	    // Throws ParseException for text that does not parse as dd/MM/yyyy.
	    eDate.setTime(sdf.parse(targetDate));
	    eDate.set(Calendar.HOUR_OF_DAY, 0);
		eDate.set(Calendar.MINUTE, 0);
		eDate.set(Calendar.SECOND, 0);
		eDate.set(Calendar.MILLISECOND, 0);
	    
	    int daysBetween = 0;

	    // target date already passed
	    if(eDate.before(sDate))
	    {
	    	return -1;
	    }	    

	    while (sDate.before(eDate)) 
	    {
	    	sDate.add(Calendar.DAY_OF_MONTH, 1);
	        daysBetween++;
	    }
	    
	    return daysBetween;
	}
	
	private void setTracker()
	{
        Tracker easyTracker = EasyTracker.getInstance(getActivity());
        // Sets the screen name field "&cd" before sending, so the app-view hit is reported as
        // DetailFragment.
        easyTracker.set("&cd", "DetailFragment");
        easyTracker.send(MapBuilder.createAppView().build());
	}
}
