package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.words.styles.internal.DateTimeFactory;
import com.belvovio.metadata.internal.core.words.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.core.words.styles.internal.TypeCaster;

/** 
 RTF keyword lookup tables.
*/
final class RtfKeywordMaps
{
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap ptabLeaders;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap wrapKeywords;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap mathArguments;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap mailMergeMainTypes;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap mailMergeDataTypes;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap mailMergeDestinations;
	private static com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap textboxWrapKeywords;
	/**
	 * The order of these keys sets the slot order of the arrays that setFlagsBool returns.
	 */
	private static int[] flagKeys = new int[] { 1240, 1250, 1270 };
	private static final com.belvovio.metadata.internal.core.words.styles.internal.NameTable keywordTable;

	/** 
	 Resets border and spacing properties if <param name="brd" /> property 1120 is not set.
	 
	 @param props Paragraph properties.
	 @param brd Borders properties.
	*/
	static void resetIfNotSet(PropertySet props, PropertySet brd)
	{
		// Only when the right indent is positive and brd lacks 1120: clears brd's right indent and
		// both spacings of props.
		if (props.getIndentRight() > 0 && !brd.isSet(1120))
		{
			brd.setIndentRight(0);
			props.setSpacingBefore(0);
			props.setSpacingAfter(0);
		}
	}

	/** 
	 Returns an integer argument to RTF in 1/10000 units.
	*/
	static int toTenThousandths(double value)
	{
		// Truncates toward zero: 1.23456 gives 12345.
		return (int)(value * 10000);
	}

	/** 
	 Converts from an integer argument of RTF in 1/10000 units.
	*/
	static double fromTenThousandths(int value)
	{
		return value / 10000.0;
	}

	/** 
	 Divides by 20 and multiplies by 4.
	*/

	static double scaleFromTwentieths(int value)
	{
		// Example: 100 gives 100 / 20 * 4 = 20.0.
		return value / 20.0 * 4;
	}

	/** 
	 Divides by 4 and converts to an integer.
	*/
	static int scaleToQuarters(double value)
	{
		return TypeCaster.toInt(value / 4.0);
	}

	/** 
	 Converts from a date-time value to a YMDHM integer type of RTF.
	*/
	static int packDateTime(LicenseDate dateTime)
	{
		int result = 0;
		if (dateTime.getYear() >= 1900)
		{
			// Bit layout: minute in bits 0-5, hour 6-10, day 11-15, month 16-19, year minus 1900
			// in 20-28, day of week from bit 29. Years before 1900 pack to 0.
			result = result | dateTime.getMinute() | (dateTime.getHour() << 6) | (dateTime.getDay() << 11) | (dateTime.getMonth() << 16) | ((dateTime.getYear() - 1900) << 20) | (dateTime.getDayOfWeek() << 29);
		}
		return result;
	}

	/** 
	 Returns ptab keyword for specified value.
	 
	 @param value Value.
	 @return Keyword or empty string.
	*/
	static String getPtabLeaderKeyword(int value)
	{
		// An unknown value yields an empty string.
		return ptabLeaders.getKeyOrDefault(value, "");
	}

	/** 
	 Parses ptab keyword and returns its value.
	 
	 @param s Keyword.
	 @return Value.
	*/
	static int parsePtabLeader(String s)
	{
		// An unknown keyword yields 3, the value of \ptablnone.
		return ptabLeaders.getValueOrDefault(s, 3);
	}

	/** 
	 Builds RTF ptab keyword and its parameters.
	 
	 @param alignment Alignment.
	 @param relativeTo Relative to.
	 @return RTF string.
	*/
	static String buildPtabKeyword(int alignment, int relativeTo)
	{
		StringBuilder sb;
		// Produces e.g. "\pindtabql". relativeTo 0 picks "ind" and any other value "mar";
		// alignments other than 1 and 2 give "tabql".
		TypeCaster.append(sb = new StringBuilder(), "\\p");
		TypeCaster.append(sb, relativeTo == 0 ? "ind" : "mar");
		switch (alignment)
		{
			case 1:
				TypeCaster.append(sb, "tabqc");
				break;
			case 2:
				TypeCaster.append(sb, "tabqr");
				break;
			default:
				TypeCaster.append(sb, "tabql");
				break;
		}
		return sb.toString();
	}

	/** 
	 Returns ptab horizontal alignment for specified RTF keyword.
	 
	 @param keyword RTF keyword.
	 @return Horizontal alignment.
	*/
	static int parsePtabAlignment(String keyword)
	{
		// The keyword is a five-character prefix ("\pind" or "\pmar") followed by the alignment
		// name; anything shorter yields 0.
		if (keyword.length() < 5)
		{
			return 0;
		}

		// Same as substring(5): everything after the prefix.
		String cmd = keyword.substring(5,5+(0 + (keyword.length() - 5)));
		// Case numbers are positions in keywordTable, so reordering its names changes the results
		// here.
		switch (keywordTable.indexOf(cmd))
		{
			case 0: //tabqr
				return 2;
			case 1: //tabqc
				return 1;
			case 2: //tabql
			default:
				return 0;
		}
	}

	/** 
	 Returns ptab horizontal element for specified RTF keyword.
	 
	 @param keyword RTF keyword.
	 @return Horizontal element.
	*/
	static int parsePtabRelativeTo(String keyword)
	{
		if (keyword.length() < 5)
		{
			return 0;
		}

		// Only the five-character prefix is looked up; unknown prefixes yield 0.
		String span = keyword.substring(0, 5);
		switch (keywordTable.indexOf(span))
		{
			case 3: //pmar
				return 1;
			case 4: //pind
			default:
				return 0;
		}
	}

	static LicenseDate unpackDateTime(int datetime)
	{
		if (datetime == 0)
		{
			return LicenseDate.MIN_VALUE;
		}

		// Bits from 29 up (day of week) are ignored. 0 maps to MIN_VALUE, which matches
		// packDateTime's 0 for years before 1900.
		return DateTimeFactory.create(((datetime >> 20) & 0x1FF) + 1900, (datetime >> 16) & 0xF, (datetime >> 11) & 0x1F, (datetime >> 6) & 0x1F, datetime & 0x3F, 0, 0);
	}

	/** 
	 Divides by the 79/31 scale factor.
	*/
	static double divideByScale(int value)
	{
		return value / 2.5483870967741935;
	}

	/** 
	 Multiplies by the 79/31 scale factor.
	*/

	static int multiplyByScale(double value)
	{
		// Truncates toward zero, so divideByScale followed by this can come back one lower.
		return (int) (value * 2.5483870967741935);
	}

	/** 
	 Adds the character offset 0x3F.
	*/
	static int addCharOffset(int b)
	{
		return b + 0x3F;
	}

	/** 
	 Removes the character offset 0x3F.
	*/

	static int removeCharOffset(int i)
	{
		return i - 0x3F;
	}

	/** 
	 Sets the specified flags to false where they are not set yet.
	 
	 @param brd Border style.
	*/
	static void applyDefaultFlags(PropertySet brd)
	{
		// 1470 is forced to false only when it is not set at all; an existing value is kept.
		if (!brd.isSet(1470))
		{
			brd.set(1470, false);
		}

		setFlagsBool(brd, false);
	}

	/** 
	 Stores specified properties.
	 
	 @param brd Border style.
	 @return Stored properties.
	*/
	static int[] storeFlags(PropertySet brd)
	{
		// The array has one slot per flagKeys entry. A slot holds the key only if this call set
		// that key to true, otherwise 0.
		return setFlagsBool(brd, true);
	}

	/** 
	 Removes the listed properties from the specified border style.
	 
	 @param brd Border style.
	 @param snap List of properties.
	*/
	static void restoreFlags(PropertySet brd, int[] snap)
	{
		for (int i = 0; i < snap.length; i++)
		{
			brd.remove(snap[i]);
		}
	}

	/** 
	 Returns bool value specifying special keyword.
	 
	 @param keyword Keyword value
	 @return True if text is special keyword.
	*/
	static boolean isSpecialKeyword(int keyword)
	{
		// True for the carriage-return character or keyword 1085.
		if ((TypeCaster.isChar(keyword, 0x0d)) || (keyword == 1085))
		{
			return true;
		}

		return false;
	}

	/** 
	 Returns bool value specifying special keyword or character 1.
	 
	 @param token Token
	 @return True if token is special keyword or character 1.
	*/
	static boolean isSpecialToken(int token)
	{
		if ((isSpecialKeyword(token)) || (TypeCaster.isChar(token, 1)))
		{
			return true;
		}

		return false;
	}

	/** 
	 Returns bool value specifying character property flag.
	 
	 @param token Token
	 @return True if text if character property flag.
	*/
	static boolean isCharacterFlag(int token)
	{
		// Only the low byte is compared, so higher bits of the token do not matter.
		switch (token & 0xFF)
		{
			case 30:
			case 57:
			case 69:
			case 70:
			case 71:
			case 73:
			case 74:
			case 75:
			case 78:
			case 79:
			case 87:
				return true;
			default:
				return false;
		}
	}

	private static int[] setFlagsBool(PropertySet brd, boolean bval)
	{
		int[] flags = new int[flagKeys.length];
		for (int i = 0; i < flagKeys.length; i++)
		{
			int key = flagKeys[i];
			// Keys that brd already holds itself keep their value and leave their slot at 0.
			if (!brd.hasOwn(key))
			{
				flags[i] = key;
				brd.set(key, bval);
			}
		}
		return flags;
	}

	/** 
	 Initializes class data.
	*/
	static
	{
		ptabLeaders = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		ptabLeaders.add("\\ptabldot", 0);
		ptabLeaders.add("\\ptablminus", 1);
		ptabLeaders.add("\\ptablmdot", 2);
		ptabLeaders.add("\\ptablnone", 3);
		ptabLeaders.add("\\ptabluscore", 4);

		wrapKeywords = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		wrapKeywords.add("\\nowrap", 1);
		wrapKeywords.add("\\overlay", 3);
		wrapKeywords.add("\\wrapdefault", 0);
		wrapKeywords.add("\\wraparound", 2);
		wrapKeywords.add("\\wraptight", 4);
		wrapKeywords.add("\\wrapthrough", 5);

		mathArguments = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		mathArguments.add("\\mdeg", 7);
		mathArguments.add("\\mden", 11);
		mathArguments.add("\\me", 8);
		mathArguments.add("\\mlim", 16);
		mathArguments.add("\\mfName", 14);
		mathArguments.add("\\mnum", 12);
		mathArguments.add("\\msub", 24);
		mathArguments.add("\\msup", 25);

		mailMergeMainTypes = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		mailMergeMainTypes.add("\\mmmaintypecatalog", 8);
		mailMergeMainTypes.add("\\mmmaintypeenvelopes", 4);
		mailMergeMainTypes.add("\\mmmaintypelabels", 2);
		mailMergeMainTypes.add("\\mmmaintypeletters", 1);
		mailMergeMainTypes.add("\\mmmaintypeemail", 16);
		mailMergeMainTypes.add("\\mmmaintypefax", 32);

		mailMergeDataTypes = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		mailMergeDataTypes.add("\\mmdatatypeaccess", 1);
		mailMergeDataTypes.add("\\mmdatatypeexcel", 2);
		mailMergeDataTypes.add("\\mmdatatypeqt", 3);
		mailMergeDataTypes.add("\\mmdatatypeodbc", 4);
		mailMergeDataTypes.add("\\mmdatatypeodso", 5);
		mailMergeDataTypes.add("\\mmdatatypefile", 0);

		mailMergeDestinations = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		mailMergeDestinations.add("\\mmdestnewdoc", 0);
		mailMergeDestinations.add("\\mmdestprinter", 1);
		mailMergeDestinations.add("\\mmdestemail", 2);
		mailMergeDestinations.add("\\mmdestfax", 4);

		textboxWrapKeywords = new com.belvovio.metadata.internal.core.words.styles.internal.CodePageMap();
		textboxWrapKeywords.add("\\txbxtwno", 0);
		textboxWrapKeywords.add("\\txbxtwalways", 1);
		textboxWrapKeywords.add("\\txbxtwfirstlast", 2);
		textboxWrapKeywords.add("\\txbxtwfirst", 3);
		textboxWrapKeywords.add("\\txbxtwlast", 4);

		// Indices 0-2 are alignments, 3-4 ptab prefixes, 5-10 mail merge field types and 11-22
		// table conditions. The switches in this class refer to these positions.
		keywordTable = new com.belvovio.metadata.internal.core.words.styles.internal.NameTable("tabqr", "tabqc", "tabql", "\\pmar", "\\pind",
			"\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation", "\\mmfttypemapped", "\\mmfttypebarcode",
			"\\tscbandhorzodd", "\\tscbandvertodd", "\\tscbandhorzeven", "\\tscbandverteven", "\\tscfirstcol", "\\tscfirstrow",
			"\\tsclastcol", "\\tsclastrow", "\\tscnecell", "\\tscnwcell", "\\tscsecell", "\\tscswcell");
	}

	/** 
	 Returns integer code of RTF wrap keyword
	*/
	static int parseWrapKeyword(String keyword)
	{
		// Unlike most parsers here, no default is supplied for an unknown keyword.
		return wrapKeywords.getValue(keyword);
	}

	/** 
	 Returns RTF wrap keyword for integer code
	*/
	static String getWrapKeyword(int code)
	{
		return wrapKeywords.getKey(code);
	}

	/** 
	 Returns corresponding integer representation of the RTF mailmerge main type
	*/
	static int parseMailMergeMainType(String temp)
	{
		// An unknown main type yields 0, which has no keyword in the table.
		return mailMergeMainTypes.getValueOrDefault(temp, 0);
	}

	/** 
	 Returns corresponding integer representation of the RTF mailmerge code
	*/

	static int parseMailMergeDataType(String Varia)
	{
		// An unknown data type yields -1, kept apart from 0, which is \mmdatatypefile.
		return mailMergeDataTypes.getValueOrDefault(Varia, -1);
	}

	/** 
	 Returns MailMerge Destination
	*/

	static int parseMailMergeDestination(String Param)
	{
		// An unknown destination yields 0, the same as \mmdestnewdoc.
		return mailMergeDestinations.getValueOrDefault(Param, 0x0);
	}

	/** 
	 Returns integer representation of corresponding byte value
	*/

	static int parseMailMergeFieldType(String str)
	{
		switch (keywordTable.indexOf(str))
		{
			case 5: //\mmfttypenull
				return 0x1;
			case 6: //\mmfttypedbcolumn
				return 0x0;
			default:
				return 0x1;
		}
	}

	/** 
	 Returns corresponding RTF formatted MailMerge field
	*/

	static String getMailMergeFieldTypeKeyword(int code)
	{
		// Any code other than 0 is written as \mmfttypenull.
		switch (code)
		{
			case 0: //dbcolumn
				return "\\mmfttypedbcolumn";
			default: //null
				return "\\mmfttypenull";
		}
	}

	static int parseMathArgument(String str)
	{
		return mathArguments.getValueOrDefault(str, 0x0);
	}

	/** 
	 Returns corresponding RTF formatted MailMerge main type
	*/

	static String getMailMergeMainTypeKeyword(int code)
	{
		return mailMergeMainTypes.getKey(code);
	}

	/** 
	 Returns corresponding RTF formatted MailMerge data type
	*/

	static String getMailMergeDataTypeKeyword(int code)
	{
		return mailMergeDataTypes.getKey(code);
	}

	/** 
	 Returns RTF formatted MailMerge destination
	*/

	static String getMailMergeDestinationKeyword(int code)
	{
		return mailMergeDestinations.getKey(code);
	}

	/** 
	 Returns "top" for code 0, otherwise "bot"
	*/
	static String getTopBottomKeyword(int code)
	{
		switch (code)
		{
			case 0:
				return "top";
			default:
				return "bot";
		}
	}

	/** 
	 Returns 0 for "top", otherwise 1
	*/
	static int parseTopBottom(String text)
	{
		// Anything but the exact string "top", null included, gives 1.
		if ("top".equals(text))
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	/** 
	 Returns integer code of RTF text box wrap keyword
	*/

	static int parseTextboxWrap(String temp)
	{
		return textboxWrapKeywords.getValueOrDefault(temp, 0x0);
	}

	/** 
	 Returns RTF text box wrap keyword as string
	*/
	static String getTextboxWrapKeyword(int code)
	{
		return textboxWrapKeywords.getKey(code);
	}

	/** 
	 Returns table cell property as integer code
	*/

	static int parseTableConditionKeyword(String cellpro)
	{
		// Unknown keywords yield 0.
		switch (keywordTable.indexOf(cellpro))
		{
			case 11: //"\\tscbandhorzodd";
				return 5;
			case 12: //"\\tscbandvertodd";
				return 6;
			case 13: //"\\tscbandhorzeven";
				return 7;
			case 14: //"\\tscbandverteven";
				return 8;
			case 15: //"\\tscfirstcol";
				return 2;
			case 16: //"\\tscfirstrow";
				return 1;
			case 17: //"\\tsclastcol";
				return 4;
			case 18: //"\\tsclastrow";
				return 3;
			case 19: //"\\tscnecell";
				return 10;
			case 20: //"\\tscnwcell";
				return 9;
			case 21: //"\\tscsecell";
				return 12;
			case 22: //"\\tscswcell";
				return 11;
			default:
				return 0;
		}
	}

	/**
	 * Splits a value into a kind and a magnitude: -5 gives (1, 5), 5 gives (0, 5), 0 gives (2, 0).
	 */
	static DataTableFactory makeSignedValue(int val) {
		if (val < 0)
			return new DataTableFactory(1, -val);
		else

		{
			return (val > 0)
					? new DataTableFactory(0, val)
					: new DataTableFactory(2, 0);
		}
	}

	/**
	 * Only 1 and 2 pass through; every other kind becomes 0.
	 */
	static int mapKind(int kind) {
		switch (kind) {
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}
}
