package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class BucketDaoImpl extends BaseDaoImpl<Bucket, Integer> implements BucketDao
{
	public BucketDaoImpl(Class<Bucket> dataClass) throws SQLException
	{
		super(dataClass);
	}

	public BucketDaoImpl(ConnectionSource connectionSource, Class<Bucket> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}

	public BucketDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Bucket> tableConfig) throws SQLException
	{
		super(connectionSource, tableConfig);
	}
	
	/**
	 * Returns null if the query throws.
	 */
	@Override
	public List<Bucket> search(String searchKeywords)
	{
		List<Bucket> buckets = null;
		try
		{
			QueryBuilder<Bucket, Integer> queryBuilder = queryBuilder();
			// Each keyword is wrapped in % so it matches anywhere in the text. It is passed as an
			// argument, not inlined, so a quote is matched as text. The title, note and category
			// clauses are ORed, so a match in any one column is enough.
			Where<Bucket, Integer> where = queryBuilder.where();
			
			where.like("title", new SelectArg("%"+searchKeywords+"%"));
			where.or().like("note", new SelectArg("%"+searchKeywords+"%"));
			where.or().like("category", new SelectArg("%"+searchKeywords+"%"));
			PreparedQuery<Bucket> preparedQuery = queryBuilder.prepare();
			
			buckets = query(preparedQuery);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		return buckets;
	}
	
	/**
	 * Deletes the bucket's photos first and then the bucket, so no photo row is left pointing at a
	 * deleted bucket. Photos are skipped if the collection or the Photo DAO is null.
	 */
	@Override
	public void remove(Bucket bucket) throws SQLException
	{
		PhotoDao photoDao = DaoManager.lookupDao(connectionSource, Photo.class);		
		ForeignCollection<Photo> photos = bucket.getPhotos();
		if (photos != null && photoDao != null) 
		{            
            for (Photo photo : photos) 
            {            	
            	photoDao.delete(photo);
            }
        }
		
		delete(bucket);
	}
}
