/*
 * Base for the screen tests: each test starts real activities under Robolectric, drives them
 * through views, menus and dialogs, and checks the database through the same OpenHelperManager
 * helper that the screens borrow. store seeds rows directly, and start, follow, returnResult and
 * answer act out Android's activity launches and result delivery. Each of these runs the main
 * looper afterwards, so work the app has posted finishes before the test asserts.
 */
package com.zenvatro.mybucketlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvatro.mybucketlist.db.Bucket;
import com.zenvatro.mybucketlist.db.BucketDao;
import com.zenvatro.mybucketlist.db.DatabaseHelper;
import com.zenvatro.mybucketlist.db.Photo;
import com.zenvatro.mybucketlist.db.PhotoDao;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as a user would, on its own database, in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The menu item ids that the screens add in code. */
	static final int VIEW_DISCARD = 111111, VIEW_EDIT = 222222, EDIT_DISCARD = 111111, EDIT_SAVE = 222222;

	/**
	 * Each test gets a new application, so the DAO helpers below reach that test's own database.
	 */
	final Context context = RuntimeEnvironment.getApplication();

	@After
	public void forgetHelper() {
		// The helper is static; the next test has a new application and database.
		OpenHelperManager.getHelper(context, DatabaseHelper.class).close();
		// Clearing the static helper makes the next getHelper build a new one for the next test's
		// context.
		OpenHelperManager.setHelper(null);
	}

	/**
	 * The manager hands out one shared helper, so the tests read exactly what the screens wrote.
	 */
	BucketDao buckets() {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class).getBucketDao();
	}

	PhotoDao photos() {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class).getPhotoDao();
	}

	/**
	 * Creates the bucket first so its generated id exists for each photo's foreign column, then
	 * one photo row per path, in order.
	 */
	Bucket store(String title, String note, String category, String dueDate, String completed,
			String... photoPaths) throws SQLException {
		Bucket bucket = new Bucket();
		bucket.setTitle(title);
		bucket.setNote(note);
		bucket.setCategory(category);
		bucket.setDue_date(dueDate);
		bucket.setCompleted(completed);
		// A fixed start date lets the view test compare the shown add date with a known string.
		bucket.setStart_date("01/01/2026");
		buckets().create(bucket);
		for (String path : photoPaths) {
			Photo photo = new Photo();
			photo.setPath(path);
			photo.setBucket(bucket);
			photos().create(photo);
		}
		return bucket;
	}

	/**
	 * Uses the app's dd/MM/yyyy form; Calendar rolls the month and year, so date(5) near a month's
	 * end falls in the next month, and a negative count gives a past date.
	 */
	static String date(int daysFromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
	}

	/**
	 * setup runs create, start, resume and makes the activity visible; idle then runs anything it
	 * posted during those steps.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Starts the activity that from asked for last, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Peeks rather than takes, so the same request is still queued for answer to consume when
		// the result comes back.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Fails at once if the screen launched a different activity than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Answers the request that from made last with the result of the finished activity. */
	static void returnResult(Activity from, Activity finished) {
		// The finished screen must have called finish, so its result code and intent are the ones
		// it set before leaving.
		assertTrue(finished.isFinishing());
		ShadowActivity shadow = shadowOf(finished);
		answer(from, shadow.getResultCode(), shadow.getResultIntent());
	}

	/**
	 * Takes the next queued for-result request of from and delivers resultCode and data to it;
	 * with no request queued the lookup yields null and this throws.
	 */
	static void answer(Activity from, int resultCode, Intent data) {
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				resultCode, data);
		idle();
	}

	/** Taps an item of the screen's options menu in its action bar. */
	static void tapMenu(Activity activity, int id) {
		// performIdentifierAction returns false when no item has that id, so a wrong id fails the
		// test.
		assertTrue(((Toolbar) activity.findViewById(R.id.action_bar)).getMenu()
				.performIdentifierAction(id, 0));
		idle();
	}

	static void answerDialog(int button) {
		// button is a DialogInterface constant such as BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lvBucket);
	}

	/** A field of a bucket row; position 0 is the banner. */
	static String row(ListView list, int position, int field) {
		// Passing no view to reuse makes getView build a new row each time.
		return text(list.getAdapter().getView(position, null, list), field);
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list and opens the bucket view that it asks for. */
	static MyBucketView open(Activity listScreen, int position) {
		ListView list = list(listScreen);
		// The id comes from getItemIdAtPosition, which takes the header into account, so the click
		// listener receives the same bucket id as on a real tap.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return follow(listScreen, MyBucketView.class);
	}
}
