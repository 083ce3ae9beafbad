/*
 * Holds two-way tables between RTF control words and integer codes for endnote placement, footnote
 * restart, footnote numbering and justification, plus one table keyed by four-character strings.
 * Each table is filled once in the static initializer. The ...Code methods turn a string into its
 * code through KeywordMap.indexOf, and the ...Keyword methods go from a code back to a string
 * through the same map.
 */
package com.belvovio.metadata.internal.rtf2;

import com.belvovio.metadata.internal.rtf2.internal.KeywordMap;

final class RtfKeywords
{
	/**
	 * Each alternate table reuses its main table's codes, with an "a" after the backslash.
	 */
	private static KeywordMap endnotePlacementKeywords = new KeywordMap();
	private static KeywordMap alternateEndnotePlacementKeywords = new KeywordMap();
	private static KeywordMap footnoteRestartKeywords = new KeywordMap();
	private static KeywordMap alternateFootnoteRestartKeywords = new KeywordMap();
	private static KeywordMap footnoteNumberingKeywords = new KeywordMap();
	private static KeywordMap alternateFootnoteNumberingKeywords = new KeywordMap();
	private static KeywordMap justificationKeywords = new KeywordMap();
	private static KeywordMap unicodeMarkerCodes = new KeywordMap();

	static
	{
		// Keys include the leading backslash: the Java literal "\\endnotes" is the text \endnotes,
		// so lookups must pass the control word with it. Codes are unique within each table, so
		// each code belongs to exactly one keyword there.
		endnotePlacementKeywords.put( "\\endnotes", 0 );
		endnotePlacementKeywords.put( "\\enddoc", 3 );
		endnotePlacementKeywords.put( "\\ftntj", 2 );
		endnotePlacementKeywords.put( "\\ftnbj", 1 );

		alternateEndnotePlacementKeywords.put( "\\aendnotes", 0 );
		alternateEndnotePlacementKeywords.put( "\\aenddoc", 3 );
		alternateEndnotePlacementKeywords.put( "\\aftntj", 2 );
		alternateEndnotePlacementKeywords.put( "\\aftnbj", 1 );

		footnoteRestartKeywords.put( "\\ftnrstpg", 2 );
		footnoteRestartKeywords.put( "\\ftnrestart", 1 );
		footnoteRestartKeywords.put( "\\ftnrstcont", 0 );

		// This table has only codes 1 and 0. Code 2, which the main table stores for "\\ftnrstpg",
		// has no alternate keyword here.
		alternateFootnoteRestartKeywords.put( "\\aftnrestart", 1 );
		alternateFootnoteRestartKeywords.put( "\\aftnrstcont", 0 );

		// Words that share a prefix are separate entries, so a key must be the whole control word:
		// "\\ftnndbnum" is stored with 10 and "\\ftnndbnumd" with 11.
		footnoteNumberingKeywords.put( "\\ftnnar", 0 );
		footnoteNumberingKeywords.put( "\\ftnnruc", 1 );
		footnoteNumberingKeywords.put( "\\ftnnrlc", 2 );
		footnoteNumberingKeywords.put( "\\ftnnauc", 3 );
		footnoteNumberingKeywords.put( "\\ftnnalc", 4 );
		footnoteNumberingKeywords.put( "\\ftnnchi", 9 );
		footnoteNumberingKeywords.put( "\\ftnnchosung", 25 );
		footnoteNumberingKeywords.put( "\\ftnncnum", 18 );
		footnoteNumberingKeywords.put( "\\ftnndbnum", 10 );
		footnoteNumberingKeywords.put( "\\ftnndbnumd", 11 );
		footnoteNumberingKeywords.put( "\\ftnndbnumt", 16 );
		footnoteNumberingKeywords.put( "\\ftnndbnumk", 17 );
		footnoteNumberingKeywords.put( "\\ftnndbar", 14 );
		footnoteNumberingKeywords.put( "\\ftnnganada", 24 );
		footnoteNumberingKeywords.put( "\\ftnngbnum", 26 );
		footnoteNumberingKeywords.put( "\\ftnngbnumd", 27 );
		footnoteNumberingKeywords.put( "\\ftnngbnuml", 28 );
		footnoteNumberingKeywords.put( "\\ftnngbnumk", 29 );
		footnoteNumberingKeywords.put( "\\ftnnzodiac", 30 );
		footnoteNumberingKeywords.put( "\\ftnnzodiacd", 31 );
		footnoteNumberingKeywords.put( "\\ftnnzodiacl", 32 );

		alternateFootnoteNumberingKeywords.put( "\\aftnnar", 0 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnruc", 1 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnrlc", 2 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnauc", 3 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnalc", 4 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnchi", 9 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnchosung", 25 );
		alternateFootnoteNumberingKeywords.put( "\\aftnncnum", 18 );
		alternateFootnoteNumberingKeywords.put( "\\aftnndbnum", 10 );
		alternateFootnoteNumberingKeywords.put( "\\aftnndbnumd", 11 );
		alternateFootnoteNumberingKeywords.put( "\\aftnndbnumt", 16 );
		alternateFootnoteNumberingKeywords.put( "\\aftnndbnumk", 17 );
		alternateFootnoteNumberingKeywords.put( "\\aftnndbar", 14 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnganada", 24 );
		alternateFootnoteNumberingKeywords.put( "\\aftnngbnum", 26 );
		alternateFootnoteNumberingKeywords.put( "\\aftnngbnumd", 27 );
		alternateFootnoteNumberingKeywords.put( "\\aftnngbnuml", 28 );
		alternateFootnoteNumberingKeywords.put( "\\aftnngbnumk", 29 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnzodiac", 30 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnzodiacd", 31 );
		alternateFootnoteNumberingKeywords.put( "\\aftnnzodiacl", 32 );

		justificationKeywords.put( "\\jexpand", 0 );
		justificationKeywords.put( "\\jcompress", 1 );

		// These keys are four-character strings without a backslash. Code 6 is stored for "0000",
		// the same string unicodeMarkerKeyword passes as its default.
		unicodeMarkerCodes.put( "0000", 6 );
		unicodeMarkerCodes.put( "feff", 1 );
		unicodeMarkerCodes.put( "fdff", 2 );
		unicodeMarkerCodes.put( "faff", 3 );
		unicodeMarkerCodes.put( "fbff", 4 );
		unicodeMarkerCodes.put( "ffff", 5 );
		unicodeMarkerCodes.put( "fcff", 7 );
	}

	/**
	 * Goes straight to KeywordMap.indexOf; for example, "\\ftnbj" is the key stored with 1 above.
	 */
	static int endnotePlacementCode( String key )
	{
		return endnotePlacementKeywords.indexOf( key );
	}

	/**
	 * Takes Object so a stored property value can be passed as is. Null returns null; any other
	 * value is cast to Integer, so a value of another type throws ClassCastException. For example,
	 * code 3 is the one stored for "\\enddoc".
	 */
	static String endnotePlacementKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return endnotePlacementKeywords.keyOf( (Integer)value );
	}

	static int alternateEndnotePlacementCode( String key )
	{
		return alternateEndnotePlacementKeywords.indexOf( key );
	}

	static String alternateEndnotePlacementKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return alternateEndnotePlacementKeywords.keyOf( (Integer)value );
	}

	static int footnoteRestartCode( String key )
	{
		return footnoteRestartKeywords.indexOf( key );
	}

	static String footnoteRestartKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return footnoteRestartKeywords.keyOf( (Integer)value );
	}

	static int alternateFootnoteRestartCode( String key )
	{
		return alternateFootnoteRestartKeywords.indexOf( key );
	}

	/**
	 * Null and cast handling matches endnotePlacementKeyword. Code 2 has no entry in this table.
	 */
	static String alternateFootnoteRestartKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return alternateFootnoteRestartKeywords.keyOf( (Integer)value );
	}

	static int footnoteNumberingCode( String key )
	{
		return footnoteNumberingKeywords.indexOf( key );
	}

	static String footnoteNumberingKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return footnoteNumberingKeywords.keyOf( (Integer)value );
	}

	static int alternateFootnoteNumberingCode( String key )
	{
		return alternateFootnoteNumberingKeywords.indexOf( key );
	}

	static String alternateFootnoteNumberingKeyword( Object value )
	{
		if( value == null )
		{
			return null;
		}
		return alternateFootnoteNumberingKeywords.keyOf( (Integer)value );
	}

	static int justificationCode( String key )
	{
		return justificationKeywords.indexOf( key );
	}

	/**
	 * Takes a primitive int, unlike the Object-based keyword methods, so there is no null check
	 * here.
	 */
	static String justificationKeyword( int value )
	{
		return justificationKeywords.keyOf( value );
	}

	static int unicodeMarkerCode( String key )
	{
		return unicodeMarkerCodes.indexOf( key );
	}

	/**
	 * Passes "0000" as the fallback to keyOrDefault; that is the same string stored for code 6.
	 */
	static String unicodeMarkerKeyword( int value )
	{
		return unicodeMarkerCodes.keyOrDefault( value, "0000" );
	}
}
