/*
 * Turns a raw JSON response string into an HttpResult, copying status, info and data; it marks
 * empty input with 999 and any parse failure with 998.
 */
package com.evlazo.client.util;

import android.text.TextUtils;

import com.evlazo.client.entity.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {
	public static HttpResult parseResult(String str) {
		// Parse的返回结果
		HttpResult result = new HttpResult();
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONObject json = new JSONObject(str);
				int status = json.getInt("status");
				result.setStatus(status);
				if(!json.isNull("info")){
				String info = json.getString("info");
				result.setInfo(info);
				}
				// data is kept as a string: an object is tried first, then an array; if it is
				// neither, the array call throws and the outer catch sets 998.
				if(!json.isNull("data")){
				  try {
					JSONObject object;
					object = json.getJSONObject("data");
					result.setData(object.toString());
				} catch (JSONException  e) {
			      JSONArray array = json.getJSONArray("data");
			      result.setData(array.toString());
				}
				}
			} else {
				result.setStatus(999);
				result.setInfo("网络错误,请检查网络");
			}
		} catch (Exception e) {
			result.setStatus(998);
			result.setInfo("解析错误，请检查接口");
		}
		return result;
	}
}
