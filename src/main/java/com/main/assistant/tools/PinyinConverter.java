/*
 * Converts text to pinyin by joining the target string of each token that the HanziToPinyin
 * library returns. A single instance is created eagerly and shared.
 */
package com.main.assistant.tools;

import com.easemob.util.HanziToPinyin;

/**
 * 汉字转拼音
 */
public class PinyinConverter {
	private static PinyinConverter instance = new PinyinConverter();

	public static PinyinConverter getInstance() {
		return instance;
	}

	public String toPinyin(String text) {
		// Tokens are appended with no separator, so several characters come out as one
		// run-together word.
		StringBuilder pinyin = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(text)) {
			pinyin.append(token.target);
		}
		return pinyin.toString();
	}
}
