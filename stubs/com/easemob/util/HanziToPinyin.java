/*
 * Stand-in for the Easemob IM SDK 2.x's HanziToPinyin: splits a text into tokens, turning each
 * Chinese character into its (first) pinyin reading through pinyin4j. Runs of Latin characters
 * stay one token; whitespace separates tokens; other characters are kept as they are.
 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * Here a Token has no type field, unlike the SDK's Token, which marks LATIN, PINYIN or
	 * UNKNOWN.
	 */
	public static class Token {
		public String source;
		public String target;

		Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c < 256 && !Character.isWhitespace(c)) {
				latin.append(c);
				continue;
			}
			addLatin(tokens, latin);
			if (Character.isWhitespace(c)) {
				continue;
			}
			String[] readings;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			String source = String.valueOf(c);
			tokens.add(new Token(source, readings != null && readings.length > 0 ? readings[0] : source));
		}
		addLatin(tokens, latin);
		return tokens;
	}

	private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			tokens.add(new Token(latin.toString(), latin.toString()));
			latin.setLength(0);
		}
	}
}
