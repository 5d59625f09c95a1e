/*
 * Lists every stored bucket under a banner header row and lets the user open, add, search and
 * bulk-delete buckets. A tap opens the bucket's view screen. A long press toggles selection and
 * starts a contextual action mode, whose Discard item removes the selected buckets from the
 * adapter and the database. The search action view filters the list through bucketDao.search as
 * the text changes. A RESULT_OK from the edit or view screen reloads all buckets into the adapter.
 */
package com.zenvatro.mybucketlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvatro.mybucketlist.adapter.BucketListAdapter;
import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.BucketDao;

import java.sql.SQLException;
import java.util.List;

public class MyBucketList extends BaseActivity {
	private List<Bucket> buckets;
	private BucketDao bucketDao;

	private ListView lvBucket;
	private BucketListAdapter bucketListAdapter;

	/**
	 * The search and add ids come from the menu resource; the delete id is used only inside the
	 * action mode.
	 */
	private final int MENU_SEARCH = R.id.menu_search;
	private final int MENU_ADD = R.id.menu_add;
	private final int MENU_DELETE = 12345;

	/**
	 * Non-null while the selection action mode is open; clicks then toggle selection instead of
	 * opening a bucket.
	 */
	private ActionMode mMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		lvBucket = (ListView) findViewById(R.id.lvBucket);
		// The banner is added as a header before setAdapter and takes list position 0, which
		// shifts every bucket down by one position.
		addBanner();
		bucketDao = getHelper().getBucketDao();
		try {
			buckets = bucketDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		bucketListAdapter = new BucketListAdapter(this, getHelper(), buckets);
		if (bucketListAdapter != null) {
			lvBucket.setAdapter(bucketListAdapter);
			lvBucket.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					onListItemSelect(position);
					return true;
				}
			});

			lvBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					if (mMode == null) {
						// A positive id opens that bucket. The banner header row gets a
						// non-positive id, so tapping it opens this app's store page instead.
						if (id > 0) {
							Intent i = new Intent(MyBucketList.this,
									MyBucketView.class);
							i.putExtra("bucketId", id);
							startActivityForResult(i, Const.REQ_VIEW);
						} else {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ getPackageName())));
						}
					} else {
						onListItemSelect(position);
					}

				}
			});
		}

	}

	/**
	 * Position 0 is the banner and is never selectable. The action mode starts with the first
	 * selection and ends when the count falls back to zero, and its title shows the current count.
	 */
	private void onListItemSelect(int position) {
		if (position != 0) {
			bucketListAdapter.toggleSelection(position);
			boolean hasCheckedItems = bucketListAdapter.getSelectedCount() > 0;

			if (hasCheckedItems && mMode == null) {
				// there are some selected items, start the actionMode
				mMode = startSupportActionMode(new AnActionModeOfEpicProportions());
			} else if (!hasCheckedItems && mMode != null) {
				// there no selected items, finish the actionMode
				mMode.finish();
			}
			if (mMode != null) {
				mMode.setTitle(bucketListAdapter.getSelectedCount() + " selected");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bucketlist, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menuItem);
		searchView.setQueryHint("Search for item");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_ADD:
			Intent i = new Intent(MyBucketList.this, MyBucketEdit.class);
			startActivityForResult(i, Const.REQ_EDIT);
			break;
		// The expand listener is attached when this item is clicked. After that, typing filters
		// the list on every change, and collapsing publishes an empty query.
		case MENU_SEARCH:
			MenuItemCompat
					.setOnActionExpandListener(
							item,
							new MenuItemCompat.OnActionExpandListener() {

								@Override
								public boolean onMenuItemActionCollapse(
										MenuItem item) {
									publishSearchResult("");
									return true;
								}

								@Override
								public boolean onMenuItemActionExpand(
										MenuItem item) {
									SearchView searchView = (SearchView) MenuItemCompat
											.getActionView(item);
									searchView
											.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
												@Override
												public boolean onQueryTextSubmit(
														String query) {
													return false;
												}

												@Override
												public boolean onQueryTextChange(
														String query) {
													publishSearchResult(query);
													return false;
												}
											});
									return true;
								}
							});
		default:
			break;

		}

		return true;
	}

	private void addBanner() {
		ImageView imgBanner = new ImageView(this);
		imgBanner.setImageResource(R.drawable.banner);
		imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		lvBucket.addHeaderView(imgBanner);
	}

	/**
	 * Reloads all buckets when the edit or view screen reports a change; a cancelled result keeps
	 * the current list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if ((requestCode == Const.REQ_EDIT || requestCode == Const.REQ_VIEW)
				&& resultCode == RESULT_OK) {
			try {
				buckets = bucketDao.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			bucketListAdapter.updateData(buckets);
		}
	}

	/**
	 * Reloads the list with the buckets matching the given keywords.
	 * 
	 * @param searchKeywords text to search for
	 */
	private void publishSearchResult(final String searchKeywords) {

		// Replaces the shown list with the DAO's matches; buckets then holds only the filtered set
		// until the next reload.
		buckets = bucketDao.search(searchKeywords);
		if (bucketListAdapter != null) {
			bucketListAdapter.updateData(buckets);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/*
	 * Cab callbacks
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuItem item = menu.add(1, MENU_DELETE, 1, "Discard")
					.setIcon(R.drawable.ic_action_discard);
			MenuItemCompat.setShowAsAction(
					item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu never changes after creation, so false tells the framework no refresh is
			// needed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Walks positions from highest to lowest, and subtracts one from each list position to
			// get the adapter index, because of the banner. For example, the row at list position
			// 3 is adapter item 2.
			SparseBooleanArray selected = bucketListAdapter.getSelectedIds();
			for (int n = selected.size() - 1; n >= 0; n--) {
				if (selected.valueAt(n)) {
					Bucket selectedBucket = bucketListAdapter
							.getItem(selected.keyAt(n) - 1);
					// Each bucket leaves the adapter first and then the database, each on its own.
					bucketListAdapter.remove(selectedBucket);
					try {
						bucketDao.remove(selectedBucket);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the selection and forgets the mode, so the next long press starts a fresh
			// one.
			bucketListAdapter.removeSelection();
			mMode = null;
		}
	}
}
