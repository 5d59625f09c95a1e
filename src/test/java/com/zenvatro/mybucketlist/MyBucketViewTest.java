/*
 * Runs the bucket view screen, opened from a list row or with a "bucketId" extra: the detail
 * fields and remaining days, the photo grid and its empty text, editing through the edit screen,
 * discarding with a confirmation from either screen, and keeping the bucket across recreation.
 * Results are passed back by hand in Android's order, from edit to view and then from view to
 * list.
 */
package com.zenvatro.mybucketlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.zenvatro.mybucketlist.db.Bucket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBucketViewTest extends AppTestCase {
	@Test
	public void tappingARowShowsTheBucketAndItsPhotos() throws Exception {
		// Due five days ahead, so the remaining count is exact.
		store("Paris", "See the tower", "Travel", date(5), "40", "/sdcard/paris.jpg");
		MyBucketView view = open(start(MyBucketList.class, null), 1);

		assertEquals("Paris", text(view, R.id.tvTitle));
		assertEquals("See the tower", text(view, R.id.tvNote));
		assertEquals("Travel", text(view, R.id.tvCategory));
		assertEquals("01/01/2026", text(view, R.id.tvAddDate));
		assertEquals(date(5), text(view, R.id.tvTargetDate));
		// date(5) is expected to show as "5 Days".
		assertEquals("5 Days", text(view, R.id.tvRemaining));
		assertEquals("40%", text(view, R.id.tvCompletion));
		GridView grid = view.findViewById(R.id.gvPhoto);
		assertEquals(1, grid.getCount());
		assertEquals(View.GONE, view.findViewById(R.id.tvEmpty).getVisibility());
		// A tapped photo must open with ACTION_VIEW and a file URI made from its stored path; the
		// file need not exist.
		grid.performItemClick(null, 0, 0);
		Intent shown = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/paris.jpg")), shown.getData());
	}

	@Test
	public void aPastDueDateShowsADashAndNoPhotosTheEmptyText() throws Exception {
		// Due three days ago.
		store("Rome", "Colosseum", "Travel", date(-3), "0");
		MyBucketView view = open(start(MyBucketList.class, null), 1);

		// A past due date shows "-" instead of a negative count.
		assertEquals("-", text(view, R.id.tvRemaining));
		assertEquals(View.VISIBLE, view.findViewById(R.id.tvEmpty).getVisibility());
	}

	@Test
	public void editFromTheViewStoresCompletionAndTheListReloads() throws Exception {
		store("Paris", "See the tower", "Travel", date(5), "40");
		MyBucketList home = start(MyBucketList.class, null);
		MyBucketView view = open(home, 1);
		tapMenu(view, VIEW_EDIT);
		MyBucketEdit edit = follow(view, MyBucketEdit.class);

		assertEquals("Paris", text(edit, R.id.title));
		// The completion section is expected to be visible when an existing bucket is edited.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_completed).getVisibility());
		SeekBar completion = edit.findViewById(R.id.sbCompletion);
		// The SeekBar starts from the stored "40".
		assertEquals(40, completion.getProgress());
		completion.setProgress(100);
		tapMenu(edit, EDIT_SAVE);
		// Edit answers the view first, then the view answers the list.
		returnResult(view, edit);
		returnResult(home, view);

		assertEquals("100%", row(list(home), 1, R.id.tvCompletion));
		// Reaching 100 must stamp completed_date with the save day, while the stored start date
		// stays.
		Bucket stored = buckets().queryForEq("completed_date", date(0)).get(0);
		assertEquals("100", stored.getCompleted());
		assertEquals("01/01/2026", stored.getStart_date());
	}

	@Test
	public void discardInTheViewRemovesTheBucketAndItsPhotosOnlyOnYes() throws Exception {
		store("Paris", "See the tower", "Travel", date(5), "40", "/sdcard/paris.jpg");
		MyBucketList home = start(MyBucketList.class, null);
		MyBucketView view = open(home, 1);

		tapMenu(view, VIEW_DISCARD);
		// No leaves the screen open and the bucket stored.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(view.isFinishing());
		assertEquals(1, buckets().countOf());
		tapMenu(view, VIEW_DISCARD);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		returnResult(home, view);

		// Only the banner is left.
		assertEquals(1, list(home).getCount());
		assertEquals(0, buckets().countOf());
		assertEquals(0, photos().countOf());
	}

	@Test
	public void discardInTheEditScreenRemovesTheBucketAndItsPhotos() throws Exception {
		Bucket bucket = store("Paris", "See the tower", "Travel", date(5), "40", "/sdcard/paris.jpg");
		// The extra is put as a long; get_id is an Integer.
		MyBucketEdit edit = start(MyBucketEdit.class, new Intent().putExtra("bucketId", (long) bucket.get_id()));

		tapMenu(edit, EDIT_DISCARD);
		answerDialog(AlertDialog.BUTTON_POSITIVE);

		assertTrue(edit.isFinishing());
		assertEquals(0, buckets().countOf());
		assertEquals(0, photos().countOf());
	}

	@Test
	public void bothScreensKeepTheirBucketAcrossARotation() throws Exception {
		Bucket bucket = store("Paris", "See the tower", "Travel", date(5), "40");
		Intent intent = new Intent().putExtra("bucketId", (long) bucket.get_id());
		ActivityController<MyBucketView> view = Robolectric.buildActivity(MyBucketView.class, intent).setup();
		// recreate rebuilds the activity from its saved state, and the same Intent stays attached.
		view.recreate();
		idle();
		assertEquals("Paris", text(view.get(), R.id.tvTitle));

		ActivityController<MyBucketEdit> edit = Robolectric.buildActivity(MyBucketEdit.class, intent).setup();
		edit.recreate();
		idle();
		((EditText) edit.get().findViewById(R.id.title)).setText("Lisbon");
		tapMenu(edit.get(), EDIT_SAVE);
		// Saving after the rotation must update the stored row, not insert a second one.
		assertEquals(1, buckets().countOf());
		assertEquals("Lisbon", buckets().queryForAll().get(0).getTitle());
	}
}
