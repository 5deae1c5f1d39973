/*
 * Collects a product choice and card payment details, checks them, and hands them to a shared
 * payment call. Products, card types and countries are read from a global cache and bound to list
 * and spinner adapters on each resume, and picking a product reveals the payment layouts. The card
 * type and billing country choices set flags that decide whether the start date, issue number and
 * state or province are shown and checked. Pressing the agree button runs validation, which marks
 * bad fields with error backgrounds. On success it disables the button, shows progress, and passes
 * the gathered values and this activity to the payment call.
 */
package ixbevan;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import globals.Globals;

import java.util.ArrayList;
import java.util.Calendar;

import objects.CountryVal;
import objects.CreditCard;
import objects.Product;

import ixbevan.app.R;

import utils.ProductListAdapter;
import utils.StoredObjects;

public class Step2Activity extends ListActivity
{
	private LinearLayout buttonLayout;
	private LinearLayout creditCardDetailsLayout;
	
	private ProductListAdapter adapter;
	private ListView productList;
	private Spinner creditCard;
	private EditText creditCardNumber;
	private EditText secCode;
	private EditText cardHolderName;
	private AutoCompleteTextView billingCountry;
	private Spinner stateOrPro;
	private Spinner expDateM;
	private Spinner expDateY;
	private CheckBox iAgree;
	private CheckBox personalProcess;
	private TextView whoDoIPayText;
	private TextView whoDoIPay;
	private TextView startDateTxt ;
	private Spinner startDateM ;
	private Spinner startDateY ;
	private TextView issueNumTxt ;
	private Spinner issueNum ;
	private TextView stateOrProTxt;

	/**
	 * Static so that the static FreezeScreen can reach them; each creation of this activity
	 * overwrites them with its own views.
	 */
	private static ImageButton buttonIAgree;
	private static ProgressBar progress;
	private String selectedCountryId;
	private String selectedCountryVal;
	private CountryVal selectedCountry;
	private String selectedPackageId;
	private String creditCardId;

	private String secCodeVal;
	private String expDateMVal;
	private String expDateYVal;
	private String cardHolderNameVal;
	/**
	 * These three start as the "--" placeholder, so they are sent as "--" unless validation read
	 * them while the extra card fields were shown.
	 */
	private String startDateMVal = "--";
	private String startDateYVal = "--";
	private String issueNumVal = "--";
	private String creditCardNumberVal;
	
	private String billingCountryVal;
	private String billingCountryStr;
	private String stateOrProVal = null;
	/**
	 * Sent with the payment; it becomes 1 when the faster-processing box is checked at submit.
	 */
	private int fasterProc = 0;
	/**
	 * These two flags are set by DisplayStateOrProv and the card listener, and they decide whether
	 * validation checks the state spinner and the start date and issue number group.
	 */
	private boolean checkStateOrProvFiled = false;
	private boolean checkStartDateFiled = false;
	/**
	 * True only if the billing text matched a cached country the last time billingCountryhandler
	 * ran.
	 */
	private boolean validBillingCountry = false;

	/**
	 * Lets the first product tap reveal the payment layouts, and only once.
	 */
	private boolean displayPayment = false;
	
	
	//final fields
	private final int MIN_MONTH = 1;
	private final int MAX_MONTH = 12;
	private final int YEAR_ADD = 10;
	private final int MIN_YEAR = 1964;
	private final int MIN_ISSUE_NUM = 0;
	private final int MAX_ISSUE_NUM = 99;
	private final String NOT_SELECTED = "--";
	private final String NOT_SELECTED_COUNTRY = "Select Country";
	
	/**
	 * Set on the first agree press; while it is true, validation first clears earlier error marks.
	 */
	private boolean submitAtLeastOnce = false;
	/**
	 * The chosen state value wrapped in double quotes, so a value Ontario is stored with the quote
	 * characters around it; it stays null until the state spinner reports a selection.
	 */
	private String cHolderStateCA = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    @Override
    protected void onResume() { 

        super.onResume();
        // Passing true makes the agree button clickable and hides the progress bar; false does the
        // opposite.
        FreezeScreen(true);
        BindProducts();
        BindCreditCards();
        BindCountries();
        BindDates();

        // Registered on every resume, and each call replaces any earlier listener.
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
				{
					if ( !displayPayment )
					{
						displayPaymentdetails(View.VISIBLE);
						displayPayment = true;
					}
				    // The package id of the tapped product is what the payment call receives.
				    Product selectedProduct = (Product) parent.getAdapter().getItem(position);
					selectedPackageId = selectedProduct.getPackage();
					
					// The adapter reads this static index to highlight the row, and
					// notifyDataSetChanged redraws the list with it.
					ProductListAdapter.setSelectedIndex(position);
					adapter.notifyDataSetChanged();
				}

			});

    }
    
    private void init()
	{
		setContentView(R.layout.step2_layout);
		
	
		whoDoIPay = (TextView)findViewById(R.id.textViewWhoDoIPay);
		whoDoIPay.setOnClickListener( handler);
		whoDoIPayText = (TextView)findViewById(R.id.textViewWhoDoIPayTxt);
		
		productList = (ListView)findViewById(android.R.id.list);
		creditCard = (Spinner)findViewById(R.id.autoCompleteTextViewCreditCard);
		
		creditCardNumber  = (EditText)findViewById(R.id.editTextCreditCardNum);
		secCode = (EditText)findViewById(R.id.editTextSecCode);
		expDateM = (Spinner)findViewById(R.id.autoCompleteTextViewExpM);
		expDateY = (Spinner)findViewById(R.id.autoCompleteTextViewExpY);
		startDateTxt = (TextView)findViewById(R.id.textViewStartDate);
		startDateM = (Spinner)findViewById(R.id.autoCompleteTextViewStartDateM);
		startDateY = (Spinner)findViewById(R.id.autoCompleteTextViewStartDateY);
		issueNumTxt = (TextView)findViewById(R.id.textViewIssueNumber);
		issueNum = (Spinner)findViewById(R.id.autoCompleteTextViewIssueNumber);
		cardHolderName = (EditText)findViewById(R.id.editTextCardHolderName);
		billingCountry = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextViewBillingCountry);
		stateOrProTxt = (TextView)findViewById(R.id.textViewStateOrProv);
		stateOrPro = (Spinner)findViewById(R.id.autoCompleteTextViewStateOrProv);
		iAgree = (CheckBox)findViewById(R.id.checkBoxIAgree);
		personalProcess = (CheckBox)findViewById(R.id.checkBoxPersonalProcess);
		progress = (ProgressBar)findViewById(R.id.progressBarStep2);
		
		buttonIAgree = (ImageButton)this.findViewById(R.id.imageButtonIAgree); 
		buttonIAgree.setOnClickListener(handler);
		
		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		creditCardDetailsLayout = (LinearLayout)findViewById(R.id.creditCardDetailsLayout);
		
		// The payment layouts start hidden until a product is tapped.
		displayPaymentdetails(View.GONE);

	}
    
    
	/**
	 * Fills the date and issue number spinners, and each list gets "--" inserted at index 0 so the
	 * default first item means nothing is chosen. With current year Y, expiry years run from Y to
	 * Y+10, which is 11 entries plus "--". Start years run from 1964 to Y-1, months from 1 to 12,
	 * and issue numbers from 0 to 99.
	 */
	private void BindDates()
	{
		
		ArrayList <String> monthsList= new ArrayList<String>() ;
		ArrayList <String> expYearsList= new ArrayList<String>() ;
		ArrayList <String> startYearsList= new ArrayList<String>() ;
		ArrayList <String> issueNumList= new ArrayList<String>() ;
		
		
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		
		for ( int i = MIN_MONTH ; i <= MAX_MONTH ; i ++ )
		{
			monthsList.add (Integer.toString(i));
		}
		monthsList.add(0, NOT_SELECTED);
		
		for ( int i = thisYear ; i <= thisYear + YEAR_ADD ; i ++ )
		{
			expYearsList.add(Integer.toString(i));
		}
		expYearsList.add(0, NOT_SELECTED);
		
		for ( int i = MIN_YEAR ; i <= thisYear - 1 ; i ++ )
		{
			startYearsList.add(Integer.toString(i));
		}
		startYearsList.add(0, NOT_SELECTED);
		
		for ( int i = MIN_ISSUE_NUM ; i <= MAX_ISSUE_NUM  ; i ++ )
		{
			issueNumList.add(Integer.toString(i));
		}
		issueNumList.add(0, NOT_SELECTED);

		
		// One months adapter backs both the expiry and the start month spinners.
		ArrayAdapter <String>monthsAdapter = new ArrayAdapter<String>(this, R.xml.spinner_item, monthsList);
		ArrayAdapter <String>expYearsAdapter = new ArrayAdapter<String>(this, R.xml.spinner_item, expYearsList);
		ArrayAdapter <String>startYearsAdapter = new ArrayAdapter<String>(this, R.xml.spinner_item, startYearsList);
		ArrayAdapter <String>issueNumAdapter = new ArrayAdapter<String>(this, R.xml.spinner_item, issueNumList);
		
		expDateM.setAdapter(monthsAdapter);
		expDateY.setAdapter(expYearsAdapter);
		startDateM.setAdapter(monthsAdapter);
		startDateY.setAdapter(startYearsAdapter);
		issueNum.setAdapter(issueNumAdapter);
	}
	
	
    /**
     * Reads the cached product list and makes it this list activity's adapter; the cast is
     * unchecked, so the cache must hold an ArrayList of Product under that key.
     */
    public void BindProducts()
    {
		@SuppressWarnings("unchecked")
		ArrayList<Product> productList  = (ArrayList<Product>)Globals.Cache.get("productList");	
		
		adapter = new ProductListAdapter(this, productList);
		this.setListAdapter(adapter);
    }
    
    

	public void BindCreditCards()
	{
		@SuppressWarnings("unchecked")
		ArrayList<CreditCard> creditCards = (ArrayList<CreditCard>)Globals.Cache.get("creditCards");	
		
		ArrayAdapter<CreditCard> creditCardAdapter = new ArrayAdapter<CreditCard>(this, R.xml.spinner_item, creditCards);
		creditCard.setAdapter(creditCardAdapter);
		// A card whose name equals one of the three listed names, ignoring case, shows the start
		// date and issue number and makes validation check them; any other card hides them.
		creditCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id)
				{
					CreditCard selectedCard = (CreditCard) parent.getItemAtPosition(pos);
					creditCardId = selectedCard.getId();
					if ( selectedCard.getName().equalsIgnoreCase("Maestro") || 
						selectedCard.getName().equalsIgnoreCase("solo") || 
						selectedCard.getName().equalsIgnoreCase("switch") )
					{
						DisplayExtraFiledsCard(View.VISIBLE);
						checkStartDateFiled = true;
					} else
					{
						DisplayExtraFiledsCard(View.GONE);
						checkStartDateFiled = false;

					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}

			});

	}
	
	/**
	 * One click handler serves both the agree button and the who-do-I-pay text, told apart by view
	 * id.
	 */
	View.OnClickListener handler = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			
				if (v.getId() == R.id.imageButtonIAgree)
				{
					submitAtLeastOnce = true;
					// Dropping focus fires the country focus listener, which reruns
					// billingCountryhandler so validBillingCountry reflects the typed text before
					// validation reads it.
					billingCountry.clearFocus();
					if (validation())
					{

						// Disables the button and shows progress while the payment call runs; the
						// account id comes from stored preferences.
						FreezeScreen(false);
						if (personalProcess.isChecked())
						{
							fasterProc = 1;
						}
						// thisActivity is passed because inside this listener, this refers to the
						// listener.
						Globals.logic.Makepayment(StoredObjects.getFromPreferences(
								String.class, "accountId", getApplicationContext()),
								selectedPackageId, creditCardNumberVal, expDateMVal,
								expDateYVal, secCodeVal, cardHolderNameVal, startDateMVal,
								startDateYVal, issueNumVal, selectedCountryId,
								cHolderStateCA, creditCardId, fasterProc,
								thisActivity);
					}
					else
					{
						Toast.makeText(getApplicationContext(),
								"The marked fields are empty or invalid",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Tapping the who-do-I-pay label toggles its explanatory text between gone and
				// visible.
				if (v.getId() == R.id.textViewWhoDoIPay)
				{
					if ( whoDoIPayText.getVisibility() == View.GONE ) 
					{
						whoDoIPayText.setVisibility(View.VISIBLE);
					}
					else
					{
						whoDoIPayText.setVisibility(View.GONE);
					}
				}
			
		}

	};
	
	/**
	 * The cached country list that getCountryObject searches; BindCountries sets it.
	 */
	ArrayList <CountryVal> billingCountrys = null;
	private void BindCountries()
	{

		billingCountrys= (ArrayList<CountryVal>) Globals.Cache
				.get("billingCountries");
		ArrayAdapter<CountryVal> countriesAdapter = new ArrayAdapter<CountryVal>(
				this, R.xml.spinner_item, billingCountrys);
		billingCountry.setAdapter(countriesAdapter);
		
		// The country is resolved both when a suggestion is tapped and when the field loses focus,
		// so typed text is checked even if no suggestion was picked.
		billingCountry.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					billingCountryhandler();
				}
			}
		});
		
		billingCountry.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				billingCountryhandler();
				
			}

		});
		

	}

	/**
	 * Matches the trimmed text to a cached country and on a match stores its id and value. For
	 * canada or United States in any case, it binds and shows the state spinner; otherwise it
	 * hides the spinner, which also stops validation from checking it.
	 */
	private void billingCountryhandler()
	{
		billingCountryStr = billingCountry.getText().toString().trim();
		selectedCountry = getCountryObject(billingCountryStr);

		if (selectedCountry != null)
		{
			validBillingCountry = true;
			selectedCountryId = selectedCountry.getId();
			selectedCountryVal = selectedCountry.getValue();
			if (selectedCountryVal.equalsIgnoreCase("canada")
					|| selectedCountryVal.equalsIgnoreCase("United States"))
			{
				BindStateOrProv(selectedCountry.getValue());
			}
			else
			{
				DisplayStateOrProv(false);
			}

		}
		else
		{
			DisplayStateOrProv(false);
			validBillingCountry = false;
		}

	
		
	}
	
	/**
	 * Shows the state spinner and fills it from the cached Canada list if the value is canada in
	 * any case, or from the cached US list otherwise.
	 */
	protected void BindStateOrProv(String selectedCountry )
	{
		
		DisplayStateOrProv(true);

		ArrayList <CountryVal> subCountries = null;
					
		if ( selectedCountry.equalsIgnoreCase("canada"))
		{
			subCountries= (ArrayList<CountryVal>) Globals.Cache.get("canadaCountries");
		}
		else
		{
			subCountries= (ArrayList<CountryVal>) Globals.Cache.get("usaCountries");
		}
		
		ArrayAdapter<CountryVal> countriesAdapter = new ArrayAdapter<CountryVal>(this, R.xml.spinner_item, subCountries);
		
		stateOrPro.setAdapter(countriesAdapter);
		stateOrPro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id)
				{
					CountryVal selectedCountry = (CountryVal) parent.getItemAtPosition(pos);
					cHolderStateCA = "\"" + selectedCountry.getValue() + "\"";
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}

			});
	
	}
	
	/**
	 * Runs a linear, case-insensitive search on each country's value. It returns a new CountryVal
	 * built from the first match, or null when nothing matches; for example, "france" matches an
	 * entry whose value is "France".
	 */
	private CountryVal getCountryObject(String billingCountryStr)
	{
		CountryVal val = null;
		for ( int i = 0 ; i < billingCountrys.size() ; i++ )
		{
			if (billingCountryStr.equalsIgnoreCase(billingCountrys.get(i).getValue()))
			{
				val = new CountryVal( billingCountrys.get(i) );
				break; 
			}
			
		}
		
		return val;
	}
	
	
	/**
	 * Shows or hides the start date and issue number controls together; the parameter takes a View
	 * visibility constant.
	 */
	protected void DisplayExtraFiledsCard(int Visibility)
	{
		startDateTxt.setVisibility(Visibility);
		startDateM.setVisibility(Visibility);
		startDateY.setVisibility(Visibility);
		issueNumTxt.setVisibility(Visibility);
		issueNum.setVisibility(Visibility);
	}
	
	/**
	 * Besides setting visibility, this sets checkStateOrProvFiled so validation checks the state
	 * spinner only while it is shown.
	 */
	protected void DisplayStateOrProv(boolean val )
	{
		int i;
		if ( val )
		{
			i = View.VISIBLE;
		}
		else
		{
			i = View.GONE;
		}
		
		stateOrPro.setVisibility(i);
		stateOrProTxt.setVisibility(i);
		checkStateOrProvFiled = val;
	}
	

	
	/**
	 * Runs every check without stopping at the first failure, so all bad fields get marked. It
	 * also copies field values into the fields later passed to the payment call, and returns true
	 * only if every check passes.
	 */
	protected boolean validation()
	{
		boolean isValid = true;
		
		if ( submitAtLeastOnce == true)
		{
			initFields();
		}
		
		creditCardNumberVal = Globals.utils.GetValue(creditCardNumber);
		if ( creditCardNumberVal.length() == 0 )
		{
			isValid = false;
			creditCardNumber.setBackgroundResource(R.drawable.input_big_error);
		}
		
		secCodeVal = Globals.utils.GetValue(secCode);
		if ( secCodeVal.length()== 0  )
		{
			isValid = false;
			secCode.setBackgroundResource(R.drawable.input_mid_error);
		}
		
		expDateMVal =  expDateM.getSelectedItem().toString();
		if ( expDateMVal.equals(NOT_SELECTED) )
		{
			isValid = false;
			expDateM.setBackgroundResource(R.drawable.input_small_select_error);
		}
		
		expDateYVal =  expDateY.getSelectedItem().toString();
		if ( expDateYVal.equals(NOT_SELECTED))
		{
			isValid = false;
			expDateY.setBackgroundResource(R.drawable.input_mid_select_error);
		}
		
		cardHolderNameVal = Globals.utils.GetValue(cardHolderName);
		
		
		// The name must be letters, optionally in groups joined by one space, apostrophe or
		// hyphen. "Ab-Cd Ef'gh" passes, while a dot or a double space fails.
		if ( cardHolderNameVal.length()== 0 ||  !cardHolderNameVal.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*")  )
		{
			isValid = false;
			cardHolderName.setBackgroundResource(R.drawable.input_big_error);
		}
		
		
		billingCountryVal = billingCountry.getText().toString().trim();
		// Fails if the text is the placeholder or if the last country lookup found no match.
		if ( billingCountryVal.equals(NOT_SELECTED_COUNTRY) || !validBillingCountry)
		{
			isValid = false;
			billingCountry.setBackgroundResource(R.drawable.input_big_select_error);
		}
		
		if ( checkStateOrProvFiled )
		{	
			stateOrProVal =  stateOrPro.getSelectedItem().toString();
			// Compared with the country placeholder text, so a state list whose entry carries that
			// text counts as unset.
			if ( stateOrProVal.equals(NOT_SELECTED_COUNTRY) )
			{
				isValid = false;
				stateOrPro.setBackgroundResource(R.drawable.input_big_select_error);
			}
		}
		
		
		
		// Either a complete start date or an issue number is enough. Issue "--" with start month 5
		// and year "--" fails, while issue 3 passes whatever the start date.
		if ( checkStartDateFiled )
		{
			startDateMVal = startDateM.getSelectedItem().toString();
			startDateYVal = startDateY.getSelectedItem().toString();
			issueNumVal =  issueNum.getSelectedItem().toString();
			if (  issueNumVal.equals(NOT_SELECTED)  && ( startDateMVal.equals(NOT_SELECTED) || 
					startDateYVal.equals(NOT_SELECTED)	) )
			{
					isValid = false;
					startDateM.setBackgroundResource(R.drawable.input_small_select_error);
					startDateY.setBackgroundResource(R.drawable.input_mid_select_error);
					issueNum.setBackgroundResource(R.drawable.input_small_select_error);
			}
		}
		
		
		// An unchecked agreement box gets light red text; initFields sets it back to white on the
		// next submit.
		if ( iAgree.isChecked() == false )
		{
			isValid = false;
			iAgree.setTextColor(Color.parseColor("#FF9999"));

			
		}
		
		
		return isValid;

	}
	
	/**
	 * Restores the normal backgrounds and white checkbox text, so only fields that fail the
	 * current check stay marked.
	 */
	private void initFields()
	{
		creditCard.setBackgroundResource(R.drawable.input_mid_select);
		creditCardNumber.setBackgroundResource(R.drawable.input_big);
		secCode.setBackgroundResource(R.drawable.input_mid);
		expDateM.setBackgroundResource(R.drawable.input_small_select);
		expDateY.setBackgroundResource(R.drawable.input_mid_select);
		startDateM.setBackgroundResource(R.drawable.input_small_select);
		startDateY.setBackgroundResource(R.drawable.input_mid_select);
		issueNum.setBackgroundResource(R.drawable.input_small_select);
		cardHolderName.setBackgroundResource(R.drawable.input_big);
		billingCountry.setBackgroundResource(R.drawable.input_big_select);
		stateOrPro.setBackgroundResource(R.drawable.input_big_select);
		iAgree.setTextColor(Color.WHITE);
		personalProcess.setTextColor(Color.WHITE);

	}
	
	private void displayPaymentdetails(int visibility)
	{
		buttonLayout.setVisibility(visibility);
		creditCardDetailsLayout.setVisibility(visibility);
	
	}
	
	/**
	 * Static, so it can be called without an instance; it acts on the views of the most recently
	 * created activity.
	 */
	public static  void FreezeScreen(boolean val)
	{	
		buttonIAgree.setClickable(val);
		
		if ( val == false )
		{
			progress.setVisibility(View.VISIBLE);
		}
		else
		{
			progress.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Kept so the anonymous click handler can pass this activity to the payment call.
	 */
	private Activity thisActivity = this;
    
}
