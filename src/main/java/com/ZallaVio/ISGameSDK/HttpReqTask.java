package com.ZallaVio.ISGameSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task sends one POST to the OAuth server. Builders add form fields before execute, and
 * doInBackground appends the device fields. onPostExecute stores any returned code and then hands
 * the response to the callback.
 */
class HttpReqTask extends AsyncTask<String, Integer, JSONObject> {
	private static String TAG = "HttpReqTask";
	/**
	 * Static, so every new task overwrites it and getCode reads the last one set. Before any task
	 * exists, getCode returns "".
	 */
	private static Context mContext;

	private BindingMethod mCallback;
	private List<NameValuePair> mPostData;

	private JSONObject RespData;
	private String _username;
	private String _password;

	private String mApiUrl = "";

	/**
	 * Create the request task.
	 *
	 * @param context
	 * @param callback
	 *            receives progress and result notifications
	 */
	public HttpReqTask(Context context, BindingMethod callback) {
		HttpReqTask.mContext = context;
		this.mCallback = callback;
		this.RespData = new JSONObject();
		this.mPostData = new ArrayList<>();
		ResourceIDHelper.Create(mContext);
	}

	/**
	 * Each line gets "\n" appended, so non-empty output always ends with a newline. On a read
	 * error it returns whatever was read up to that point.
	 */
	private String convertStreamToString(InputStream is) {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		final StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			IsLog.i(TAG, "Json解析失敗!");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				IsLog.i(TAG, "Json解析失敗!");
			}
		}
		return sb.toString();
	}

	private List<NameValuePair> addDeviceData(List<NameValuePair> pairs) {
		pairs.add(new BasicNameValuePair("device_id", Constants.ADVERTISING_ID));
		pairs.add( new BasicNameValuePair("mac", Constants.MAC));
		pairs.add( new BasicNameValuePair("imei", Constants.IMEI));
		pairs.add( new BasicNameValuePair("device", getDevice()));
		return pairs;
	}

	/**
	 * Get Code in Application's SharedPreferences
	 *
	 * @return stored code, "false" if none is stored, "" without a context.
	 */
	public static String getCode() {
		String code = "";
		if( mContext != null ) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			// "false" is a string default, not a boolean, so callers must compare against the
			// text.
			code = preferences.getString("code", "false");
		}
		IsLog.i(TAG, "code取出 :" + code);
		return code;
	}

	public String getDevice() {
		// Model "M1", product "p1", release "9" and SDK 28 give "Android,M1,p1,9,28".
		return "Android," + Build.MODEL + "," + Build.PRODUCT + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
	}

	private JSONObject getResponseJSON(HttpResponse httpResponse) {
		JSONObject jsonObject = null;
		HttpEntity entity = httpResponse.getEntity();

		if (entity != null) {
			try {
				InputStream instream = entity.getContent();
				String jsonString = convertStreamToString(instream);

				IsLog.i(TAG, "json response: " + jsonString);

				// A body that is not JSON throws JSONException here, and the method returns null.
				JSONObject parsed = new JSONObject(jsonString);
				instream.close();
				jsonObject = parsed;
			} catch (IllegalStateException | IOException e) {
				IsLog.i(TAG, "Json解析失敗!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonObject;
	}

	/**
	 * Saves the response code when it is neither empty nor "1".
	 *
	 * @return true if a code was saved
	 */
	private boolean isValid() {
		boolean status = false;
		JsonValid validator = new JsonValid(this.RespData);
		String code = validator.getValue("code");

		// Codes "" and "1" are not stored. Any other value overwrites the previously saved code.
		if (!"".equals(code) && !"1".equals(code)) {
			this.saveResponse(code);
			status = true;
		}
		return status;
	}

	private JSONObject postData(List<NameValuePair> values) {
		HttpClient httpclient = new DefaultHttpClient();
		// Query values are concatenated as they are. Locale.getDefault() prints in a form such as
		// "zh_TW".
		String apiUrl = Constants.SERVER_OAUTH + mApiUrl +"?client_id=" + Constants.CLIENT_ID + "&redirect_uri=" + Constants.REDIRECT_URI  + "&response_type=code&locale=" + Locale.getDefault();
		final HttpPost httppost = new HttpPost(apiUrl);

		IsLog.i(TAG, apiUrl);

		for (NameValuePair pairs : values) {
			// credentials are not written to the log
			boolean secret = "password".equals(pairs.getName()) || "access_token".equals(pairs.getName());
			IsLog.i(TAG, pairs.getName() + "=" + (secret ? "***" : pairs.getValue()));
		}

		try {
			httppost.setEntity(new UrlEncodedFormEntity(values));

			IsLog.i(TAG, "send post");
			HttpResponse httpResponse = httpclient.execute(httppost);
			// On any exception RespData keeps its previous value, which on a first call is the
			// empty object from the constructor.
			this.RespData = getResponseJSON(httpResponse);

		} catch (Exception e) {
			IsLog.i(TAG, "綁定失敗: 嘗試連接 GamePortal 失敗");
		}

		IsLog.i(TAG, "與 server 連線完畢!");
		return this.RespData;
	}

	private void saveResponse(String code) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("code", code);
		// commit writes synchronously. It runs on the main thread here, because isValid is called
		// from onPostExecute.
		editor.commit();
		IsLog.i(TAG, "code儲存: " + code);
	}

	/**
	 * login game account information that use username and password<br/>
	 *<br/>
	 * @param values : password or [username, password]<br/>
	 *               values.length = 1 :<br/>
	 *                  >> password<br/>
	 *               values.length = 2 :<br/>
	 *                  >> username, password
	 * @return this task
	 */
	public HttpReqTask addIsgameParameters(String... values) {
		// One value sends only a password, and two send username then password. Any other count
		// adds nothing.
		if(values.length == 1) {
			this.mPostData.add(new BasicNameValuePair("password", values[0]));
		} else if(values.length == 2) {
			this._username = values[0];
			this._password = values[1];

			this.mPostData.add(new BasicNameValuePair("username", this._username));
			this.mPostData.add(new BasicNameValuePair("password", this._password));
		}
		return this;
	}

	/**
	 * login 3rd party(fb/google... library) platform account information.<br/>
	 * <br/>
	 * @param values : [access_token, 3rd-party-appid] or [access_token, 3rd-party-appid, uid] or [access_token, 3rd-party-appid, username, password].<br/>
	 *               values.length = 2 :<br/>
	 *                  >> access_token, app_id.<br/>
	 *               values.length = 3 :<br/>
	 *                  >> access_token, app_id, uid.<br/>
	 *               values.length = 4 :<br/>
	 *                  >> access_token, app_id, username, password.<br/>
	 * @return this task
	 */
	public HttpReqTask addParty3rdParameters(String... values) {
		// At least two values are required, or an ArrayIndexOutOfBoundsException is thrown. Five
		// or more values add only the first two fields.
		String access_token = values[0];
		String party_3rd_appid = values[1];

		mPostData.add(new BasicNameValuePair("access_token", access_token));
		mPostData.add(new BasicNameValuePair("app_id", party_3rd_appid));

		if(values.length == 4) {
			mPostData.add(new BasicNameValuePair("username", values[2]));
			mPostData.add(new BasicNameValuePair("password", values[3]));
		} else if(values.length == 3) {
			mPostData.add(new BasicNameValuePair("uid", values[2]));
		}
		return this;
	}

	/**
	 * add key-value to the post data.
	 *
	 * @param key cmd name
	 * @param value param value.
	 * @return this task
	 */
	public HttpReqTask addPostData(String key, String value) {
		this.mPostData.add(new BasicNameValuePair(key, value));
		return this;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		IsLog.i(TAG, "start task~");

		// Device fields are appended on the worker thread, after all fields added by the builders.
		this.mPostData = addDeviceData(this.mPostData);
		return this.postData(this.mPostData);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		IsLog.i(TAG, "onPostExecute 驗證登入訊息，導向中...");

		// Runs before the callback, so a returned code is saved before done sees the response.
		this.isValid();

		this.mCallback.dismissProgressDialop();
		this.mCallback.done(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		this.mCallback.showProgressDialop();
	}

	/**
	 * Setting API Url See also {@link Constants}
	 *
	 * @param url Page URL
	 * @return this task
	 */
	public HttpReqTask setUrl(String url) {
		this.mApiUrl = url;
		return this;
	}
}
