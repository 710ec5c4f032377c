/*
 * Selection handler that calls MainActivity's doSheetCalc whenever an item is chosen, passing the
 * chosen row's view rather than the parent.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import couk.searchpromotion.manystampsuk2012.MainActivity;

public class SheetCalcSelectionListener implements
		AdapterView.OnItemSelectedListener {

	public final MainActivity _mainActivity;
	
	public SheetCalcSelectionListener(MainActivity mainActivity) {
		_mainActivity = mainActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        _mainActivity.doSheetCalc(view);
	}

	/**
	 * Clearing the selection triggers no calculation.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}

}
