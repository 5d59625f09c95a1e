/*
 * Opens the SQLite database through ORMLite, creates the bucket and photo tables on first run,
 * migrates older schemas on upgrade, and hands out DAOs built on first use. The DAOs are cached in
 * fields and cleared in close. Creation and migration errors are logged and swallowed, so the
 * database stays in whatever state the failing step left it.
 */
package com.zenvatro.mybucketlist.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "MyBucketList";
	/**
	 * Raising this makes the helper call onUpgrade, with the stored version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 3;

	private BucketDao bucketDao;
	private PhotoDao photoDao;
	
	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		Log.i(DatabaseHelper.class.getName(), "onCreate");

		try
		{
			TableUtils.createTable(connectionSource, Bucket.class);
			TableUtils.createTable(connectionSource, Photo.class);
		}
		catch (SQLException e)
		{
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			e.printStackTrace();
		}
		catch (java.sql.SQLException e)
		{
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		Log.i(DatabaseHelper.class.getName(), "onUpgrade from " + oldVersion + " to " + newVersion);
		
		// Version 1 data is dropped, not migrated: the bucket table is removed and onCreate builds
		// both tables again.
		if (oldVersion == 1)
		{
			try
			{
				TableUtils.dropTable(connectionSource, Bucket.class, true);
				onCreate(db, connectionSource);
			}
			catch (SQLException e)
			{
				Log.e(DatabaseHelper.class.getName(), "Can't create database",	e);
				e.printStackTrace();
			}
			catch (java.sql.SQLException e)
			{
				Log.e(DatabaseHelper.class.getName(), "Can't create database",	e);
				e.printStackTrace();
			}
		}

		else 
		{
			try
			{
				// Version 2 is migrated in place. Two columns are added, a completed value of 1
				// becomes 100 to match the percent shown in the detail view, completion dates are
				// cleared, and the photo table is created.
				if(oldVersion < 3)
				{
					// SQLite's ALTER TABLE adds one column per statement, so each new column gets
					// its own call.
					getBucketDao().executeRaw("ALTER TABLE `bucket` ADD COLUMN category TEXT;");
					getBucketDao().executeRaw("ALTER TABLE `bucket` ADD COLUMN start_date TEXT;");
					
					getBucketDao().updateRaw("UPDATE `bucket` SET completed='100' WHERE completed='1';");
					getBucketDao().updateRaw("UPDATE `bucket` SET completed_date='';");
					
					TableUtils.createTable(connectionSource, Photo.class);
				}				
			}
			catch (SQLException e)
			{
				Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
				e.printStackTrace();
			}
			catch (java.sql.SQLException e)
			{
				Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void close()
	{
		super.close();
		// After close, the next getter call builds a fresh DAO instead of reusing one tied to the
		// closed connection.
		bucketDao = null;
		photoDao = null;
	}
	
	public BucketDao getBucketDao() 
	{
		// Built on first use. If creation throws, null is returned and the next call tries again.
		if (bucketDao == null) 
		{
			Log.i("DATABASE Helper", "Constructing new BucketDao");
			try 
			{
				bucketDao = DaoManager.createDao(getConnectionSource(), Bucket.class);
			}
			catch (java.sql.SQLException e) 
			{
				e.printStackTrace();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return bucketDao;
	}
	
	public PhotoDao getPhotoDao() 
	{
		if (photoDao == null) 
		{
			Log.i("DATABASE Helper", "Constructing new PhotoDao");
			try 
			{
				photoDao = DaoManager.createDao(getConnectionSource(), Photo.class);
			}
			catch (java.sql.SQLException e) 
			{
				e.printStackTrace();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return photoDao;
	}
}
