/*
 * Click handler that closes the given MainActivity by calling its finish method whenever the
 * attached view is tapped.
 */
package app.listeners;

import android.view.View;

import couk.searchpromotion.manystampsuk2012.MainActivity;

public class FinishClickListener implements View.OnClickListener {

	public final MainActivity _mainActivity;
	
	public FinishClickListener(MainActivity mainActivity) {
		_mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		// finish the activity
    	_mainActivity.finish();
	}

}
