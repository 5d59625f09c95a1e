/*
 * DAO for buckets keyed by Integer, adding keyword search and a photo-cascading delete.
 */
package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface BucketDao extends Dao<Bucket, Integer>
{
	public List<Bucket> search(String searchKeywords);
	public void remove(Bucket bucket) throws SQLException;   
}
