/*
 * Static helpers used across screens, keeping no state between calls. They split and join strings
 * and JSON arrays, and parse hex colours. They also crop and scale bitmaps and read the device
 * model and brand. Others check phone numbers and emails and format epoch seconds as date text.
 */
package com.example.leshou;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;

/** 公用的字符串、图片和手机信息方法 */
public class MethodClass {

	// 按分隔符原样拆分，空字符串得到一个空元素
	public static String[] stringAnalytical(String string, String separator) {
		// Pattern.quote makes the separator literal, so "." or "|" split as plain characters. The
		// -1 limit keeps trailing empty pieces, so "a-b-" gives {"a","b",""}.
		return string.split(Pattern.quote(separator), -1);
	}

	public static int containsIndex(String[] array, String string) {
		for (int i = 0; i < array.length; i++) {
			// The first match wins, so duplicates report their lowest index.
			if (array[i].equals(string)) return i;
		}
		return -1;
	}

	public static int containsIndex(JSONArray array, String string) {
		for (int i = 0; i < array.length(); i++) {
			if (LSSendData.getJSONString(array, i).equals(string)) return i;
		}
		return -1;
	}

	public static String arrayAnalytical(JSONArray array, String separator) {
		StringBuilder string = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			if (i > 0) string.append(separator);
			string.append(LSSendData.getJSONString(array, i));
		}
		return string.toString();
	}

	// "FEC84F" 得到不透明的颜色
	public static int colorHex(String hex) {
		// With eight hex digits, Color.parseColor reads the first two as alpha.
		return Color.parseColor("#" + hex);
	}

	// 截取居中的正方形并缩放到 size
	public static Bitmap squareCenterImage(Bitmap bitmap, int size) {
		// Example: a 400x300 bitmap gives a side of 300 and a crop origin of (50, 0), then the
		// square is scaled to size x size.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String removeBlank(String string) {
		return string.replaceAll("\\s", "");
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits starting with 1. matches() tests the whole string, so spaces must be
		// stripped first, for example with removeBlank.
		return mobile.matches("1\\d{10}");
	}

	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	// 秒数转成时间文字，不是数字时返回空字符串
	public static String getStrTime(String seconds, String pattern) {
		if (!seconds.matches("\\d+")) return "";
		// Seconds are multiplied by 1000 for Date. The formatter uses the default time zone and
		// locale.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000L));
	}
}
