/*
 * Loads a word list once from app assets and masks every occurrence of each word in a text.
 * InitializationWork must run before filterInfo; until then the list is empty and text passes
 * through unchanged.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 敏感词过滤，词表在assets/tcy_sensitive_words.txt，每行一个词
 */
public class SensitiveWord {

	private static SensitiveWord instance;
	private ArrayList<String> words = new ArrayList<String>();

	public static SensitiveWord getInstance() {
		if (instance == null) {
			instance = new SensitiveWord();
		}
		return instance;
	}

	/**
	 * Builds into a local list and swaps it in at the end, so a read that fails partway still
	 * replaces the list with the lines read so far.
	 */
	public void InitializationWork(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
					"tcy_sensitive_words.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					list.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		words = list;
	}

	// 每个敏感词替换为同样个数的*
	public String filterInfo(String text) {
		for (String word : words) {
			// Turns word.length() NUL characters into asterisks, so a two-character word becomes
			// **. Words are applied in file order, so an earlier mask can stop a later overlapping
			// word from matching.
			text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
		}
		return text;
	}
}
