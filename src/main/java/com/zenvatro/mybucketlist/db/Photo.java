/*
 * Maps one row of the photo table: a file path and the bucket it belongs to, with equality and
 * hashing based on the database id.
 */
package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture file of a bucket.
 */
@DatabaseTable(tableName = "photo", daoClass = PhotoDaoImpl.class)
public class Photo
{
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String path;
	/**
	 * Only the bucket's id is stored in this row, so the bucket must be created first so that it
	 * has an id.
	 */
	@DatabaseField(foreign = true)
	private Bucket bucket;

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setBucket(Bucket bucket)
	{
		this.bucket = bucket;
	}

	/**
	 * Stored photos are equal when their ids are, so a photo read again still matches. A photo
	 * that has no id yet equals only itself.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		return id != null && o instanceof Photo && id.equals(((Photo) o).id);
	}

	@Override
	public int hashCode()
	{
		// Agrees with equals: a stored photo hashes by its id, and a photo without an id by its
		// identity.
		return id != null ? id : super.hashCode();
	}
}
