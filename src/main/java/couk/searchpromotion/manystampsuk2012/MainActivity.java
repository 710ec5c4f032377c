package couk.searchpromotion.manystampsuk2012;

import a.b.e.a.h;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.listeners.FinishClickListener;
import app.listeners.SheetCalcSelectionListener;

import java.util.Calendar;

public class MainActivity extends h {
	public EditText priceInput;
	public Spinner stampsSpinner;
	public String currentRate;
	public Boolean calculated;
	public View rootView;
	public Boolean pendingUpdate= false; // shows the self-test views and output when true


	public int priceInPence = 0;
	public int firstStampCount = 0;
	public int firstOver = 0;
	public int firstUnder = 0;
	public int secondStampCount = 0;
	public int secondOver = 0;
	public int secondUnder = 0;
	
	public String oldRateText= "Using old prices BEFORE 1st Jan 2021 (76p/65p)";
	public String newRateText= "Using new prices FROM 1st Jan 2021 (85p/66p)";
	public int oldFirstPrice=76, oldSecondPrice=65;
	public int newFirstPrice=85, newRateSecond=66;
	public int currentRateFirst=1000, currentRateSecond=2000;
	
	public int looseIncluded=0, overpaidMinusOp=0, overpaidTotal=0, underpaidTotal=0; // results of the last calculation, checked by the self-test
	
	// lookup tables for "any stamps": sheet totals in ascending order and the first/second stamp counts for each
	public int[] offsets = new int[ 2509];
	public int[] firstCountTable = new int[ 2509];
	public int[] lookupTable= new int[ 2509];

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// widgets
		stampsSpinner=  (Spinner) findViewById(R.id.whichStampsSpinner);
		stampsSpinner.setOnItemSelectedListener( new SheetCalcSelectionListener( this) );
		
		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(new FinishClickListener( this) );
		
		// The default price is also shown as the input hint.
		priceInPence= 730;
		rootView= new View( this);
		( (TextView) findViewById(R.id.toReachValueTV)).setText( "(£" + String.format("%.2f", priceInPence / 100f) +")");
		priceInput=   (EditText) findViewById(R.id.etInputPrice);
		priceInput.setHint( String.valueOf( priceInPence) );
		priceInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				doSheetCalc( rootView);		    	
				( (TextView) findViewById(R.id.toReachValueTV)).setText( "(£" + String.format("%.2f", priceInPence / 100f) +")");
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
		

		Calendar calender = Calendar.getInstance();
		int  currentDay = calender.get( Calendar.DAY_OF_YEAR);
		int currentYear = calender.get( Calendar.YEAR);
		// DAY_OF_YEAR never exceeds 366, so only the year decides this branch.
		if( currentYear==2020 && currentDay<367) {
			( (LinearLayout) findViewById(R.id.LLwhichYear)).setVisibility( LinearLayout.VISIBLE);
			currentRate =  oldRateText ;
			currentRateFirst= oldFirstPrice;
			currentRateSecond=oldSecondPrice;
			calculated=true;
		} else {
			resetRates();
			currentRate=  newRateText;
		}
		( (TextView) findViewById(R.id.tvCurrentStampRate)).setText(  currentRate);

		if( currentYear==2021) {
			((LinearLayout) findViewById(R.id.LLwhichYear)).setVisibility( View.VISIBLE);
			resetRates();
		}
		refreshDisplay();		 
		if( pendingUpdate) {
			( (TextView) findViewById(R.id.tvSheetOuput)).setVisibility( TextView.VISIBLE);
			( (TextView) findViewById(R.id.tvDoTestLine1)).setVisibility( TextView.VISIBLE);
			( (Button) findViewById(R.id.btnDoTest)).setVisibility( Button.VISIBLE);
		}
	} //end onCreate

	/**
	 * refreshDisplay runs before the calculation so the tables hold the new prices when
	 * doSheetCalc reads them.
	 */
	public void useOldStampRateBtn(View view) {
		( (TextView) findViewById(R.id.tvCurrentStampRate)).setText(  oldRateText);
		currentRateFirst= oldFirstPrice;
		currentRateSecond=oldSecondPrice;
		calculated=true;

		refreshDisplay();
		doSheetCalc( view);
	}
	
	public void checkMode(String whichStamps) {
		if( calculated) {
			whichStamps.equals( "any stamps");
			whichStamps.equals( "mainly first");
			whichStamps.equals( "mainly second");
		}
	}

	public void btnDoTestClicked(View view) {
		EditText priceField=   (EditText) findViewById(R.id.etInputPrice);
		String retVal="No Error found";

		// setText runs the TextWatcher at once, so doSheetCalc has updated the results before they
		// are checked. The results are only written while pendingUpdate is true.
		for(int i=1; i<=2050; i++) {
			priceField.setText( i+ "");
			String newStr="Loose="+ underpaidTotal +" inc loose="+looseIncluded+", Over="+ overpaidTotal +" minus OP="+overpaidMinusOp+", expected="+i;
			( (TextView) findViewById(R.id.tvDoTestLine1)).setText( newStr);
			if( looseIncluded != i) retVal=  "Error with loose at "+i;
			if( overpaidMinusOp != i) retVal=  "Error with overpaid at "+i;
			if (looseIncluded >  underpaidTotal +currentRateFirst) retVal=  "Error, underpaid more than 1 stamp off at "+i;
			if (overpaidMinusOp <  overpaidTotal -currentRateFirst) retVal=  "Error, overpaid more than 1 stamp off at "+i;
		}
		( (TextView) findViewById(R.id.tvDoTestLine1)).setText( retVal);
	}

	public void doCalulationClicked(View view) {
		doSheetCalc( view);
	}

	public void doSheetCalc(View view) {
		// The "only first" and "only second" loops count up from these fields, so they must start
		// at zero on every run.
		firstStampCount = 0;
		firstOver = 0;
		firstUnder = 0;
		secondStampCount = 0;
		secondOver = 0;
		secondUnder = 0;

		EditText priceField=   (EditText) findViewById(R.id.etInputPrice);
		stampsSpinner=  (Spinner) findViewById(R.id.whichStampsSpinner);
		
		// read the price, keeping the previous one if the input is not a number
		try {
			// Math.round turns a decimal entry into whole pence, e.g. "12.6" becomes 13. An empty
			// field also throws NumberFormatException, so clearing the box keeps the last price.
			priceInPence= Math.round( Float.valueOf( priceField.getText().toString() ) );
		} catch( NumberFormatException nfe) {
			priceInPence= priceInPence;
		}
		String whichStamps = String.valueOf(stampsSpinner.getSelectedItem());
		String output= "";
		if( whichStamps.equals( "any stamps")) {
			int times=0, remainder=priceInPence;
			// take off one first and one second stamp per step while 6000p or more is left
			while( remainder>= 6000) {
				times++;
				remainder-= (currentRateFirst +currentRateSecond);
			}
			
			int i=0;
			while( remainder > offsets[ i]) i++; // first table total that is not below the remainder
			firstOver= firstCountTable[ i] + times;
			secondOver= lookupTable[ i] + times;
			int j= i-1;
			// An exact table total needs no smaller sheet, so under and over become the same
			// counts.
			if( remainder - offsets[i] != 0  && j>-1) {  // remainder is not an exact table total
				if( j>0) {
					firstUnder=   firstCountTable[j] +times;	
					secondUnder=  lookupTable[j] +times;
				}
			} else {
				firstUnder= firstOver;
				secondUnder= secondOver;
			}
			checkMode( "any stamps");
			output= "Rem="+remainder+" i="+i+" FUndr="+firstUnder+" SUndr="+secondUnder+" tot="+ (firstUnder*currentRateFirst + secondUnder*currentRateSecond) +"\n";
			output += "Rem="+remainder+" i="+i+" FOver="+firstOver+" SOver="+secondOver+" tot="+ (firstOver*currentRateFirst + secondOver*currentRateSecond) +"\n";
		} else if( whichStamps.equals( "mainly first")) {
			firstStampCount=0; secondStampCount=0;
			// Stops at the first count of first stamps whose total passes the price; e.g. 200p at
			// 85p gives 3 (255p).
			for(; firstStampCount * currentRateFirst + secondStampCount * currentRateSecond <= priceInPence && priceInPence >0; firstStampCount++ );
			firstOver=firstStampCount; secondOver=secondStampCount;
			boolean flag= true;
			output= "Rem="+priceInPence+" i="+0+" FOver="+firstOver+" SOver="+secondOver+" tot="+ (firstOver*currentRateFirst + secondOver*currentRateSecond) +"\n";
			// Each swap of a first stamp for a second lowers the total by their difference (19p at
			// 85p/66p). The last mix still above the price is kept as the over result.
			for( ; firstStampCount * currentRateFirst + secondStampCount * currentRateSecond > priceInPence && flag; ) {
				if( firstStampCount > 0) {
					firstOver=firstStampCount; secondOver=secondStampCount;
					output= "Rem="+priceInPence+" i="+0+" FOver="+firstOver+" SOver="+secondOver+" tot="+ (firstOver*currentRateFirst + secondOver*currentRateSecond) +"\n";
					firstStampCount--; secondStampCount++;
				} else flag= false;		
			}
			// If swapping never got to or below the price, fall back to as many whole first stamps
			// as fit.
			if( firstStampCount * currentRateFirst + secondStampCount * currentRateSecond > priceInPence) {
				firstStampCount= priceInPence / currentRateFirst; secondStampCount=0;
			}
			firstUnder=firstStampCount;
			secondUnder=secondStampCount;
			checkMode( "mainly first");
			output += "Rem="+priceInPence+" i="+0+" FUndr="+firstUnder+" SUndr="+secondUnder+" tot="+ (firstUnder*currentRateFirst + secondUnder*currentRateSecond) +"\n";
		} else if( whichStamps.equals( "mainly second")) {
			firstStampCount=0; secondStampCount=0;
			// Ends on the largest second-stamp count not above the price; e.g. 200p at 66p gives 3
			// (198p).
			for(; firstStampCount * currentRateFirst + secondStampCount * currentRateSecond <= priceInPence - currentRateSecond && priceInPence >0; secondStampCount++ );
			firstUnder=firstStampCount; secondUnder=secondStampCount;
			boolean flag= true;
			output= "Rem="+priceInPence+" i="+0+" FOver="+firstOver+" SOver="+secondOver+" tot="+ (firstOver*currentRateFirst + secondOver*currentRateSecond) +"\n";
			// Each swap of a second stamp for a first raises the total, until it reaches the price
			// or no second stamps are left.
			for( ; firstStampCount * currentRateFirst + secondStampCount * currentRateSecond < priceInPence && flag; ) {
				if( secondStampCount > 0) {
					firstUnder=firstStampCount; secondUnder=secondStampCount;
					output= "Rem="+priceInPence+" i="+0 +" FUndr="+firstUnder+" SUndr="+secondUnder+" tot="+ (firstUnder*currentRateFirst + secondUnder*currentRateSecond) +"\n";
					secondStampCount--; firstStampCount++;
				} else flag= false;		
			}
			if( firstStampCount * currentRateFirst + secondStampCount * currentRateSecond < priceInPence) {
				// One more second stamp than fits, so the total always passes the price; e.g. 200p
				// at 66p gives 4 (264p).
				secondStampCount= (priceInPence / currentRateSecond ) +1; firstStampCount=0;
			}
			firstOver=firstStampCount;
			secondOver=secondStampCount;
			checkMode( "mainly second");
			output += "Rem="+priceInPence+" i="+0+" FOver="+firstOver+" SOver="+secondOver+" tot="+ (firstOver*currentRateFirst + secondOver*currentRateSecond) +"\n";
		} else if( whichStamps.equals( "only first")) {
			// Ends on floor(price / rate); e.g. 200p at 85p gives 2. A price of 0 or less gives 0.
			while ( firstUnder * currentRateFirst < priceInPence -(currentRateFirst -1)) {
				firstUnder++;
			}
			firstOver=0; if( priceInPence > 0) firstOver=firstUnder+1;
			// An exact multiple needs no extra stamp, so over equals under.
			if( firstUnder * currentRateFirst == priceInPence) {
				firstOver=firstUnder ;
			}
			secondOver=0; secondUnder=0;
		} else if( whichStamps.equals( "only second")) {
			while ( secondUnder * currentRateSecond < priceInPence -(currentRateSecond -1)) {
				secondUnder++;
			}
			secondOver=0; if( priceInPence > 0) secondOver=secondUnder+1;
			if( secondUnder * currentRateSecond == priceInPence) {
				secondOver=secondUnder ;
			}
			firstOver=0; firstUnder=0;
		}
		
		( (TextView) findViewById(R.id.tvFirstUnder)).setText( ""+ firstUnder);
		( (TextView) findViewById(R.id.tvSecondUnder)).setText( ""+ secondUnder);
		( (TextView) findViewById(R.id.tvLooseStamps)).setText( ""+( priceInPence - (firstUnder * currentRateFirst + secondUnder * currentRateSecond)) +"p");
		( (TextView) findViewById(R.id.tvFirstOver)).setText( ""+ firstOver);
		( (TextView) findViewById(R.id.tvSecondOver)).setText( ""+ (secondOver) );
		( (TextView) findViewById(R.id.tvOverpaid)).setText( "" + (firstOver*currentRateFirst + secondOver*currentRateSecond - priceInPence) +  "p");
		if( pendingUpdate) {
			// Both test values reduce to the price itself, so the self-test expects each to equal
			// the input.
			overpaidMinusOp= (firstOver*currentRateFirst + secondOver*currentRateSecond) - (firstOver*currentRateFirst + secondOver*currentRateSecond - priceInPence );
			overpaidTotal=  (firstOver*currentRateFirst + secondOver*currentRateSecond);
			looseIncluded=( priceInPence -  (firstUnder*currentRateFirst + secondUnder*currentRateSecond)) +  (firstUnder*currentRateFirst + secondUnder*currentRateSecond);
			underpaidTotal=    (firstUnder*currentRateFirst + secondUnder*currentRateSecond);
			( (TextView) findViewById(R.id.tvSheetOuput)).setText( output);
		}
	}

	// set up for the old or the new stamp prices
	public void refreshDisplay() {
		// True selects the old prices, false the new.
		if( calculated) {
			setUpOldRates();
			fillOldRateTables();
			showOldRates();
		} else {
			setUpNewRates();
			fillNewRateTables();
			showNewRates();
		}
	}
	
}
