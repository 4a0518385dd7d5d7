package com.ZallaVio.ISGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

class JsonValid{
	private String TAG = "JsonValid";
	/**
	 * Static, so each new JsonValid replaces the response seen by every instance.
	 */
	private static JSONObject RespData ;

	public JsonValid(JSONObject j)
	{
		RespData = j;
		// If j cannot be printed (for example null), RespData falls back to an empty object so
		// later has() calls work.
		try {
			IsLog.i(TAG, "JSON resp: " + RespData.toString());
		} catch (Exception e) {
			try {
				RespData = new JSONObject("{}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			IsLog.i(TAG, "json 無法解析");
		}
	}

	/**
	 * 解析 JSON 字串
	 * @param key 字串名稱
	 * @return 若字串存在則回字串,字串不存在回空字串
	 */
	private String parseString(String key){
		if(RespData.has(key)){
			try { return RespData.getString(key); } catch (JSONException e) { }
		}
		return "";
	}

	/**
	 * 解析 JSON 物件
	 * @param key 物件名稱
	 * @return 若物件存在則回傳該物件,若物件不存在則回傳空物件
	 */
	public JSONObject getObject(String key){
		if(RespData.has(key)){
			try { return RespData.getJSONObject(key); } catch (JSONException e) { }
		}
		return new JSONObject();
	}

	/*
	 * get value of json
	 */
	public String getValue(String key){
		IsLog.i(TAG, parseString(key));
		return parseString(key);
	}

	/**
	 * 判斷當前回應是否有效
	 * @return 若 valid 等於 true 回傳 true,反之回傳 false
	 */
	public boolean isValid(){
		// True only when "valid" reads as the string "true". A missing field gives false.
		boolean valid = false;
		if(RespData.toString() != null){
			try {
				String val = RespData.getString("valid");
				if("true".equals(val)){
					valid = true;
				}
			} catch (JSONException e) { }
		}
		return valid;
	}

	/*
	 * 獲取 code
	 * @return code
	 */
	public String Code()
	{
		// Returns null for an invalid response, but "" for a valid one without code.
		if(!isValid())
		{
			return null;
		}
		return parseString("code");
	}

}
