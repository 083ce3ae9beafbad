package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 Specifies the character set of the font.
*/
public final class CharacterSet extends Enum
{
	/**
	 * Maps each constant name to its numeric value for the Enum registry; names and values here
	 * must match the int fields below.
	 */
	private static final class CharacterSetValues extends SimpleEnum
	{
		CharacterSetValues()
		{
			super(CharacterSet.class, Integer.class);
			addConstant("Ansi", 0L);
			addConstant("Default", 1L);
			addConstant("Symbol", 2L);
			addConstant("Shiftjis", 128L);
			addConstant("Hangeul", 129L);
			// Hangul repeats the value of Hangeul, so two names share 129 and a lookup by value
			// can return either name.
			addConstant("Hangul", 129L);
			addConstant("Gb2312", 134L);
			addConstant("ChineseBig5", 136L);
			addConstant("Oem", 255L);
			addConstant("Johab", 130L);
			addConstant("Hebrew", 177L);
			addConstant("Arabic", 178L);
			addConstant("Greek", 161L);
			addConstant("Turkish", 162L);
			addConstant("Vietnamese", 163L);
			addConstant("Thai", 222L);
			addConstant("Easteurope", 238L);
			addConstant("Russian", 204L);
			addConstant("Mac", 77L);
			addConstant("Baltic", 186L);
		}
	}

	/**
	 * Plain int constants let callers switch on values; the registry in the static block supplies
	 * name lookups and parsing.
	 */
	public static final int Ansi = 0;

	/**
	 Indication that a font will be chosen
	 by the <strong>GraphicsContext</strong> method and the Win32 <strong>ChooseFont</strong>
	 function.
	*/
	public static final int Default = 1;

	/**
	 A symbol font
	*/
	public static final int Symbol = 2;

	/**
	 The Japanese Shift-JIS character set
	*/
	public static final int Shiftjis = 128;

	/**
	 The Korean Hangul character set
	*/
	public static final int Hangeul = 129;

	/**
	 The Korean Hangul character set
	*/
	public static final int Hangul = 129;

	/**
	 The simplified Chinese character set
	*/
	public static final int Gb2312 = 134;

	/**
	 The traditional Chinese character set
	*/
	public static final int ChineseBig5 = 136;

	/**
	 OEM character set
	*/
	public static final int Oem = 255;

	/**
	 Johab character set
	*/
	public static final int Johab = 130;

	/**
	 Hebrew character set
	*/
	public static final int Hebrew = 177;

	/**
	 Arabic character set
	*/
	public static final int Arabic = 178;

	/**
	 Greek character set
	*/
	public static final int Greek = 161;

	public static final int Turkish = 162;

	/**
	 Vietnamese character set
	*/
	public static final int Vietnamese = 163;

	/**
	 Thai character set
	*/
	public static final int Thai = 222;

	/**
	 Eastern European character set
	*/
	public static final int Easteurope = 238;

	/**
	 Russian character set
	*/
	public static final int Russian = 204;

	/**
	 Mac character set
	*/
	public static final int Mac = 77;

	/**
	 Baltic character set
	*/
	public static final int Baltic = 186;

	/**
	 * Registration must run once at class load so that name and value lookups work before any
	 * caller uses the type.
	 */
	static
	{
		register(new CharacterSetValues());
	}

	/**
	 * Private so the class serves only as a holder of constants and is never instantiated.
	 */
	private CharacterSet()
	{
	}
}
