/*
 * Indexes each entry with its toneless pinyin and its pinyin initials via pinyin4j, and matches a
 * lower-cased token against those three forms. setIndex must run before match, and each call
 * replaces the previous index.
 */
package com.example.leshou;

import android.content.Context;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** 按文字、拼音或拼音首字母查找条目，如 "fz" 找到 福州 */
public class SearchEngine {
	// 每个条目: {原文, 拼音, 拼音首字母}
	private final ArrayList<String[]> index = new ArrayList<String[]>();

	/**
	 * Runs the callback at once on the calling thread.
	 */
	public static void prepare(Context context, Runnable afterPrepare) {
		afterPrepare.run();
	}

	public void setIndex(ArrayList<String> entries) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		index.clear();
		for (String entry : entries) {
			StringBuilder pinyin = new StringBuilder(), initials = new StringBuilder();
			for (char c : entry.toLowerCase().toCharArray()) {
				String[] readings = null;
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
				}
				// A character with no pinyin reading, such as a digit or a Latin letter, is kept
				// as it is. For a character with several readings, only the first reading is
				// indexed.
				String reading = readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
				pinyin.append(reading);
				initials.append(reading.charAt(0));
			}
			index.add(new String[] { entry, pinyin.toString(), initials.toString() });
		}
	}

	// 没有 token 时返回 null，表示不筛选
	public ArrayList<String> match(String token) {
		if (token == null || token.length() == 0) return null;
		token = token.toLowerCase();
		ArrayList<String> found = new ArrayList<String>();
		for (String[] entry : index) {
			// The original text matches anywhere, but pinyin and initials only from their start.
			// So "州" finds 福州 and 广州, and "fz" finds 福州 by its initials.
			if (entry[0].toLowerCase().contains(token) || entry[1].startsWith(token) || entry[2].startsWith(token)) {
				found.add(entry[0]);
			}
		}
		return found;
	}
}
