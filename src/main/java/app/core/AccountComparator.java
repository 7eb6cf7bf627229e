package app.core;

import android.accounts.Account;

import java.util.Comparator;

/**
 * Orders accounts by name, ignoring case.
 */
public class AccountComparator implements Comparator<Account> {

	@Override
	public int compare(Account a, Account b) {
		return a.name.compareToIgnoreCase(b.name);
	}
}
