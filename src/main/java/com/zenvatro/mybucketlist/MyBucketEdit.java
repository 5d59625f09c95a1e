/*
 * Provides the create-and-edit screen for one bucket. onCreate takes a bucket id from saved state
 * or intent extras, then either loads that Bucket and fills the form through initData or starts a
 * blank one. Photos come from a camera-or-content chooser and pass through onActivityResult into
 * addPhoto. They stay in photoList and photoByView until save writes the bucket and then brings
 * its photo rows in line with that list. Discard asks for confirmation before deleting, Save
 * validates first, and both report RESULT_OK to the caller.
 */
package com.zenvatro.mybucketlist;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.BucketDao;
import com.zenvatro.mybucketlist.db.Photo;
import com.zenvatro.mybucketlist.db.PhotoDao;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyBucketEdit extends BaseActivity implements View.OnClickListener {
	private EditText edtTitle, edtNote, edtDueDate;
	private LinearLayout llPhoto;
	private LinearLayout llCompleted;
	private SeekBar sbCompletion;
	private Spinner spinCategory;
	private ImageView imgAdd;
	/**
	 * The order matters: the spinner shows these by index, and initData maps a stored category
	 * name back to its index in this array.
	 */
	private static final String[] categories = new String[] { "Travel",
			"Living", "Adventure", "Sport", "Relationship", "Career" };

	/**
	 * Request code shared by openImageIntent and onActivityResult to recognise the chooser's
	 * answer.
	 */
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;

	private BucketDao bucketDao;
	private PhotoDao photoDao;
	/**
	 * Id of the bucket being edited, or null when neither saved state nor extras supplied one.
	 */
	private Long bucketId;
	private Bucket bucket;

	/**
	 * File the camera apps are told to write to. It is set anew on each chooser launch and kept
	 * across recreation by onSaveInstanceState.
	 */
	private Uri outputFileUri;
	private SimpleDateFormat sdf;
	private LayoutInflater inflater;
	/**
	 * Counter for thumbnail view ids. addPhoto increments it before use, so the first thumbnail
	 * gets 1001 and the next 1002, and the context menu reuses that id as its item id.
	 */
	private int countPhoto = 1000;
	/**
	 * Menu item ids matched in onOptionsItemSelected.
	 */
	private final int MENU_DELETE = 111111;
	private final int MENU_SAVE = 222222;
	/**
	 * Holds the last picked due date, so reopening the picker starts from it. Before any pick it
	 * holds the current date.
	 */
	private Calendar myCalendar = Calendar.getInstance();
	/**
	 * Photos currently shown in the form; save treats this list as the full set of photos to keep.
	 */
	private List<Photo> photoList = new ArrayList<Photo>();
	/**
	 * Maps each thumbnail view to its Photo, so a context-menu delete can drop the right entry
	 * from photoList.
	 */
	private HashMap<View, Photo> photoByView = new HashMap<View, Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucket_edit);
		bucketDao = getHelper().getBucketDao();
		photoDao = getHelper().getPhotoDao();
		// onSaveInstanceState keeps a stored bucket's id. For a new bucket the key is absent and
		// getLong gives 0, which finds no row, so save() still creates a new Bucket.
		bucketId = savedInstanceState != null ? savedInstanceState
				.getLong("bucketId") : null;
		if (bucketId == null) {
			// Get data from extras
			Bundle extras = getIntent().getExtras();
			bucketId = extras != null ? extras.getLong("bucketId") : null;
		}
		// Restores the camera target so a camera result can still be found after the activity was
		// recreated while the camera ran.
		outputFileUri = savedInstanceState != null ? savedInstanceState
				.getParcelable("outputFileUri") : null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		edtTitle = (EditText) findViewById(R.id.title);
		edtNote = (EditText) findViewById(R.id.note);
		edtDueDate = (EditText) findViewById(R.id.diplay_due_date);
		llPhoto = (LinearLayout) findViewById(R.id.llPhoto);
		llCompleted = (LinearLayout) findViewById(R.id.layout_completed);
		sbCompletion = (SeekBar) findViewById(R.id.sbCompletion);
		spinCategory = (Spinner) findViewById(R.id.spinCategory);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);
		imgAdd.setOnClickListener(this);
		edtDueDate.setOnClickListener(this);
		sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinCategory.setAdapter(categoryAdapter);
		if (bucketId != null) {
			try {
				// The DAO is queried with an int, so the Long id is narrowed. When no row matches,
				// bucket stays null, initData leaves the form empty and save creates a new Bucket.
				bucket = bucketDao.queryForId(bucketId.intValue());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			initData(bucket);
		} else {
			bucket = new Bucket();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Discard and Save are both always shown in the action bar; their order values put Discard
		// first.
		MenuItem miDiscard = menu.add(1, MENU_DELETE, Menu.FIRST, "Discard")
				.setIcon(R.drawable.ic_action_discard);
		MenuItemCompat.setShowAsAction(
				miDiscard, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItem item = menu.add(1, MENU_SAVE, 2, "Save").setIcon(
				R.drawable.ic_action_save);
		MenuItemCompat.setShowAsAction(
				item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (bucketId != null) {
			outState.putLong("bucketId", bucketId);
		}
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_DELETE:
			delete();
			break;
		case MENU_SAVE:
			// The screen closes only when every required field passes; otherwise the field errors
			// stay visible and the form stays open.
			if (isValidate()) {
				save();
				setResult(RESULT_OK);
				finish();
			}
			break;
		// Up navigation leaves without setting a result, so the caller gets RESULT_CANCELED and
		// does not reload.
		case android.R.id.home:
			finish();

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Title, note and due date must each hold non-blank text. Each blank field gets its own error,
	 * so all problems show at once instead of stopping at the first.
	 */
	private boolean isValidate() {
		boolean validation = true;
		String title = edtTitle.getText().toString();
		String note = edtNote.getText().toString();
		String due_date = edtDueDate.getText().toString();

		if (title.trim().length() == 0) {
			validation = false;
			edtTitle.setError("Invalid");
		}
		if (note.trim().length() == 0) {
			validation = false;
			edtNote.setError("Invalid");
		}
		if (due_date.trim().length() == 0) {
			validation = false;
			edtDueDate.setError("Invalid");
		}

		return validation;
	}

	/**
	 * Deletion waits for an explicit choice; the dialog cannot be dismissed without pressing Yes
	 * or No.
	 */
	private void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this bucket?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Photo rows are deleted before the bucket row, so no photo is left
							// pointing at a removed bucket.
							ForeignCollection<Photo> photos = bucket
									.getPhotos();
							if (photos != null) {
								for (Photo photo : photos) {
									photoDao.delete(photo);
								}
							}
							bucketDao.delete(bucket);
						} catch (SQLException e) {
							e.printStackTrace();
						}

						// RESULT_OK makes the list screen reload its buckets.
						setResult(RESULT_OK);
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies a stored bucket into the form and skips null fields so their layout defaults remain.
	 * It does nothing for a null bucket.
	 */
	private void initData(Bucket bucket) {
		if (bucket != null) {
			if (bucket.getTitle() != null) {
				edtTitle.setText(bucket.getTitle());
			}

			if (bucket.getNote() != null) {
				edtNote.setText(bucket.getNote());
			}

			if (bucket.getDue_date() != null) {
				edtDueDate.setText(bucket.getDue_date());
			}

			if (bucket.getCompleted() != null) {
				// Completion is stored as a string such as "40" and parsed back into the seek bar
				// value. The completion row is made visible only for buckets that carry a value.
				sbCompletion.setProgress(Integer.valueOf(bucket.getCompleted()));
				llCompleted.setVisibility(View.VISIBLE);
			}

			if (bucket.getCategory() != null) {
				int index = Arrays.asList(categories).indexOf(
						bucket.getCategory());
				spinCategory.setSelection(index);
			}

			// Each stored photo goes through addPhoto. A photo whose file no longer decodes is
			// neither shown nor kept in photoList, so the next save deletes its row.
			if (bucket.getPhotos() != null) {
				ForeignCollection<Photo> photos = bucket.getPhotos();
				for (Photo photo : photos) {
					addPhoto(photo);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgAdd:
			openImageIntent();
			break;
		case R.id.diplay_due_date:
			// The picker opens on myCalendar's date and reports back through dueDateListener.
			new DatePickerDialog(this, dueDateListener,
					myCalendar.get(Calendar.YEAR),
					myCalendar.get(Calendar.MONTH),
					myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the form into the bucket, then brings its photo rows in line with photoList.
	 */
	private void save() {
		if (bucket == null) {
			bucket = new Bucket();
		}

		String title = edtTitle.getText().toString();
		String note = edtNote.getText().toString();
		String start_date = getStartedDate();
		String due_date = edtDueDate.getText().toString();
		String completedDate = getCompletedDate();
		String category = (String) spinCategory.getSelectedItem();
		int completion = sbCompletion.getProgress();
		try {
			bucket.setTitle(title);
			bucket.setNote(note);
			bucket.setCompleted_date(completedDate);
			bucket.setDue_date(due_date);
			bucket.setCategory(category);
			bucket.setCompleted(String.valueOf(completion));
			bucket.setStart_date(start_date);
			// The bucket is stored first so it has an id before any photo is linked to it.
			bucketDao.createOrUpdate(bucket);
			// Deletes stored photos that are no longer in photoList, such as those removed through
			// the context menu. Membership is checked with Photo's equals.
			ForeignCollection<Photo> photos = bucket.getPhotos();
			if (photos != null) {
				for (Photo photo : photos) {
					if (!photoList.contains(photo)) {
						photoDao.delete(photo);
					}
				}
			}

			// Every photo still listed, new or old, is linked to the bucket and then inserted or
			// updated.
			for (Photo photo : photoList) {
				photo.setBucket(bucket);
				photoDao.createOrUpdate(photo);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps today's date only when the seek bar is at 100. Any lower value yields an empty
	 * string, so lowering completion clears the date on the next save.
	 */
	private String getCompletedDate() {
		String completeDate = "";
		if (sbCompletion.getProgress() == 100) {
			completeDate = getCurrentDate();
		}
		return completeDate;
	}

	/**
	 * A bucket without an id has never been stored, so its start date is today; a stored bucket
	 * keeps its original start date.
	 */
	private String getStartedDate() {
		String startDate = "";
		if (bucket == null || bucket.get_id() == null) {
			startDate = getCurrentDate();
		} else {
			if (bucket != null) {
				startDate = bucket.getStart_date();
			}
		}

		return startDate;
	}

	/**
	 * Formats the current time with the same dd/MM/yyyy pattern the due date field uses.
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		return sdf.format(c.getTime());
	}

	/**
	 * Offers every installed camera app plus a content picker in one chooser. The camera target
	 * file is kept in outputFileUri, and in the saved state, so onActivityResult can tell which
	 * source answered.
	 */
	private void openImageIntent() {

		// Determine Uri of camera image to save.
		final File root = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "MyBucketList" + File.separator);
		// Creates the directory if needed so the camera app has somewhere to write. The timestamp
		// in the file name keeps each capture distinct.
		root.mkdirs();
		final String fname = "img_" + System.currentTimeMillis() + ".jpg";
		final File sdImageMainDirectory = new File(root, fname);
		outputFileUri = Uri.fromFile(sdImageMainDirectory);

		// Camera.
		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		// Builds one explicit intent per camera activity, each with the same EXTRA_OUTPUT, so
		// whichever app is picked writes to outputFileUri.
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			cameraIntents.add(intent);
		}

		// Filesystem.
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// Chooser of filesystem options.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));

		startActivityForResult(chooserIntent, SELECT_PICTURE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results count; a cancelled chooser adds nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
				final boolean isCamera;
				// A camera writes its image to outputFileUri, so an existing file there means the
				// camera answered. Otherwise the content Uri in data is resolved to a file path.
				if (outputFileUri != null && outputFileUri.getPath() != null) {
					final File temp = new File(outputFileUri.getPath());
					if (temp != null && temp.exists())
						isCamera = true;
					else
						isCamera = false;
				} else
					isCamera = false;

				String path = null;
				if (isCamera) {
					path = outputFileUri.getPath();
				} else {
					if (data != null && data.getData() != null) {
						path = getRealPathFromURI(this, data.getData());
					}
				}
				// A null path, from an empty answer or a failed lookup, adds no photo.
				if(path != null){
					Photo photo = new Photo();
					photo.setPath(path);
					addPhoto(photo);
				}
			}
		}

	}

	/**
	 * Reads the file path behind a content Uri from the MediaStore data column of the first row.
	 * Any exception gives null, and the cursor is closed either way.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Shows a photo only if CommonUtil decodes its file into a bitmap with target size 100 by 100.
	 * The photo then joins photoList, gets the next countPhoto id and is registered for the delete
	 * context menu.
	 */
	private void addPhoto(Photo photo) {
		Bitmap bitmap = CommonUtil.decodeSampledBitmapFromPath(photo.getPath(),
				100, 100);
		if (bitmap != null) {
			photoList.add(photo);
			ImageView imgPhoto = (ImageView) inflater.inflate(
					R.layout.image_holder, llPhoto, false);
			imgPhoto.setImageBitmap(bitmap);
			countPhoto++;
			imgPhoto.setId(countPhoto);
			registerForContextMenu(imgPhoto);
			llPhoto.addView(imgPhoto);
			photoByView.put(imgPhoto, photo);
		}

	}

	/**
	 * Writes the picked date into myCalendar and the due date field, and clears any error
	 * isValidate left there.
	 */
	DatePickerDialog.OnDateSetListener dueDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			edtDueDate.setText(sdf.format(myCalendar.getTime()));
			edtDueDate.setError(null);
		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Select The Action");
		// The item id is the thumbnail's view id, which lets onContextItemSelected find the view
		// again.
		menu.add(Menu.NONE, v.getId(), 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Finds the thumbnail by the view id that the item carries.
		View v = findViewById(item.getItemId());
		if (item.getTitle() == "Delete") {
			// Only the form and photoList change here; the stored photo row is removed at the next
			// save.
			llPhoto.removeView(v);
			photoList.remove(photoByView.get(v));
		} else if (item.getTitle() == "Send SMS") {

		} else {
			return false;
		}
		return true;
	}

}
