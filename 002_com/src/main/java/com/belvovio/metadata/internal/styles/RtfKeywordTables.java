package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.documents.words.internal.CodePageMap;

/**
 * Two-way lookup tables between RTF control words and integer codes. Each keyword is added once,
 * and the code it maps to is the value a reader stores and a writer turns back into that keyword.
 */
final class RtfKeywordTables 
{
	private static CodePageMap endnotePositions = new CodePageMap();
	private static CodePageMap endnoteAltPositions = new CodePageMap();
	private static CodePageMap footnoteRestarts = new CodePageMap();
	private static CodePageMap footnoteRestartsAlt = new CodePageMap();
	private static CodePageMap footnoteNumbering = new CodePageMap();
	private static CodePageMap endnoteNumbering = new CodePageMap();
	private static CodePageMap justification = new CodePageMap();
	private static CodePageMap unicodeCodes = new CodePageMap();
	static
	{
		endnotePositions.add("\\endnotes", 0);
		endnotePositions.add("\\enddoc", 3);
		endnotePositions.add("\\ftntj", 2);
		endnotePositions.add("\\ftnbj", 1);
		endnoteAltPositions.add("\\aendnotes", 0);
		endnoteAltPositions.add("\\aenddoc", 3);
		endnoteAltPositions.add("\\aftntj", 2);
		endnoteAltPositions.add("\\aftnbj", 1);
		footnoteRestarts.add("\\ftnrstpg", 2);
		footnoteRestarts.add("\\ftnrestart", 1);
		footnoteRestarts.add("\\ftnrstcont", 0);
		// The alternate restart table holds codes 1 and 0 only. It has no counterpart to the
		// page-restart entry in the main table.
		footnoteRestartsAlt.add("\\aftnrestart", 1);
		footnoteRestartsAlt.add("\\aftnrstcont", 0);
		footnoteNumbering.add("\\ftnnar", 0);
		footnoteNumbering.add("\\ftnnruc", 1);
		footnoteNumbering.add("\\ftnnrlc", 2);
		footnoteNumbering.add("\\ftnnauc", 3);
		footnoteNumbering.add("\\ftnnalc", 4);
		// Codes here are not contiguous. 5 to 8, 12, 13, 15 and 19 to 23 have no keyword, so a
		// code must go through getName rather than serve as a position.
		footnoteNumbering.add("\\ftnnchi", 9);
		footnoteNumbering.add("\\ftnnchosung", 25);
		footnoteNumbering.add("\\ftnncnum", 18);
		footnoteNumbering.add("\\ftnndbnum", 10);
		footnoteNumbering.add("\\ftnndbnumd", 11);
		footnoteNumbering.add("\\ftnndbnumt", 16);
		footnoteNumbering.add("\\ftnndbnumk", 17);
		footnoteNumbering.add("\\ftnndbar", 14);
		footnoteNumbering.add("\\ftnnganada", 24);
		footnoteNumbering.add("\\ftnngbnum", 26);
		footnoteNumbering.add("\\ftnngbnumd", 27);
		footnoteNumbering.add("\\ftnngbnuml", 28);
		footnoteNumbering.add("\\ftnngbnumk", 29);
		footnoteNumbering.add("\\ftnnzodiac", 30);
		footnoteNumbering.add("\\ftnnzodiacd", 31);
		footnoteNumbering.add("\\ftnnzodiacl", 32);
		// Endnote numbering repeats the footnote codes one for one. Only the keyword changes,
		// taking an "a" prefix, so the two lists must be changed together.
		endnoteNumbering.add("\\aftnnar", 0);
		endnoteNumbering.add("\\aftnnruc", 1);
		endnoteNumbering.add("\\aftnnrlc", 2);
		endnoteNumbering.add("\\aftnnauc", 3);
		endnoteNumbering.add("\\aftnnalc", 4);
		endnoteNumbering.add("\\aftnnchi", 9);
		endnoteNumbering.add("\\aftnnchosung", 25);
		endnoteNumbering.add("\\aftnncnum", 18);
		endnoteNumbering.add("\\aftnndbnum", 10);
		endnoteNumbering.add("\\aftnndbnumd", 11);
		endnoteNumbering.add("\\aftnndbnumt", 16);
		endnoteNumbering.add("\\aftnndbnumk", 17);
		endnoteNumbering.add("\\aftnndbar", 14);
		endnoteNumbering.add("\\aftnnganada", 24);
		endnoteNumbering.add("\\aftnngbnum", 26);
		endnoteNumbering.add("\\aftnngbnumd", 27);
		endnoteNumbering.add("\\aftnngbnuml", 28);
		endnoteNumbering.add("\\aftnngbnumk", 29);
		endnoteNumbering.add("\\aftnnzodiac", 30);
		endnoteNumbering.add("\\aftnnzodiacd", 31);
		endnoteNumbering.add("\\aftnnzodiacl", 32);
		// Only two justification keywords exist, mapped to 0 and 1.
		justification.add("\\jexpand", 0);
		justification.add("\\jcompress", 1);
		// Keys here are four-character hex strings, not control words. They are looked up as
		// given.
		unicodeCodes.add("0000", 6);
		unicodeCodes.add("feff", 1);
		unicodeCodes.add("fdff", 2);
		unicodeCodes.add("faff", 3);
		unicodeCodes.add("fbff", 4);
		unicodeCodes.add("ffff", 5);
		unicodeCodes.add("fcff", 7);
	}

	/**
	 * Gets the endnote position code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getEndnotePosition(String keyword) { return endnotePositions.getIndex(keyword); }

	/**
	 * Gets the endnote position code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getEndnotePositionKeyword(Object code)
    {
        // A null code yields a null keyword. Any non-null value must be an Integer, or the cast
        // throws ClassCastException.
        if (code == null) return null;
        return endnotePositions.getName((Integer)code);
    }

	/**
	 * Gets the endnote position code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getEndnoteAltPosition(String keyword) { return endnoteAltPositions.getIndex(keyword); }

	/**
	 * Gets the endnote position code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getEndnoteAltPositionKeyword(Object code)
    {
        if (code == null) return null;
        return endnoteAltPositions.getName((Integer)code);
    }

	/**
	 * Gets the footnote restart code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getFootnoteRestart(String keyword) { return footnoteRestarts.getIndex(keyword); }

	/**
	 * Gets the footnote restart code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getFootnoteRestartKeyword(Object code)
    {
        if (code == null) return null;
        return footnoteRestarts.getName((Integer)code);
    }

	/**
	 * Gets the footnote restart code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getFootnoteRestartAlt(String keyword) { return footnoteRestartsAlt.getIndex(keyword); }

	/**
	 * Gets the footnote restart code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getFootnoteRestartAltKeyword(Object code)
    {
        if (code == null) return null;
        return footnoteRestartsAlt.getName((Integer)code);
    }

	/**
	 * Gets the footnote numbering code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getFootnoteNumbering(String keyword) { return footnoteNumbering.getIndex(keyword); }

	/**
	 * Gets the footnote numbering code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getFootnoteNumberingKeyword(Object code)
    {
        if (code == null) return null;
        return footnoteNumbering.getName((Integer)code);
    }

	/**
	 * Gets the endnote numbering code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getEndnoteNumbering(String keyword) { return endnoteNumbering.getIndex(keyword); }

	/**
	 * Gets the endnote numbering code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getEndnoteNumberingKeyword(Object code)
    {
        if (code == null) return null;
        return endnoteNumbering.getName((Integer)code);
    }

	/**
	 * Gets the justification code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getJustification(String keyword) { return justification.getIndex(keyword); }

	/**
	 * Gets the justification code.
	 *
	 * @param code The code.
	 * @return Keyword.
	 */
	static String getJustificationKeyword(int code) { return justification.getName(code); }

	/**
	 * Gets the unicode character code by keyword.
	 *
	 * @param keyword The keyword.
	 * @return Code.
	 */
	static int getUnicodeCode(String keyword) { return unicodeCodes.getIndex(keyword); }

	/**
	 * Gets the unicode character code.
	 *
	 * @param code The code.
	 * @return Sequence.
	 */
	static String getUnicodeKeyword(int code) { return unicodeCodes.getNameOrDefault(code, "0000"); }
	

}
