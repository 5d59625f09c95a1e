/*
 * OrmLite maps each annotated field to a column of the bucket table, reads and writes rows through
 * BucketDaoImpl, and fills photos from the photo rows whose bucket column holds this bucket's id.
 * Apart from the generated id, every stored value is a String.
 */
package com.zenvatro.mybucketlist.db;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One bucket list entry. Dates are dd/MM/yyyy text and completion is a percentage as text.
 */
@DatabaseTable(tableName = "bucket", daoClass = BucketDaoImpl.class)
public class Bucket
{
	/**
	 * Assigned by the database when the bucket is created and then written back into the object.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String note;
	@DatabaseField
	private String due_date;
	/**
	 * Holds a whole number such as "40"; the list row shows it as "40%".
	 */
	@DatabaseField
	private String completed;
	/**
	 * Has a setter but no getter here; the tests check it only by querying the column.
	 */
	@DatabaseField
	private String completed_date;
	@DatabaseField
	private String category;
	@DatabaseField
	private String start_date;
	/**
	 * Eager: the photos are loaded along with the bucket each time it is queried.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<Photo> photos;

	/**
	 * Null until the bucket is stored.
	 */
	public Integer get_id()
	{
		return _id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getDue_date()
	{
		return due_date;
	}

	public void setDue_date(String due_date)
	{
		this.due_date = due_date;
	}

	public String getCompleted()
	{
		return completed;
	}

	public void setCompleted(String completed)
	{
		this.completed = completed;
	}

	public void setCompleted_date(String completed_date)
	{
		this.completed_date = completed_date;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getStart_date()
	{
		return start_date;
	}

	public void setStart_date(String start_date)
	{
		this.start_date = start_date;
	}

	/**
	 * Null for a bucket that was not read from the database.
	 */
	public ForeignCollection<Photo> getPhotos()
	{
		return photos;
	}
}
