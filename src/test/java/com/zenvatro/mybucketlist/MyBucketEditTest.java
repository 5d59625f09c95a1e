/*
 * Runs the edit screen's photo flow from start to finish: a camera capture and a gallery pick each
 * add a thumbnail, a long-press menu removes one, and save must store exactly the photos still
 * shown, both for a new bucket and when a stored one is reopened. The camera is faked by
 * registering an activity for ACTION_IMAGE_CAPTURE and writing the file that the chooser names.
 * The gallery is faked by a content URI whose cursor reports a file path.
 */
package com.zenvatro.mybucketlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvatro.mybucketlist.db.Photo;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyBucketEditTest extends AppTestCase {
	@Test
	public void picturesBecomeThumbnailsAndSaveKeepsOnlyThoseLeft() throws Exception {
		// With no activity that resolves ACTION_IMAGE_CAPTURE, the test could not expect a capture
		// intent as the chooser's first initial intent.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		MyBucketEdit edit = start(MyBucketEdit.class, null);
		LinearLayout photos = edit.findViewById(R.id.llPhoto);
		// Counts below are relative to the children the strip already has.
		int before = photos.getChildCount();

		// The camera writes to the output file that the chooser offers it.
		edit.findViewById(R.id.imgAdd).performClick();
		Intent chooser = shadowOf(edit).peekNextStartedActivityForResult().intent;
		Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		// EXTRA_OUTPUT holds a file URI here, so getPath gives the path the screen will read.
		writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The capture result has no data, since the picture is already in the output file.
		answer(edit, Activity.RESULT_OK, null);
		// The gallery answers with a content URI; MediaStore's DATA column names the file.
		File picked = new File(context.getCacheDir(), "picked.png");
		writePicture(picked);
		pick(edit, picked.getPath());
		// Two new thumbnails: the captured picture at index before, then the picked one.
		assertEquals(before + 2, photos.getChildCount());

		// Removes the camera picture, so only the gallery pick may be saved.
		deleteThumbnail(photos.getChildAt(before));
		assertEquals(before + 1, photos.getChildCount());
		((EditText) edit.findViewById(R.id.title)).setText("Paris");
		((EditText) edit.findViewById(R.id.note)).setText("See the tower");
		((EditText) edit.findViewById(R.id.diplay_due_date)).setText(date(5));
		// The due date is typed into the field instead of being set through the picker.
		tapMenu(edit, EDIT_SAVE);
		List<Photo> stored = photos().queryForAll();
		assertEquals(1, stored.size());
		assertEquals(picked.getPath(), stored.get(0).getPath());

		// Reopened, the stored photo shows; removed and saved, its row goes.
		edit = start(MyBucketEdit.class, new Intent().putExtra("bucketId",
				(long) buckets().queryForAll().get(0).get_id()));
		photos = edit.findViewById(R.id.llPhoto);
		// Reopened with the stored id, the screen must load the one saved photo back into the
		// strip.
		assertEquals(before + 1, photos.getChildCount());
		deleteThumbnail(photos.getChildAt(before));
		tapMenu(edit, EDIT_SAVE);
		// The photo row is deleted while the bucket stays.
		assertEquals(0, photos().countOf());
		assertEquals(1, buckets().countOf());
	}

	private void pick(MyBucketEdit edit, String path) {
		// Each chooser launch names a new camera file after the clock.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		edit.findViewById(R.id.imgAdd).performClick();
		// hashCode only makes the URI differ per path; nothing is served from that authority.
		Uri content = Uri.parse("content://com.example.gallery/images/" + path.hashCode());
		RoboCursor cursor = new RoboCursor();
		// A single DATA column with one row that holds the path, as MediaStore would give for a
		// picked image.
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { path } });
		// The screen's query on this URI now returns the cursor, so the pick resolves to the
		// written file.
		shadowOf(context.getContentResolver()).setCursor(content, cursor);
		answer(edit, Activity.RESULT_OK, new Intent().setData(content));
	}

	/**
	 * A 300 by 200 PNG, so the thumbnail decode at 100 by 100 succeeds with sample size 2.
	 */
	private static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(
					Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The long press opens a list dialog; item 0 is expected to be the delete action.
	 */
	private static void deleteThumbnail(View thumbnail) {
		thumbnail.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		idle();
	}
}
