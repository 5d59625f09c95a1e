/*
 * DAO type for photos keyed by Integer, adding no queries.
 */
package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.dao.Dao;

public interface PhotoDao extends Dao<Photo, Integer>
{
	
}
