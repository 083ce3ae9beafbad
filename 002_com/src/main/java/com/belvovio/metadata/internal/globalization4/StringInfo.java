package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Provides functionality to split a string into text elements and to iterate through those text elements.<br/><br/>
 */
@ArrayMarker
public class StringInfo
{
	private String text;
	private int cachedIndex;

	/**
	 * Initializes a new instance of the {@link StringInfo} class to an empty string.
	 */
	public StringInfo()
	{
		this(StringHelper.EMPTY);
	}

	/**
	 * Initializes a new instance of the {@link StringInfo} class to the specified string.
	 *
	 * @param value the string to initialize the {@link StringInfo} class to.
	 */
	public StringInfo(String value)
	{
		setText(value);
	}

	@Override
	public boolean equals(Object value)
	{
		// castTo is expected to give null for values that are not StringInfo, which makes equals
		// return false instead of throwing.
		StringInfo that = TypeConverter.<StringInfo>castTo(value, StringInfo.class);
		return that != null && StringHelper.equals(text, that.text);
	}

	@Override
	public int hashCode()
	{
		return text.hashCode();
	}

	/**
	 * Sets the string value of the current instance.
	 *
	 * @param value the new string; must not be null.
	 */
	public void setText(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// Setting new text resets the cached index to -1, so stale positions are never reused.
		cachedIndex = -1;
		text = value;
	}

	public static String getTextElement(String str, int index)
	{
		int length = getTextElementLength(str, index);
		if (length != 1)
		{
			return StringHelper.substring(str, index, length);
		}
		else
		{
			// A single char is returned through repeat; this also covers a length of 0, because
			// that only happens when index is at or past the end.
			return StringHelper.repeat(str.charAt(index), 1);
		}
	}

	//returns the length of grapheme cluster starting at index in the string s
	static int getTextElementLength(String s, int index)
	{
		if (s == null)
		{
			throw new ArgumentNullException("string is null");
		}

		// An index at or past the end gives length 0 before the negative check runs.
		if (index >= s.length())
		{
			return 0;
		}
		if (index < 0)
		{
			throw new ArgumentException2("Index is not valid");
		}
		char c = s.charAt(index);
		int wc = CharHelper.getUnicodeCategory(c);
		// A high surrogate followed by a low surrogate counts as one element of two chars; a lone
		// surrogate counts as one char.
		if (wc == 16) // surrogate - check more
		{
			if (c >= 0xD800 && c <= 0xDBFF)
			{
				if (index + 1 < s.length() && s.charAt(index + 1) >= 0xDC00 && s.charAt(index + 1) <= 0xDFFF)
				{
					return 2;
				}
				else
				{
					return 1;
				}
			}
			return 1;
		}
		else if (wc == 5 || wc == 6 || wc == 7) // non-spacing, spacing combining or enclosing mark
		{
			// A mark with no base character before it stands alone as a one-char element.
			return 1;
		}
		else
		{
			// treat the rest as single characters and let the following combining marks append to it
			int i = 1;

			while (index + i < s.length())
			{
				wc = CharHelper.getUnicodeCategory(s.charAt(index + i));
				if (wc == 5 || wc == 6 || wc == 7)
				{
				}
				else
				{
					break;
				}
				i++;
			}
			return i;
		}
	}

	public static TextInfo getTextElementEnumerator(String str)
	{
		// An empty string is rejected here with the same null exception.
		if (str == null || str.length() == 0)
		{
			throw new ArgumentNullException("string is null");
		}

		return new TextInfo(str, 0);
	}
}
