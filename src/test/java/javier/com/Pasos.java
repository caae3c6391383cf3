/*
 * Helpers shared by the Robolectric tests. start runs an activity through the whole create, start
 * and resume setup. next takes the next intent an activity started and checks its target class.
 * list, rows and click find a list screen's rows by their text and click one. lastUrl reads the
 * last URL a WebView was told to load, which is how the tests see script calls.
 */
package javier.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps that the tests share: starting screens, following them and picking list rows. */
final class Pasos {

	static <T extends Activity> T start(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** The next screen that the activity started: checks its class and returns its intent. */
	static Intent next(Activity activity, Class<? extends Activity> clase) {
		// Each call consumes one started intent, so intents are read in the order they were
		// started. With none left, the intent is null and the next line fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list that an activity shows as its whole content. */
	static ListView list(Activity activity) {
		// Expects the list to be the first child of the content frame, as when the ListView is the
		// whole content view.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are compared as String.valueOf of each item, so items are matched by their
			// toString.
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	static void click(ListView list, String row) {
		// A missing row gives index -1, which is passed to performItemClick unchanged.
		int i = rows(list).indexOf(row);
		list.performItemClick(null, i, i);
	}

	/**
	 * Closes the progress dialogs that the screens show: the threads that close them run on after
	 * the test and would close them in the next one.
	 */
	static void closeDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}
}
