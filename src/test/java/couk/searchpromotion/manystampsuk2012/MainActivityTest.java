/*
 * Drives MainActivity under Robolectric and checks the stamp counts it shows for typed prices, for
 * each of the five stamp mixes in the spinner, and for both price sets chosen with the year
 * buttons, plus the store, exit and self-test buttons. Each test calls controller.setup() before
 * it touches any view. The helpers then type a price, select a spinner position or click a view,
 * and idle the main looper. assertResults reads six result views as an under row and an over row,
 * each written as "firsts seconds loose" with a trailing p.
 */
package couk.searchpromotion.manystampsuk2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String OLD_RATE = "Using old prices BEFORE 1st Jan 2021 (76p/65p)";
	private static final String NEW_RATE = "Using new prices FROM 1st Jan 2021 (85p/66p)";

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh controller; activity
	 * is the instance that controller runs through its lifecycle when setup() is called.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	private MainActivity activity = controller.get();

	@Test
	public void startShowsNewPricesAndResultsForTheDefaultPrice() {
		controller.setup();
		assertEquals(NEW_RATE, text(R.id.tvCurrentStampRate));
		assertEquals("730", ((EditText) activity.findViewById(R.id.etInputPrice)).getHint().toString());
		assertEquals("(£7.30)", text(R.id.toReachValueTV));
		assertResults("7 2 3p", "4 6 6p");
	}

	@Test
	public void typingAPriceRecalculatesAtOnce() {
		controller.setup();
		type("200");
		assertEquals("(£2.00)", text(R.id.toReachValueTV));
		// At the new 85p/66p rates, 200p under is three seconds, 198p, with 2p left, and over is
		// one first and two seconds, 217p, so 17p is overpaid.
		assertResults("0 3 2p", "1 2 17p");
	}

	@Test
	public void aDecimalIsRoundedAndANonNumberKeepsTheLastPrice() {
		controller.setup();
		// 12.6 is rounded to 13p, and the invalid and empty entries typed after it leave both the
		// shown price and the results at that value.
		type("12.6");
		assertEquals("(£0.13)", text(R.id.toReachValueTV));
		assertResults("0 0 13p", "0 1 53p");
		type("abc");
		assertEquals("(£0.13)", text(R.id.toReachValueTV));
		assertResults("0 0 13p", "0 1 53p");
		type("");
		assertEquals("(£0.13)", text(R.id.toReachValueTV));
		assertResults("0 0 13p", "0 1 53p");
	}

	@Test
	public void eachStampMixHasItsOwnRule() {
		controller.setup();
		String[][] expected = {
				{"any stamps", "7 2 3p", "4 6 6p"},
				{"mainly first", "7 2 3p", "8 1 16p"},
				{"mainly second", "0 11 4p", "1 10 15p"},
				{"only first", "8 0 50p", "9 0 35p"},
				{"only second", "0 11 4p", "0 12 62p"}};
		// Walks from the last position down so each setSelection moves to a different item,
		// because position 0 is already selected after setup and setting the spinner's current
		// position again does not fire its selection callback.
		for (int position = expected.length - 1; position >= 0; position--) {
			select(position);
			assertEquals(expected[position][0], spinner().getSelectedItem());
			assertResults(expected[position][1], expected[position][2]);
		}
	}

	@Test
	public void calculateRecalculatesFromTheFieldAndTheSpinner() {
		controller.setup();
		type("200");
		// Blanking the six result views first means the assertion can pass only if the click
		// itself writes them again.
		clearResults();
		click(findButton(R.string.calculate));
		assertResults("0 3 2p", "1 2 17p");
	}

	@Test
	public void oldPricesUseTheirOwnRatesAndTables() {
		controller.setup();
		click(yearButton(0));
		assertEquals(OLD_RATE, text(R.id.tvCurrentStampRate));
		assertResults("7 3 3p", "2 9 7p");
	}

	@Test
	public void newPricesComeBackAfterTheOldOnes() {
		controller.setup();
		click(yearButton(0));
		click(yearButton(1));
		assertEquals(NEW_RATE, text(R.id.tvCurrentStampRate));
		assertResults("7 2 3p", "4 6 6p");
	}

	@Test
	public void visitStoreOpensTheStoreListing() {
		controller.setup();
		click(findButton(R.string.visit_store));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=couk.searchpromotion.postageprouk2012", started.getDataString());
		// The store button leaves the activity running and its results unchanged, unlike the exit
		// button tested next.
		assertFalse(activity.isFinishing());
		assertResults("7 2 3p", "4 6 6p");
	}

	@Test
	public void exitFinishesTheActivity() {
		controller.setup();
		click(activity.findViewById(R.id.button1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selfTestFindsNoErrorWithEitherPrices() {
		// Set before setup() so the flag is already true when the activity's lifecycle starts.
		activity.showSelfTest = true;
		controller.setup();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDoTest).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSheetOuput).getVisibility());
		click(activity.findViewById(R.id.btnDoTest));
		assertEquals("No Error found", text(R.id.tvDoTestLine1));
		click(yearButton(0));
		click(activity.findViewById(R.id.btnDoTest));
		assertEquals("No Error found", text(R.id.tvDoTestLine1));
	}

	@Test
	public void anyStampsAbove6000TakesAFirstAndASecondOffPerStep() {
		controller.setup();
		type("12000");
		assertResults("86 71 4p", "76 84 4p");
	}

	@Test
	public void anExactTotalNeedsNoExtraStamp() {
		controller.setup();
		type("151");
		// 151p is exactly one 85p first plus one 66p second, so both rows agree with nothing loose
		// or overpaid.
		assertResults("1 1 0p", "1 1 0p");
		select(3);
		type("170");
		assertResults("2 0 0p", "2 0 0p");
		select(4);
		type("132");
		assertResults("0 2 0p", "0 2 0p");
	}

	@Test
	public void aPriceOfZeroGivesNoStampsInEveryMix() {
		controller.setup();
		type("0");
		// Five positions, matching the five mixes checked in eachStampMixHasItsOwnRule.
		for (int position = 0; position < 5; position++) {
			select(position);
			assertResults("0 0 0p", "0 0 0p");
		}
	}

	private void type(String price) {
		((EditText) activity.findViewById(R.id.etInputPrice)).setText(price);
	}

	private Spinner spinner() {
		return (Spinner) activity.findViewById(R.id.whichStampsSpinner);
	}

	private void select(int position) {
		spinner().setSelection(position);
		// The selection callback is queued on the main looper; idling runs it so the results are
		// current before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Index 0 is the old-price button and index 1 the new-price button, as the rate text asserted
	 * after each click shows.
	 */
	private View yearButton(int index) {
		return ((ViewGroup) activity.findViewById(R.id.LLwhichYear)).getChildAt(index);
	}

	private View findButton(int word) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, and
		// get(0) throws if nothing matched, so the first match in tree order is used.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * The first three ids form the under row and the last three the over row; assertResults
	 * depends on this order.
	 */
	private static final int[] RESULTS = {R.id.tvFirstUnder, R.id.tvSecondUnder, R.id.tvLooseStamps, R.id.tvFirstOver, R.id.tvSecondOver, R.id.tvOverpaid};

	private void clearResults() {
		for (int id : RESULTS) ((TextView) activity.findViewById(id)).setText("");
	}

	private void assertResults(String under, String over) {
		assertEquals(under, text(RESULTS[0]) + " " + text(RESULTS[1]) + " " + text(RESULTS[2]));
		assertEquals(over, text(RESULTS[3]) + " " + text(RESULTS[4]) + " " + text(RESULTS[5]));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
