package couk.searchpromotion.manystampsuk2012;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void startShowsNewPricesAndResultsForTheDefaultPrice() {
		assertEquals("Using new prices FROM 1st Jan 2021 (85p/66p)", text(R.id.tvCurrentStampRate));
		assertEquals("(£7.30)", text(R.id.toReachValueTV));
		assertResults("7", "2", "3p", "4", "6", "6p");
	}

	private void assertResults(String... expected) {
		int[] ids = {R.id.tvFirstUnder, R.id.tvSecondUnder, R.id.tvLooseStamps, R.id.tvFirstOver, R.id.tvSecondOver, R.id.tvOverpaid};
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) shown[i] = text(ids[i]);
		assertEquals(String.join(" ", expected), String.join(" ", shown));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
