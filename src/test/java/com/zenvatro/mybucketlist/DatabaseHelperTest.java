/*
 * Checks how DatabaseHelper deals with database files from older schema versions. A version 2 file
 * must keep its rows, gain the newer columns and the photo table, and have its 0 or 1 done flag
 * turned into a percentage. A version 1 file must come back empty. Each test writes the old file
 * with the platform SQLite API before any helper opens it.
 */
package com.zenvatro.mybucketlist;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.DatabaseHelper;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DatabaseHelperTest extends AppTestCase {
	/** The bucket table before version 3, with one row done under the old 0 or 1 rule. */
	private void writeOldDatabase(int version) {
		// The helper must open this same file name for the upgrade to run.
		File file = context.getDatabasePath("MyBucketList");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// No category or start_date column, and no photo table.
		db.execSQL("CREATE TABLE `bucket` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` VARCHAR,"
				+ " `note` VARCHAR, `due_date` VARCHAR, `completed` VARCHAR, `completed_date` VARCHAR)");
		db.execSQL("INSERT INTO `bucket` (`title`, `note`, `due_date`, `completed`, `completed_date`)"
				+ " VALUES (?, ?, ?, ?, ?)", new Object[] { "Paris", "See the tower", "01/06/2030", "1", "01/01/2013" });
		// The helper compares this stored schema version with its own when it opens the file.
		db.setVersion(version);
		db.close();
	}

	@Test
	public void aVersion2DatabaseGainsTheNewColumnsAndPercentages() throws Exception {
		writeOldDatabase(2);
		// Two rows: the banner and the one migrated bucket.
		assertEquals(2, list(start(MyBucketList.class, null)).getCount());

		Bucket bucket = buckets().queryForAll().get(0);
		assertEquals("Paris", bucket.getTitle());
		// The old "1" must read back as "100".
		assertEquals("100", bucket.getCompleted());
		assertNull(bucket.getCategory());
		assertNull(bucket.getStart_date());
		// The old completed_date must be replaced by an empty string.
		assertEquals(1, buckets().queryForEq("completed_date", "").size());
		assertEquals(0, photos().countOf());
	}

	@Test
	public void aVersion2DatabaseUpgradesBeforeAnyDaoIsBuilt() throws Exception {
		writeOldDatabase(2);
		// Opens the database without building a DAO, so the upgrade has to happen when the file is
		// opened.
		OpenHelperManager.getHelper(context, DatabaseHelper.class).getWritableDatabase();

		assertEquals("100", buckets().queryForAll().get(0).getCompleted());
	}

	@Test
	public void aVersion1DatabaseIsRebuiltEmpty() throws Exception {
		writeOldDatabase(1);
		// Only the banner row is left.
		assertEquals(1, list(start(MyBucketList.class, null)).getCount());

		assertEquals(0, buckets().countOf());
		assertEquals(0, photos().countOf());
	}
}
