/*
 * Lists script categories, ending with LATIN; copyValues returns a fresh copy of the constants in
 * declaration order, so changing it leaves later calls unaffected.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts;

public enum UnicodeScript {
	CJK,
	ARABIC,
	THAI,
	HINDI,
	TAMIL,
	TELUGU,
	TIBET,
	MONGOL,
	ETHIOPIC,
	SYRIAC,
	THAANA,
	ARMENIAN,
	GEORGIAN,
	SUPERSCRIPT,
	SUBSCRIPT,
	LAO,
	KHMER,
	THAI_EXTRA,
	HIRAGANA,
	KATAKANA,
	YI_SYLLABLES,
	CHEROKEE,
	CANADIAN_ABORIGINAL,
	HANGUL_JAMO,
	FULLWIDTH,
	BENGALI,
	GUJARATI,
	KANNADA,
	MALAYALAM,
	ORIYA,
	SINHALA,
	HANGUL_SYLLABLES,
	HIGH_AND_LOW_SURROGATES,
	LATIN;

	public static UnicodeScript[] copyValues() {
		return values().clone();
	}
}
