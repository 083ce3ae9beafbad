package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.compat.bridge.core.internal.lang.CharUtils;

/**
 * Per-culture character case mapping. ASCII letters take fast paths, and Turkish-rule cultures
 * send 'I' and 'i' to their dotless and dotted counterparts. Everything else falls to CharUtils.
 */
public class TextInfo
{
	/**
	 * Only character is read in this class. The offsets and flags are stored but not used here.
	 */
	public static class CasingData
	{
		public CasingData(int lowerOffset, int upperOffset, int titleOffset, int flags, char character)
		{
			this.lowerOffset = lowerOffset;
			this.upperOffset = upperOffset;
			this.titleOffset = titleOffset;
			this.flags = flags;
			this.character = character;
		}

		private final int lowerOffset;

		private final int upperOffset;

		private final int titleOffset;

		private final int flags;

		private final char character;
	}

	/**
	 * Cached string form of the casing data character
	 */
	private String charString;

	public String getCharString()
	{
		// Built on the first call and reused afterwards.
		if (charString == null)
		{
			charString = Character.toString(casingData.character);
		}
		return charString;
	}

	private String cultureName;

    /**
     * Culture name
     */
	public String getCultureName()
	{
		if (cultureName == null)
		{
			cultureName = cultureInfo.getName();
		}
		return cultureName;
	}

	private int cachedIndex;

	private boolean isInitialized;

	private final int cultureId;

	public int getCultureId()
	{
		return cultureId;
	}

	/**
	 * True only for culture ids 31 and 44. It removes 'I' and 'i' from the ASCII fast paths.
	 */
	private boolean isTurkish;

	private final CasingData casingData;

	TextInfo(CultureInfo2 culture, int cultureId, CasingData data)
	{
		// Both arguments are required. data is checked first, so when both are null the message
		// names "data".
		if (data == null)
		{
			throw new com.belvovio.metadata.internal.compat.bridge.core.internal.Exceptions.ArgumentNullException("data");
		}
		if (culture == null)
		{
			throw new com.belvovio.metadata.internal.compat.bridge.core.internal.Exceptions.ArgumentNullException("CultureInfo");
		}

		this.cultureId = cultureId;
		this.cultureInfo = culture;
		casingData = data;
		// The Turkish check uses the culture's own id, not the cultureId argument.
		switch (culture.getCultureId())
		{
			// Turkish and Azerbaijani
			case 31:
			case 44:
			{
				isTurkish = true;
				break;
			}

		}
	}

	private TextInfo(TextInfo that)
	{
		this.cultureId = that.cultureId;
		this.cachedIndex = that.cachedIndex;
		this.isInitialized = that.isInitialized;
		// Uses getters rather than fields, so both caches are filled on the source and arrive
		// filled in the copy. cultureInfo and casingData are shared, not copied.
		this.charString = that.getCharString();
		this.cultureName = that.getCultureName();
		this.cultureInfo = that.cultureInfo;
		this.isTurkish = that.isTurkish;
		this.casingData = that.casingData;
	}

	private final CultureInfo2 cultureInfo;

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		TextInfo textInfo = (TextInfo) obj;

		if (cultureId != textInfo.cultureId) return false;
		return cultureInfo != null ? cultureInfo.equals(textInfo.cultureInfo) : textInfo.cultureInfo == null;
	}

	@Override
	public int hashCode()
	{
		// Uses cultureId only. equals also requires matching cultureId, so equal objects hash
		// alike.
		return cultureId;
	}

	@Override
	public String toString()
	{
		return "TextInfo - " + cultureId;
	}

    /**
     * Converts to lower case.
     *
     * @param  c a char to convert to lowercase.
     * @return lower case of argument c
     */
	public char toLower(char c)
	{
		// Characters below '@' and ASCII characters above '`' are returned unchanged
		if (c < '@' || (c > '`' && c < 128))
		{
			return c;
		}

		// Turkish 'I' is handled by the culture-specific mapping below
		if ('A' <= c && c <= 'Z' && (!isTurkish || c != 'I'))
		{
			// 'Q' (0x51) + 32 gives 'q' (0x71).
			return (char)(c + 32);
		}
		// The invariant culture skips the table below and uses only the generic mapping.
		if (cultureInfo == null || cultureInfo.getCultureId() == 127)
		{
			return CharUtils.toLowerChar(c);
		}

		switch (c)
		{
			case 0x0049:
				// Only Turkish cultures reach this case, since other cultures already mapped 'I'
				// above.
				if (isTurkish)
				{
					return (char)(0x0131);//LATIN SMALL LETTER DOTLESS I
				}
				break;

			case 0x0130:

				return (char)(0x0069);// LATIN CAPITAL LETTER I WITH DOT ABOVE

			case 0x01F2:

				return (char)(0x01F3);// LATIN CAPITAL LETTER D WITH SMALL LETTER Z


			case 0x01C5:

				return (char)(0x01C6);// LATIN CAPITAL LETTER D WITH SMALL LETTER Z WITH CARON


			case 0x01C8:
				return (char)(0x01C9);


			case 0x01CB:
				return (char)(0x01CC);


			case 0x03D2:
				return (char)(0x03C5);

			case 0x03D3:
				return (char)(0x03CD);

			case 0x03D4:
				return (char)(0x03CB);

		}

		return CharUtils.toLowerChar(c);
	}

	/**
	 * Converts the specified string to lowercase.
	 *
	 * @param  str the string to convert to lowercase.
	 * @return the specified string in lowercase
	 */
	public String toLowerString(String str)
	{


		StringBuilder result = new StringBuilder();
		// Each char is mapped on its own, so the result has the same length as str. A null str
		// throws NullPointerException.
		for (char ch : str.toCharArray())
		{
			result.append(toLower(ch));
		}
		return result.toString();
	}

    /**
     * Converts to upper case.
     *
     * @param  c a char to convert to uppercase.
     * @return upper case of argument c
     */
	public char toUpper(char c)
	{
		// Fast case

		if (c < '`')  // if c is not lowercase, then there is no usage of lookup table
		{
			return c;
		}

		// Turkish 'i' is handled by the culture-specific mapping below
		if ('a' <= c && c <= 'z' && (!isTurkish || c != 'i'))
		{
			// 'q' (0x71) - 32 gives 'Q' (0x51).
			return (char)(c - 32);
		}

		if (cultureInfo == null || cultureInfo.getCultureId() == 127)
		{
			return CharUtils.toUpperChar(c);
		}

		switch (c)
		{
			// Dotless i uppercases to plain 'I' in every culture except the invariant one.
			case 0x0131:
				return (char)(0x0049);// DOTLESS i;

			case 0x01F2:

				return (char)(0x01F1);// LATIN CAPITAL LETTER D WITH small letter z

			case 0x01C5:

				return (char)(0x01C4);// LATIN capital letter D WITH SMALL LETTER Z WITH CARON

			case 0x01C8:

				return (char)(0x01C7);

			case 0x01CB:

				return (char)(0x01CA);

			case 0x0390:

				return (char)(0x03AA);// GREEK SMALL LETTER iota WITH DIALYTIKA AND TONOS

			case 0x03B0:

				return (char)(0x03AB);// GREEK SMALL LETTER upsilon WITH DIALYTIKA AND TONOS

			case 0x03D0:

				return (char)(0x0392);

			case 0x03D1:

				return (char)(0x0398);

			case 0x03D5:

				return (char)(0x03A6);

			case 0x03D6:

				return (char)(0x03A0);


			case 0x03F0:

				return (char)(0x039A);


			case 0x03F1:

				return (char)(0x03A1);

			case 0x0069:
				// Only Turkish cultures reach this case, since other cultures already mapped 'i'
				// above.
				if (isTurkish)
				{
					return (char)(0x0130);// LATIN CAPITAL LETTER I WITH DOT ABOVE
				}
		}

		return CharUtils.toUpperChar(c);
	}


	/**
	 * Returns a shallow copy of the TextInfo object.
	 *
	 * @return the copy
	 */
	public Object copy()
	{
		return new TextInfo(this);
	}

}
