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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class PlusOptions {
		private final List<String> activityTypes;

		private PlusOptions(List<String> activityTypes) {
			this.activityTypes = activityTypes;
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			private final List<String> activityTypes = new ArrayList<String>();

			public Builder addActivityTypes(String... types) {
				activityTypes.addAll(Arrays.asList(types));
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions(new ArrayList<String>(activityTypes));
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
