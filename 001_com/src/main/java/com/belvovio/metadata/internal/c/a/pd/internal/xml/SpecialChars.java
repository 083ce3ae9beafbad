/*
 * Holds named text characters as constants for static use: most are one-character strings given as
 * Unicode escapes, two are char values, and BulletString and DegreeString are built at class load
 * from chars through CharHelper.charToString.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;

public class SpecialChars
{
	public static final String PrivateUse1 = "\uF022";
	public static final String PrivateUse2 = "\uF038";
	public static final String PrivateUse3 = "\uf02a";
	public static final String Currency = "\u00A4";
	public static final String Pilcrow = "\u00B6";
	public static final String NonBreakingHyphen = "\u2011";
	public static final String UnitSeparator = "\u001F";

	public static final String EmDash = "\u2014";
	public static final String EnDash = "\u2013";
	public static final String EmSpace = "\u2003";
	public static final String EnSpace = "\u2002";
	public static final String FourPerEmSpace = "\u2005";
	public static final String NoBreakSpace = "\u00A0";
	public static final String ZeroWidthJoiner = "\u200D";
	public static final String ZeroWidthNonJoiner = "\u200C";
	public static final char DegreeSign = 176;
	public static final char Bullet = '\u2219';
	public static final String BulletString = CharHelper.charToString('\u2219');
	public static final String DegreeString = CharHelper.charToString('\u00b0');
}
