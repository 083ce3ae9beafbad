package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

/**
 * Flag values for CultureInfo comparisons. IgnoreCase through IgnoreWidth are single bits that can
 * be combined with OR; CompareInfo sends only the exact Ordinal or OrdinalIgnoreCase value to
 * ordinal comparison.
 */
public final class CompareOptions extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
{
	/** 
	 The default options for string comparison.
	*/
	public static final long None = 0x00000000;
	/** 
	 Specifies that the string comparison should ignore case.
	*/
	public static final long IgnoreCase = 0x00000001;
	/** 
	 Specifies that the string comparison should ignore nonspacing combining characters, such as diacritics.
	*/
	public static final long IgnoreNonSpace = 0x00000002;
	/** 
	 Specifies that the string comparison should ignore symbols, such as white-space characters, punctuation, currency symbols, the percent sign, mathematical symbols, the ampersand, and so on.
	*/
	public static final long IgnoreSymbols = 0x00000004;
	/** 
	 Specifies that the string comparison should ignore the Kana type, so that strings differing only in hiragana versus katakana compare as equal.
	*/
	public static final long IgnoreKanaType = 0x00000008;
	/** 
	 Specifies that the string comparison should ignore the character width, so that strings differing only in narrow versus wide characters compare as equal.
	*/
	public static final long IgnoreWidth = 0x00000010;
	/** 
	 Specifies the string sort comparison mode.
	*/
	public static final long StringSort = 0x20000000;
	/** 
	 Specifies that the comparison should compare the characters of the strings ordinally.
	*/
	public static final long Ordinal = 0x40000000;
	/** 
	 Specifies that the comparison should use ordinal rules and ignore case.
	*/
	public static final long OrdinalIgnoreCase = 0x10000000;
	
	static
	{
		// Registers each name with its value for EnumBase; the values here must match the fields
		// above.
		com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new ConstantInfo(CompareOptions.class, Long.class)
		{
			{
				addConstant("None", 0x00000000L);
				addConstant("IgnoreCase", 0x00000001L);
				addConstant("IgnoreNonSpace", 0x00000002L);
				addConstant("IgnoreSymbols", 0x00000004L);
				addConstant("IgnoreKanaType", 0x00000008L);
				addConstant("IgnoreWidth", 0x00000010L);
				addConstant("StringSort", 0x20000000L);
				addConstant("Ordinal", 0x40000000L);
				addConstant("OrdinalIgnoreCase", 0x10000000L);
			}
		});
		
	}
	
}
