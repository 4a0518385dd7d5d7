/*
 * Stand-in for Google Play services' com.google.android.gms.plus.Plus: the Google+ API entry
 * points. PeopleApi and AccountApi answer from the client's signed-in account (null when it is
 * not connected); the person's display name is the account's part before '@'.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;


public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	/** Sign-in is not rebuilt, so the activity types asked for are not kept. */
	public static final class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public Builder addActivityTypes(String... types) {
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			String account = client.getSignedInAccountName();
			if (account == null)
				return null;
			int at = account.indexOf('@');
			final String name = at > 0 ? account.substring(0, at) : account;
			return new Person() {
				@Override
				public String getDisplayName() {
					return name;
				}
			};
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.getSignedInAccountName();
		}
	}
}
