/*
 * Runs one scripted session against the real activity in a fixed order: it types the price,
 * chooses the stamp mix, then clicks each named button in turn. Only after that does it print the
 * rate line, both result rows, the self-test line when shown, every started intent and the
 * finishing flag. Any property left unset skips its step.
 */
package couk.searchpromotion.manystampsuk2012;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host here: opens MainActivity under Robolectric as Android launches it, types -Dprice,
 * selects -Dstamps, clicks each button named in -Dpress (comma-separated) and prints the screen.
 * Its name does not end in Test, so it runs only when asked for with -Dtest=RunMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMainActivity {

	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String price = System.getProperty("price");
		if (price != null) {
			((EditText) activity.findViewById(R.id.etInputPrice)).setText(price);
		}
		String stamps = System.getProperty("stamps");
		if (stamps != null) {
			Spinner spinner = (Spinner) activity.findViewById(R.id.whichStampsSpinner);
			// Compares each spinner item to the name with equals, so a name that matches no item
			// leaves the selection where it was.
			for (int i = 0; i < spinner.getCount(); i++) {
				if (stamps.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		String press = System.getProperty("press");
		if (press != null) {
			// Each comma-separated name is trimmed, and the click and looper idle happen one name
			// at a time, so a later button sees the state the earlier one left.
			for (String word : press.split(",")) {
				// Unlike findViewsWithText, this needs the whole label to match exactly, case
				// included.
				Button button = findButton(activity.getWindow().getDecorView(), word.trim());
				if (button == null) throw new IllegalArgumentException("no button reads " + word);
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		System.out.println(text(activity, R.id.tvCurrentStampRate) + " " + text(activity, R.id.toReachValueTV));
		System.out.println("under: " + text(activity, R.id.tvFirstUnder) + " first, " + text(activity, R.id.tvSecondUnder)
				+ " second, " + text(activity, R.id.tvLooseStamps) + " loose");
		System.out.println("over:  " + text(activity, R.id.tvFirstOver) + " first, " + text(activity, R.id.tvSecondOver)
				+ " second, " + text(activity, R.id.tvOverpaid) + " overpaid");
		if (activity.findViewById(R.id.tvDoTestLine1).getVisibility() == View.VISIBLE) {
			System.out.println("self-test: " + text(activity, R.id.tvDoTestLine1));
		}
		// getNextStartedActivity removes each intent it returns, so the loop prints every started
		// activity once and stops at null.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + started.getAction() + " " + started.getData());
		}
		System.out.println("finishing: " + activity.isFinishing());
	}

	/**
	 * Depth-first search that returns the first Button in child order whose text equals word, or
	 * null when none does.
	 */
	private static Button findButton(View view, String word) {
		if (view instanceof Button && word.equals(((Button) view).getText().toString())) return (Button) view;
		if (!(view instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = findButton(((ViewGroup) view).getChildAt(i), word);
			if (found != null) return found;
		}
		return null;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
