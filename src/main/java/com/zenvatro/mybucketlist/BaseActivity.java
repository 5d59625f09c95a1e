/*
 * Borrows the OrmLite helper from OpenHelperManager on the first getHelper call and returns it
 * when the screen is destroyed, so each screen holds at most one reference.
 */
package com.zenvatro.mybucketlist;

import android.support.v7.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvatro.mybucketlist.db.DatabaseHelper;

/**
 * Base of the app's screens. It holds the shared DatabaseHelper from first use until the screen is
 * destroyed.
 */
public class BaseActivity extends AppCompatActivity {
	private DatabaseHelper databaseHelper;

	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only after a borrow, so the manager's count drops once per acquisition;
		// clearing the field lets a later getHelper borrow again.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
