/*
 * Holds case-insensitive string checks used by the vCard code, plus decodeText, which decodes
 * encoded text in passes over a mutable buffer. When no charset is given, a charset name is first
 * taken from marker matches in the text and the markers are removed. Then each match of a second
 * pattern is replaced by the character that the chosen encoding gives for it. Next, UTF-8 base64
 * segments are replaced by their decoded text. Last, every "=" followed by CR LF becomes a single
 * LF.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

//------------------------------------------------------------------------------------
// vCard strings helper
//------------------------------------------------------------------------------------
class VCardStrings
{
	/**
	 * The BEGIN, END and VCARD checks in VCardReader all go through this method, so changing it
	 * changes how those lines are recognised.
	 */
	public static boolean equalsIgnoreCase(String str, String value)
	{
		return com.belvovio.metadata.internal.c.a.ms.e.au.m(str, value, (short) 5);
	}

	/**
	 * Returns false for an empty array and true at the first case-insensitive match.
	 */
	public static boolean containsValue(String[] values, String str)
	{
		for (String value : values)
		{
			if (VCardStrings.equalsIgnoreCase(value, str))
				return true;
		}

		return false;
	}

	public static boolean startsWithIgnoreCase(String str, String value)
	{
		return com.belvovio.metadata.internal.c.a.ms.e.au.j(str, value, (short) 5);
	}

	public static String decodeText(String value, String charset)
	{
		// When markers occur more than once, each pass of the loop overwrites charset, so the last
		// marker decides the encoding.
		if (com.belvovio.metadata.internal.c.a.ms.e.au.SF(charset))
		{
			// take the charset from the encoded-word markers in the text
			Iterator charsetIterator = new com.belvovio.metadata.internal.c.a.ms.e.m.a.f("", 66).SP(value).iterator();
			try
			{
				while (charsetIterator.hasNext())
				{
					com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d match = (com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d) charsetIterator.next();
					charset = com.belvovio.metadata.internal.c.a.ms.e.au.S(com.belvovio.metadata.internal.c.a.ms.e.au.S(match.hLd().aJx(0).getValue(), "=?", ""), "", "");
					value = com.belvovio.metadata.internal.c.a.ms.e.au.S(com.belvovio.metadata.internal.c.a.ms.e.au.S(value, match.hLd().aJx(0).getValue(), ""), "?=", "");
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(charsetIterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
					((com.belvovio.metadata.internal.c.a.ms.e.R) charsetIterator).dispose();
			}
		}

		com.belvovio.metadata.internal.c.a.ms.e.m.r encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF();
		// A charset name that ru rejects with a RuntimeException falls back to r.cIF() instead of
		// failing the whole decode.
		if (!com.belvovio.metadata.internal.c.a.ms.e.au.SF(charset))
		{
			try
			{
				encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.ru(charset);
			}
			catch (RuntimeException ex)
			{
				// fall back to the default encoding
				encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF();
			}
		}

		com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.e matches = new com.belvovio.metadata.internal.c.a.ms.e.m.a.f("", 8).SP(value);
		// Matches come from value while replacements go into the copy sb.
		com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y(value);
		Iterator charIterator = matches.iterator();
		try
		{
			while (charIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d match = (com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d) charIterator.next();
				// A match that cannot be converted keeps its original text in sb.
				try
				{
					char[] chars = encoding.getChars(new byte[] { com.belvovio.metadata.internal.c.a.ms.e.q.bk(com.belvovio.metadata.internal.c.a.ms.e.au.bp(match.hLd().aJx(0).getValue(), 1), 512) });
					sb.dq(match.hLd().aJx(0).getValue(), com.belvovio.metadata.internal.c.a.ms.System.r.bj(chars[0]));
				}
				catch (RuntimeException ex)
				{
					// leave the match unchanged
				}
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(charIterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
				((com.belvovio.metadata.internal.c.a.ms.e.R) charIterator).dispose();
		}

		// Runs over the text produced by the previous pass. The markers ?utf-8?B? and ?UTF-8?B?
		// and any remaining question marks are removed, the rest goes to t.Ro, and the bytes are
		// read with r.cIK(). Only those two spellings of the marker are removed.
		Iterator utf8Iterator = new com.belvovio.metadata.internal.c.a.ms.e.m.a.f("\\?utf-8\\?B\\?.*\\?", 66).SP(sb.toString()).iterator();
		try
		{
			while (utf8Iterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d match = (com.belvovio.metadata.internal.c.a.ms.System.Text.RegularExpressions.d) utf8Iterator.next();
				byte[] bytes = com.belvovio.metadata.internal.c.a.ms.e.t.Ro(com.belvovio.metadata.internal.c.a.ms.e.au.S(com.belvovio.metadata.internal.c.a.ms.e.au.S(com.belvovio.metadata.internal.c.a.ms.e.au.S(match.hLd().aJx(0).getValue(), "?utf-8?B?", ""), "?UTF-8?B?", ""), "?", ""));
				String str = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK().getString(bytes);
				sb.dq(match.hLd().aJx(0).getValue(), str);
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(utf8Iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
				((com.belvovio.metadata.internal.c.a.ms.e.R) utf8Iterator).dispose();
		}

		// Runs last, so the earlier passes still see the original soft breaks.
		sb.dq("=" + (char)0x0d + (char)0x0a, (char)0x0a + "");
		return sb.toString();
	}
}
