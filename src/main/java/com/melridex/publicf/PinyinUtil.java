package com.melridex.publicf;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin for the search boxes of the city, venue and store lists.
 */
public final class PinyinUtil {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Appends the pinyin of in to out, lower-cased, with the syllables run together and other
	 * characters kept: 重庆 gives "chongqing" (polyphones are read by word), "Wuhan 1" gives
	 * "wuhan 1". Returns true when in holds Chinese characters; callers then match the raw text
	 * and use the pinyin only for queries typed in Latin letters.
	 */
	public static boolean toPinyin(String in, StringBuffer out) {
		boolean chinese = false;
		for (int i = 0; i < in.length(); i++) {
			if (PinyinHelper.toHanyuPinyinStringArray(in.charAt(i)) != null) {
				chinese = true;
				break;
			}
		}
		try {
			out.append(PinyinHelper.toHanYuPinyinString(in, FORMAT, "", true).toLowerCase());
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// not reached: tone marks are not asked for
			out.append(in.toLowerCase());
		}
		return chinese;
	}
}
