/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. Google
 * sign-in is not rebuilt: connect() signs in the account that the system property google.account
 * names (read when the connection completes) and reports onConnected; with no account set it
 * reports onConnectionFailed with SIGN_IN_REQUIRED and the system's account chooser as the
 * resolution (the player's pick is not rebuilt: set google.account, then answer the activity
 * result). A google.services.status other than 0 fails with that code and no resolution.
 * Reports are posted to the main looper, like the services' asynchronous connection.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private int state = DISCONNECTED;
	/** Counts connect and disconnect calls, so a disconnect drops a connection still under way. */
	private int attempt;
	private String accountName;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public void connect() {
		if (state != DISCONNECTED)
			return;
		state = CONNECTING;
		final int mine = ++attempt;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mine == attempt)
					finishConnecting();
			}
		});
	}

	private void finishConnecting() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		String account = System.getProperty("google.account");
		if (status == ConnectionResult.SUCCESS && account != null && !account.isEmpty()) {
			accountName = account;
			state = CONNECTED;
			for (ConnectionCallbacks c : callbacks)
				c.onConnected(null);
			return;
		}
		state = DISCONNECTED;
		ConnectionResult result;
		if (status != ConnectionResult.SUCCESS) {
			result = new ConnectionResult(status, null);
		} else {
			Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"},
					null, null, null, null);
			result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser);
		}
		for (OnConnectionFailedListener l : failedListeners)
			l.onConnectionFailed(result);
	}

	public void disconnect() {
		attempt++;
		state = DISCONNECTED;
		accountName = null;
	}

	public boolean isConnected() {
		return state == CONNECTED;
	}

	public boolean isConnecting() {
		return state == CONNECTING;
	}

	/** Stand-in only (the Plus stand-in reads it): the signed-in account, null when not connected. */
	public String getSignedInAccountName() {
		return accountName;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
