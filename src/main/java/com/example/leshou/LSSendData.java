/*
 * Builds JSON requests tagged with a numeric case code from LSState, posts each one as a single
 * form field to a fixed server endpoint, and hands the reply text back to the caller's Handler as
 * a Message. serverData adds the code, starts the asynchronous post and then empties the caller's
 * object. The callbacks pass what=1 with the response body, or what=0 on failure, to parsingData,
 * then close the loading screen if one is open. Most other methods are JSON helpers that catch
 * JSONException, log it, and fall back to "", {} or [], so callers get empty values instead of
 * exceptions. Nested objects and arrays are stored as their text and parsed again when read.
 */
package com.example.leshou;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSSendData {
	public static String SERVICEPATH = "https://app.service.example/";
	public static String PARAMPATH = "/leshou/excel/leshou.php";//参数

	/**
	 * A key starting with "/" is treated as relative and prefixed with SERVICEPATH; any other key,
	 * such as a full URL, is returned unchanged. key must not be null.
	 */
	public static String getServicePath(String key) {
		return key.startsWith("/") ? SERVICEPATH + key : key;
	}

	protected static final String ACTIVITY_TAG = "LSSendData";
	static Throwable e;
	
	/**
	 * Shared LSTitleBar instance; myData uses it to store a preference value.
	 */
	protected static LSTitleBar titleBar = new LSTitleBar();
	
	/**
	 * Each constant carries the caseid sent to the server, which screens such as MainActivity read
	 * back to route replies. toString gives the code as digits, so "" + getAllow is "1".
	 */
	public enum LSState {

		getAllow(1), getGiftList(2)

		, sendScrapInfo(3), getScrapDanList(4), sendCourierInfo(5), getMyGiftList(6)

		, getUsedBrandList(7), getUsedDataList(8), sendUsedInfo(9), getUsedDanList(10)

		, sendRegister(11), sendLogin(12), sendCity(13), getCityList(14)

		, getCity(15), getUpDoorCity(16), checkRegister(17), sendCancelInfo(18)

		, updataUser(19) // 保存、修改用户信息

		, sendActive(20), getActiveListResult(21), sendActiveInfo(22), getActiveDanList(23)

		, checkForget(24), updataPass(25), getAreaListResult(26), sendBankList(27)

		, getBankListResult(28), getScrapKindResult(29), getADListResult(30), getMailInfoResult(31)

		, getBaobei(32)

		;
		/**
		 * Codes run 1 to 32 and are distinct, so getState can match at most one constant.
		 */
		private int nCode;

		private LSState(int _nCode) {

			this.nCode = _nCode;

		}

		@Override
		public String toString() {

			return String.valueOf(this.nCode);

		}

		public int toInt() {

			return this.nCode;

		}

		// 通过code取状态，找不到时返回null
		public static LSState getState(int code) {

			// Linear scan over values(); an unknown code such as 0 or 33 falls through to null.
			for (LSState mstate : LSState.values()) {

				if (mstate.toInt() == code) {

					return mstate;

				}

			}

			return null;

		}

	}

	/**
	 * True for null or for any zero-length string; the length check covers every empty string.
	 */
	public static boolean isNullEmpty(String str) {
		return str == null || str == "" || str.length() <= 0;
	}

	// 附加caseid后发送到服务器，结果通过handler返回
	public static void serverData(Handler handler, LSState mstate, JSONObject dd) {
		// For example, getAllow puts caseid 1; put replaces any caseid already in dd.
		int caseid = mstate.nCode;

		try {
			dd.put("caseid", caseid);
			LSTitleBar.Logg("SendData:" + dd.toString());
			sendDataSourcePost(dd.toString(), handler);
			// The request text was already built, so emptying dd here does not change what is
			// sent; the caller's object comes back with no keys.
			clearJSONData(dd);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/*
	 * 清除一级JSON所有数据
	 */
	public static JSONObject clearJSONData(JSONObject jsonData) {
		// Keys are collected first and removed afterwards, so the object is not changed while its
		// key iterator is still in use.
		Iterator<?> ito = jsonData.keys();
		ArrayList<String> key_arr = new ArrayList<String>();
		for (; ito.hasNext();) {
			String key = ito.next().toString();
			key_arr.add(key);
		}
		for (String key : key_arr) {
			jsonData.remove(key);
		}
		return jsonData;
	}

	/*
	 * 清除一级JSONArray所有数据
	 */
	public static JSONArray clearJSONData(JSONArray jsonArrayData) {
		// Returns a new empty array and leaves the passed array as it is, so callers must use the
		// return value.
		return formatJSONArray("[]");
	}

	/*
	 * 清除一级JSONArray中的某个对象
	 */
	public static JSONArray clearJSONData(JSONArray jsonArrayData, Object str) {
		// Keeps only entries whose text differs from str.toString(); for example, ["a","b","a"]
		// with "a" gives ["b"]. Kept entries are put back as strings, so 1 becomes "1". A null str
		// throws.
		JSONArray newJsonArray = new JSONArray();
		for (int i = 0; i < jsonArrayData.length(); i++) {
			if (getJSONString(jsonArrayData, i).equals(str.toString())) {
			} else {
				newJsonArray.put(getJSONString(jsonArrayData, i));
			}
		}
		return newJsonArray;
	}

	/*
	 * 获取一级JSON所有的key
	 */
	public static String[] keyJSONObject(JSONObject jsonData) {
		Iterator<?> ito = jsonData.keys();
		ArrayList<String> key_arr = new ArrayList<String>();
		for (; ito.hasNext();) {
			String key = ito.next().toString();
			key_arr.add(key);
		}

		// An English Collator orders keys alphabetically regardless of case, so "apple" sorts
		// before "Banana", unlike plain String order.
		Collator cmp = Collator.getInstance(Locale.ENGLISH);
		String[] strings = key_arr.toArray(new String[key_arr.size()]);
		Arrays.sort(strings, cmp);
		return strings;
	}

	/*
	 * 将JSON的字符串转换成JSONObject对象， 若转换失败表示JSON字符串格式没对，返回 “{}”的JSONObject对象。
	 */
	public static JSONObject formatJSONObject(String jsonString) {
		JSONObject tmp;
		try {
			tmp = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LSTitleBar.Logg("字符串格式成JSONObject对象失败");
			// "{}" always parses, so a bad input yields an empty object rather than null.
			tmp = formatJSONObject("{}");
		}
		return tmp;
	}

	/*
	 * 将JSON的字符串转换成JSONArray对象， 若转换失败表示JSON字符串格式没对，返回 “[]”的JSONArray对象。
	 */
	public static JSONArray formatJSONArray(String jsonString) {
		JSONArray tmp;
		try {
			tmp = new JSONArray(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			LSTitleBar.Logg("字符串格式成JSONArray对象失败");
			tmp = formatJSONArray("[]");
		}
		return tmp;
	}

	/*
	 * 获取JSONObject 字符串
	 */
	public static String getJSONString(JSONObject jsonObject) {
		return jsonObject.toString();
	}

	/*
	 * 获取JSONArray 字符串
	 */
	public static String getJSONString(JSONArray jsonArray) {
		return jsonArray.toString();
	}

	/*
	 *  获取JSONObject 中Value<String> 字符串
	 */
	public static String getJSONString(JSONObject jsonObject, String key) {
		String tmp;
		try {
			// A missing key is caught and yields "", so callers can compare the result without a
			// null check.
			tmp = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			LSTitleBar.Logg("getJSONString方法:获取JSONObject : " + key + "值失败");
			tmp = "";
		}
		return tmp;

	}

	/*
	 * 获取JSONArray 中Value<String> 字符串
	 */
	public static String getJSONString(JSONArray jsonArray, int index) {
		String tmp;
		try {
			tmp = jsonArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
			LSTitleBar.Logg("getJSONString方法:获取jsonArray : " + index + "值失败");
			tmp = "";
		}
		return tmp;

	}

	/*
	 * 获取JSONArray的key的Value 字符串
	 */
	public static String getJSONString(JSONArray jsonArray, int index,
			String key) {
		// Parses the element at index as an object, then reads key. Each step falls back to empty,
		// so a missing element gives "".
		return getJSONString(getJSONObject(jsonArray, index), key);
	}

	/*
	 * 获取JSONArray 中JSONObject 对象
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		// Reads the element as text and parses it again. This is how objects stored as strings by
		// putJSONArray are read back.
		return formatJSONObject(getJSONString(jsonArray, index));
	}

	/*
	 * 获取JSONObject 中key的JSONObject 对象
	 */
	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		return formatJSONObject(getJSONString(jsonObject, key));
	}

	/*
	 * 获取JSONArray中的key的JSONObject 对象
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index,
			String key) {
		return getJSONObject(getJSONObject(jsonArray, index), key);
	}

	/*
	 * 获取JSONObject 中key的JSONArray 对象
	 */
	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		// Counterpart of putJSONObject with a JSONArray: the stored text is parsed back into an
		// array, or [] if it is missing or malformed.
		return formatJSONArray(getJSONString(jsonObject, key));
	}

	/*
	 * 获取JSONArray中的key的JSONArray 对象
	 */
	public static JSONArray getJSONArray(JSONArray jsonArray, int index,
			String key) {
		return getJSONArray(getJSONObject(jsonArray, index), key);
	}

	/*
	 * 获取JSONArray 中JSONArray 对象
	 */
	public static JSONArray getJSONArray(JSONArray jsonArray, int index) {
		return formatJSONArray(getJSONString(jsonArray, index));
	}

	/*
	 * 向JSONObject 对象添加 String 数据
	 */
	public static void putJSONObject(JSONObject jsonObject, String jsonKey,
			String jsonValue) {
		try {
			// On failure the error is logged and the object is left without the key.
			jsonObject.put(jsonKey, jsonValue);
		} catch (JSONException e) {
			e.printStackTrace();
			LSTitleBar.Logg("jsonObject添加String数据失败:" + jsonKey + ":" +jsonValue);
		}
	}

	/*
	 * 向JSONObject 对象添加 int 数据
	 */
	public static void putJSONObject(JSONObject jsonObject, String jsonKey,
			int snumColor) {
		// The int is stored as its decimal string, e.g. 5 becomes "5", and is read back with
		// getJSONString.
		putJSONObject(jsonObject, jsonKey, snumColor + "");
	}

	/*
	 * 向JSONObject 对象添加 JSONArray 数据
	 */
	public static void putJSONObject(JSONObject jsonObject, String jsonKey,
			JSONArray jsonValue) {
		try {
			// Stores the array's text rather than the array itself; getJSONArray(JSONObject, key)
			// parses it again.
			jsonObject.put(jsonKey, getJSONString(jsonValue));
		} catch (JSONException e) {
			e.printStackTrace();
			LSTitleBar.Logg("jsonObject添加JSONArray数据失败:" + jsonKey + ":" +jsonValue);

		}
	}

	/*
	 * 向JSONObject 对象添加 JSONObject 数据
	 */
	public static void putJSONObject(JSONObject jsonObject, String jsonKey,
			JSONObject jsonValue) {
		try {
			jsonObject.put(jsonKey, getJSONString(jsonValue));
		} catch (JSONException e) {
			e.printStackTrace();
			LSTitleBar.Logg("jsonObject添加JSONObject数据失败:" + jsonKey + ":" +jsonValue);

		}
	}

	/*
	 * 向向JSONArray 对象添加 String 数据
	 */
	public static void putJSONArray(JSONArray jsonArray, int index,
			String jsonValue) {
		try {
			// Replaces the value at index, or pads the array with nulls up to index when it is
			// past the end. A negative index is caught and only printed, not logged through Logg.
			jsonArray.put(index, jsonValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 向JSONArray 对象添加 int 数据
	 */
	public static void putJSONArray(JSONArray jsonArray, int index,
			int jsonValue) {
		putJSONArray(jsonArray, index, jsonValue + "");
	}

	/*
	 * 向JSONArray 对象添加 JSONObject 数据
	 */
	public static void putJSONArray(JSONArray jsonArray, int index,
			JSONObject jsonValue) {
		try {
			// The object is stored as text, so getJSONObject(JSONArray, index) is needed to read
			// it back as an object.
			jsonArray.put(index, getJSONString(jsonValue));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 向JSONArray 对象添加 JSONArray 数据
	 */
	public static void putJSONArray(JSONArray jsonArray, int index,
			JSONArray jsonValue) {
		try {
			jsonArray.put(index, getJSONString(jsonValue));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 服务器返回data数据，交给发出该请求的handler
	public static void parsingData(String data, int keyCode, Handler mhandler) {
		// The receiver tells outcomes apart by message.what and reads the text from the Bundle key
		// "json". sendMessage runs the receiver on the handler's own thread.
		LSTitleBar.Logg("服务器数据:" + data + "数据状态:" + keyCode);
		Message message = mhandler.obtainMessage();
		message.what = keyCode;
		Bundle bundle = new Bundle();// 存放数据
		bundle.putString("json", data);
		message.setData(bundle);
		mhandler.sendMessage(message);
	}

	// 发送数据
	private static void sendDataSourcePost(final String string, final Handler mhandler) {

		// A new client is created for each request; the whole JSON text travels in the single
		// "deviceinfo" parameter.
		AsyncHttpClient client = new AsyncHttpClient();
		String path = getServicePath(PARAMPATH);
		RequestParams params = new RequestParams();
		params.put("deviceinfo", string);

		client.post(path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String result = new String(responseBody);
				parsingData(result, 1, mhandler);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the handler gets what=0 with the request JSON itself, which still
				// holds the caseid added by serverData.
				parsingData(string, 0, mhandler);
				finish();
			}

			// Called on both outcomes; it does nothing when no LSLoading screen is open.
			public void finish() {
				if (LSLoading.instance != null) {
					LSLoading.instance.finish();
				}
			}

		});

	}

	/**
	 * Stores a fixed comma-separated list of quoted key:value pairs under the preference key
	 * "myData".
	 */
	static public void myData() {
		String value = "'name':'张三'," + "'phone':'13800000000'," + "'diqu':'广东-深圳-南山区',"
				+ "'address':'示例大厦101室'," + "'Sheng':'广东'," + "'City':'深圳',"
				+ "'Area':'南山区'," + "'icon':''," + "'nickname':''";

		titleBar.NSUserDefaults("myData", value);

	}
    /**
     * An instance method, unlike the rest of the class. It returns false for a null context or
     * when there is no active network; otherwise it returns that network's availability.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
