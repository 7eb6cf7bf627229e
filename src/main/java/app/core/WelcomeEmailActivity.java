/*
 * Builds the email-choice step of the welcome tour: the device's Google-type accounts, sorted by
 * AccountComparator, fill a spinner followed by a last entry for not sharing an email. A selection
 * sets selectedEmail to the account name or to "NO_EMAIL". onNext encrypts that value and saves it
 * under "pref_registration_email", where SettingUpActivity reads it, before the base class moves
 * on to that activity. Creating the screen also marks the training screens done and starts
 * TourManager.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinera.cover.R;

import java.util.Arrays;

public class WelcomeEmailActivity extends WelcomeStepActivity implements AdapterView.OnItemSelectedListener{
	
	/**
	 * Account type passed to AccountManager.getAccountsByType.
	 */
	public static final String googleAccountType = "com.google";
	public static final String tag = WelcomeEmailActivity.class.getName();
		
	private static final String screenId = "wel5-pickemail";
	@Override
	public String getStepId() { return screenId; }
	
	static final String termsUrl = "https://www.app.example/terms";
	static final String privacyUrl = "https://www.app.example/privacy";
	
	/**
	 * Stays null if AccountManager returns null; the selection listener is then never registered.
	 */
	private Account[] allCredentialedAccounts = null;
	/**
	 * "NO_EMAIL" is the marker SettingUpActivity checks for to skip the login step.
	 */
	private String selectedEmail = null;
	private AccountComparator emailCompator = new AccountComparator();
	
	@Override
	public Class<?> getNextActivity() { return SettingUpActivity.class; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcometour_lastthing);

		// The training screens are left once this step is reached; a later launch starts here.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putBoolean(getString(R.string.PREF_WELCOME_TRAINING_DONE), true).commit();

		populateAccounts();
		
		// Both listeners receive this activity.
		findViewById(R.id.terms).setOnClickListener(new TermsClickListener(this));		
		findViewById(R.id.privacy).setOnClickListener(new PrivacyClickListener(this));
		
  		TourManager.getInstance().start();
	}
	
	@Override
	public void onNext(View view) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Save encrypted email to preferences
		String encrypted = StringCipher.encrypt(DeviceRegistrationTask.clientKey, selectedEmail);
		// commit() writes before returning, so the value is stored before super.onNext opens
		// SettingUpActivity, which reads it in onCreate.
		prefs.edit().putString("pref_registration_email", encrypted).commit();
		
		super.onNext(view);
	}
	
	private void populateAccounts() {		
		TextView emailTextView = (TextView)findViewById(R.id.emailAddress);
		Spinner emailSpinner = (Spinner)findViewById(R.id.emailSelectionSpinner);
		
		AccountManager manager = AccountManager.get(getApplicationContext());
		allCredentialedAccounts = manager.getAccountsByType(googleAccountType);
		
		// A null list hides the spinner and shows an error in the text view instead.
		if (allCredentialedAccounts == null) {
			Logger.error(tag, "AccountManager returned null accounts list!");			
	    	emailTextView.setText(getResources().getString(R.string.error_unexpected_system));    	
	    	emailSpinner.setVisibility(View.GONE);
		} else {
			// Sorting comes before building the labels, so each spinner position equals the array
			// index that selectAccount uses.
			Arrays.sort(allCredentialedAccounts, emailCompator);

			if (allCredentialedAccounts.length == 0) {
				Logger.debug(tag, "User does not have a google account set up on this device");
			}

			// The text view is hidden even with zero accounts; the spinner then offers only the
			// opt-out entry.
			emailTextView.setVisibility(View.GONE);

			// One slot longer than the account list: two accounts give labels at 0 and 1 and the
			// opt-out entry at 2.
			CharSequence[] emails = new CharSequence[allCredentialedAccounts.length + 1];
			for (int i=0; i<allCredentialedAccounts.length; i++) {
				Account a = allCredentialedAccounts[i];
				emails[i] = a.name;
			}

			// The last entry in the list is always just there to give the user the option NOT to send their email
			emails[allCredentialedAccounts.length] = getResources().getString(R.string.dont_save_my_email);

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_item, emails);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_entry);

			// The initial selectAccount(0) picks the first sorted account, or "NO_EMAIL" when
			// there are no accounts, because 0 then equals the length.
			emailSpinner.setAdapter(adapter);
			emailSpinner.setOnItemSelectedListener(this);

			// Select first account to start
			selectAccount(0);
		}
		
		// Asked after the visibility changes above so the layout is measured again.
		findViewById(R.id.emailOptionLayout).requestLayout();
	}
		
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Accepts positions 0 through length, which is every spinner entry including the opt-out
		// one.
		if (position < allCredentialedAccounts.length + 1) {
			selectAccount(position);
		}
	}

	private void selectAccount(int position) {
		// The position just past the last account is the opt-out entry.
		if (position == allCredentialedAccounts.length) {
			selectedEmail = "NO_EMAIL";
		} else {
			Account acc = allCredentialedAccounts[position];
			selectedEmail = acc.name;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
}
