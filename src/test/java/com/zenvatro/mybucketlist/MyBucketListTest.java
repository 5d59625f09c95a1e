/*
 * Runs the list screen: the banner at position 0 and a row per bucket, adding through the edit
 * screen, rejecting empty fields, deleting a multi-selection with its photos, searching, and
 * opening the store page from the banner. Tests seed rows with store and read rows by ListView
 * position, so buckets start at 1 and counts include the banner.
 */
package com.zenvatro.mybucketlist;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenvatro.mybucketlist.db.Bucket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBucketListTest extends AppTestCase {
	@Test
	public void startShowsTheBannerAndARowPerBucket() throws Exception {
		store("Paris", "See the tower", "Travel", "01/06/2030", "40");
		store("Surf", "Big waves", "Sport", "01/07/2030", "0");
		ListView list = list(start(MyBucketList.class, null));

		// Three rows: the banner and the two buckets.
		assertEquals(3, list.getCount());
		// The banner is a bare ImageView, not a bucket row layout.
		assertTrue(list.getAdapter().getView(0, null, list) instanceof ImageView);
		assertEquals("Paris", row(list, 1, R.id.tvTitle));
		assertEquals("Travel", row(list, 1, R.id.tvCategory));
		assertEquals("01/06/2030", row(list, 1, R.id.tvTargetDate));
		// The stored "40" is shown with a percent sign.
		assertEquals("40%", row(list, 1, R.id.tvCompletion));
		assertEquals("Surf", row(list, 2, R.id.tvTitle));
	}

	@Test
	public void addStoresTheBucketAndTheListShowsIt() throws Exception {
		MyBucketList home = start(MyBucketList.class, null);
		tapMenu(home, R.id.menu_add);
		// The add item must start the edit screen for a result.
		MyBucketEdit edit = follow(home, MyBucketEdit.class);
		((EditText) edit.findViewById(R.id.title)).setText("Paris");
		((EditText) edit.findViewById(R.id.note)).setText("See the tower");
		edit.findViewById(R.id.diplay_due_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar counts months from 0, so MARCH is stored as month 03 once the positive button
		// runs the date listener.
		picker.updateDate(2030, Calendar.MARCH, 5);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		((Spinner) edit.findViewById(R.id.spinCategory)).setSelection(2);
		tapMenu(edit, EDIT_SAVE);
		// Hands the edit screen's result back so the list reloads before its first row is read.
		returnResult(home, edit);

		Bucket stored = buckets().queryForAll().get(0);
		assertEquals("Paris", stored.getTitle());
		assertEquals("See the tower", stored.getNote());
		assertEquals("05/03/2030", stored.getDue_date());
		assertEquals("Adventure", stored.getCategory());
		// A new bucket gets the save day as start date, completion "0" and an empty
		// completed_date.
		assertEquals(date(0), stored.getStart_date());
		assertEquals("0", stored.getCompleted());
		assertEquals(1, buckets().queryForEq("completed_date", "").size());
		assertEquals("Paris", row(list(home), 1, R.id.tvTitle));
	}

	@Test
	public void saveMarksEachEmptyFieldAndStoresNothing() throws Exception {
		MyBucketEdit edit = start(MyBucketEdit.class, null);
		((EditText) edit.findViewById(R.id.note)).setText("  ");
		tapMenu(edit, EDIT_SAVE);

		for (int id : new int[] { R.id.title, R.id.note, R.id.diplay_due_date }) {
			assertEquals("Invalid", ((EditText) edit.findViewById(id)).getError().toString());
		}
		// The screen stays open and nothing is stored.
		assertFalse(edit.isFinishing());
		assertEquals(0, buckets().countOf());
	}

	@Test
	public void multiSelectDiscardRemovesTheSelectedBuckets() throws Exception {
		store("Paris", "See the tower", "Travel", "01/06/2030", "0", "/sdcard/paris.jpg");
		store("Surf", "Big waves", "Sport", "01/07/2030", "0");
		store("Oslo", "Fjords", "Travel", "01/08/2030", "0", "/sdcard/oslo.jpg");
		MyBucketList home = start(MyBucketList.class, null);
		ListView list = list(home);

		// The long press starts the action mode with the first bucket selected; later plain clicks
		// toggle rows instead of opening them.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
		ActionBarContextView bar = home.findViewById(R.id.action_context_bar);
		assertEquals("1 selected", bar.getTitle());
		list.performItemClick(null, 3, list.getItemIdAtPosition(3));
		assertEquals("2 selected", bar.getTitle());
		// Clicking Surf twice selects it and then deselects it, so Paris and Oslo stay selected.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		// Fires item 12345 on the menu inside the context bar.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ActionMenuView) {
				((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(12345, 0);
			}
		}
		idle();

		// The banner and Surf remain, and both deleted buckets' photos are gone from the photo
		// table.
		assertEquals(2, list.getCount());
		assertEquals("Surf", row(list, 1, R.id.tvTitle));
		assertEquals("Surf", buckets().queryForAll().get(0).getTitle());
		assertEquals(1, buckets().countOf());
		assertEquals(0, photos().countOf());
	}

	@Test
	public void searchFiltersByTitleNoteOrCategoryUntilClosed() throws Exception {
		store("Paris", "See the tower", "Travel", "01/06/2030", "0");
		store("Surf", "Big waves", "Sport", "01/07/2030", "0");
		store("Marathon", "Don't stop", "Sport", "01/08/2030", "0");
		MyBucketList home = start(MyBucketList.class, null);
		ListView list = list(home);

		// Expanding the search item puts its SearchView in the action bar.
		tapMenu(home, R.id.menu_search);
		MenuItem item = ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_search);
		SearchView search = (SearchView) item.getActionView();
		// false: the list must filter as the text changes, without a submit; "waves" matches only
		// Surf's note, leaving the banner and Surf.
		search.setQuery("waves", false);
		assertEquals(2, list.getCount());
		assertEquals("Surf", row(list, 1, R.id.tvTitle));
		// "sport" matches the category "Sport" of two buckets, so case does not matter.
		search.setQuery("sport", false);
		assertEquals(3, list.getCount());
		search.setQuery("par", false);
		assertEquals("Paris", row(list, 1, R.id.tvTitle));
		// The apostrophe must still match the note text.
		search.setQuery("don't", false);
		assertEquals("Marathon", row(list, 1, R.id.tvTitle));
		item.collapseActionView();
		// Collapsing the search brings back all three buckets and the banner.
		assertEquals(4, list.getCount());
	}

	@Test
	public void bannerOpensTheStorePage() {
		MyBucketList home = start(MyBucketList.class, null);
		ListView list = list(home);
		// Position 0 is the banner.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));

		assertEquals(Uri.parse("market://details?id=com.zenvatro.mybucketlist"),
				shadowOf(home).getNextStartedActivity().getData());
	}
}
