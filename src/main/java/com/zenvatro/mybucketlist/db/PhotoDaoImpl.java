/*
 * Concrete photo DAO. Each constructor hands its arguments straight to ORMLite's BaseDaoImpl and
 * adds no behaviour, so PhotoDao has only the standard DAO operations.
 */
package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class PhotoDaoImpl extends BaseDaoImpl<Photo, Integer> implements PhotoDao
{	
	public PhotoDaoImpl(Class<Photo> dataClass) throws SQLException
	{
		super(dataClass);
	}

	public PhotoDaoImpl(ConnectionSource connectionSource, Class<Photo> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public PhotoDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Photo> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}
}
