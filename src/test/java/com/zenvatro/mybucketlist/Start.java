/*
 * Starts the activity that the manifest's launch intent names and prints its action bar title, its
 * menu item titles and the text of each list row to standard output. It runs the main looper after
 * setup, so posted work finishes before anything is read.
 */
package com.zenvatro.mybucketlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric, the app's host here, starts the activity that the
 * manifest names for MAIN/LAUNCHER, on the app's own database, and this prints what its screen
 * shows. Its name is not a test's, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no launcher activity is declared, and the
		// next line would then throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast to AppCompatActivity is needed for getSupportActionBar below.
		AppCompatActivity activity = (AppCompatActivity) Robolectric
				.buildActivity(launcher, launch).setup().get();
		shadowOf(getMainLooper()).idle();

		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		ListView list = (ListView) activity.findViewById(R.id.lvBucket);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Bucket rows are ViewGroups; the banner is a single ImageView, so it is printed as a
			// label.
			System.out.println("Row " + i + ": " + (row instanceof ViewGroup ? texts(row) : "[banner]"));
		}
	}

	/**
	 * Collects every TextView's text depth first, each followed by a space; a view that is neither
	 * a TextView nor a ViewGroup adds nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		// The instanceof test stops the loop at once for a leaf view that has no children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
