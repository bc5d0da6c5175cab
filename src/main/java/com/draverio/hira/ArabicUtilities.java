package com.draverio.hira;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Turns Arabic letters into their joined presentation forms, so that the text shows joined with
 * the custom font; other characters, HTML tags among them, pass unchanged.
 */
public class ArabicUtilities {

	private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);

	/**
	 * Shapes letters only; digits, Latin text and HTML tags come back as they were.
	 */
	public static String reshape(String text) {
		try {
			return SHAPING.shape(text);
		} catch (ArabicShapingException e) {
			// Text the shaper rejects comes back unshaped, so callers never see the exception.
			return text;
		}
	}

	/**
	 * Identical to reshape.
	 */
	public static String reshapeSentence(String sentence) {
		return reshape(sentence);
	}
}
