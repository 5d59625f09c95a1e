/*
 * Shows one bucket in a swipeable pager and offers Discard and Edit from the action bar. onCreate
 * finds the bucket id in saved state or the launching intent and loads the bucket once.
 * DetailFragment and PhotoFragment cast their activity to this class and read the bucket through
 * getBucket and getPhoto. Deleting asks for confirmation, removes the bucket with its photos, and
 * closes with RESULT_OK. A successful edit also closes with RESULT_OK.
 */
package com.zenvatro.mybucketlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvatro.mybucketlist.adapter.MyFragmentPagerAdapter;
import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.BucketDao;
import com.zenvatro.mybucketlist.db.Photo;
import com.j256.ormlite.dao.ForeignCollection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyBucketView extends BaseActivity 
{
	private ViewPager pager;	
	private BucketDao bucketDao;
	private Bucket bucket;
	/**
	 * Kept across recreation by onSaveInstanceState, under the same "bucketId" key that onCreate
	 * reads.
	 */
	private Long bucketId;
	
	/**
	 * Menu item ids matched in onOptionsItemSelected; they only need to differ from each other and
	 * from android.R.id.home.
	 */
	private final int MENU_DELETE = 111111;
	private final int MENU_EDIT = 222222;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucket_view);
		
		pager = (ViewPager) findViewById(R.id.pager);		
		bucketDao = getHelper().getBucketDao();
		
		// Saved state is checked before the intent extra, so a recreated activity keeps showing
		// the same bucket.
		bucketId = savedInstanceState != null ? savedInstanceState.getLong("bucketId") : null;
		if(bucketId == null)
		{
			Bundle extras = getIntent().getExtras();
			bucketId = extras != null ? extras.getLong("bucketId") : null;
		}
				
		if(bucketId != null)
		{
			try
			{
				// The DAO is keyed by Integer, so the Long id is narrowed. A failed query leaves
				// bucket null, which getBucket passes on as null and getPhoto as an empty list.
				bucket = bucketDao.queryForId(bucketId.intValue());				
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			finish();
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(fragmentPagerAdapter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(bucketId != null)
		{
			outState.putLong("bucketId", bucketId);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		// Discard is ordered before Edit (Menu.FIRST against Menu.FIRST + 1), and both are forced
		// into the action bar rather than the overflow.
		MenuItem miDiscard = menu.add(1, MENU_DELETE, Menu.FIRST, "Discard").setIcon(R.drawable.ic_action_discard);    	
		MenuItemCompat.setShowAsAction(miDiscard, MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem miEdit = menu.add(1, MENU_EDIT, Menu.FIRST + 1, "Edit").setIcon(R.drawable.ic_action_edit);    	
		MenuItemCompat.setShowAsAction(miEdit, MenuItem.SHOW_AS_ACTION_ALWAYS);
    	
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch(item.getItemId())
		{
    		case MENU_DELETE:
    			delete();
    			break;
    			
    		case MENU_EDIT:
    			Intent i = new Intent(this, MyBucketEdit.class);			
    			i.putExtra("bucketId", bucketId);
    			// The outcome comes back in onActivityResult, matched by Const.REQ_EDIT.
    			startActivityForResult(i, Const.REQ_EDIT);
    			break;    	
    			
    		// The up arrow enabled in onCreate just closes this screen.
    		case android.R.id.home:
    			finish();
    			break;
		}
    	
    	// Returns true for every item, whether or not it was handled.
    	return true;
    }
    
    private void delete()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back or an outside tap cannot dismiss it; only Yes or No close it.
		builder.setMessage("Are you sure you want to delete this bucket?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				try
				{
					// remove deletes each of the bucket's photos before the bucket row itself.
					bucketDao.remove(bucket);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				setResult(RESULT_OK);
				finish();                    
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
    	// A completed edit closes this view too, passing RESULT_OK on instead of reloading the
    	// bucket shown here.
    	if (requestCode == Const.REQ_EDIT && resultCode == RESULT_OK) 
    	{
    		// Edit was successful
    		setResult(RESULT_OK);
    		finish();
    	}    		
	}
    
    /**
     * Copies the bucket's photo collection into a new list. Returns an empty list, never null,
     * when there is no bucket or no photo collection.
     */
    public List<Photo> getPhoto()
	{		
		List<Photo> photos = new ArrayList<Photo>();
		if(bucket != null && bucket.getPhotos() != null)
		{
			ForeignCollection<Photo> collection = bucket.getPhotos();
			for (Photo photo : collection) 
			{				
				photos.add(photo);
			}
		}
		
		return photos;
	}    

	public Bucket getBucket()
	{
		return bucket;
	}
}
