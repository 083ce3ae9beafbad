/*
 * Splits a string into alternating runs of whitespace and non-whitespace characters. hasNext does
 * the work: it advances past the next run, stores it as the current WordToken and reports whether
 * one was found. next and getCurrentToken only return that stored token. So each hasNext call uses
 * up a run, and next must follow hasNext.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

public class WordEnumerator implements ResettableIterator
{
	public static class WordToken
	{
		private final boolean whitespace;
		private final TextBuilder buffer = new TextBuilder();

		public WordToken(boolean isWhitespace)
		{
			whitespace = isWhitespace;
		}

		void append(char ch)
		{
			buffer.append(ch);
		}

		public boolean isWhitespace()
		{
			return whitespace;
		}

		public String getText()
		{
			return buffer.toString();
		}
	}

	private String text;
	/**
	 * Index of the last character used up: -1 before the first call, and length - 1 once the text
	 * is exhausted.
	 */
	private int position = -1;
	private final int length;
	private WordToken currentToken;

	public WordEnumerator(String text)
	{
		super();
		this.text = text;
		length = text.length();
	}

	@Override
	public void dispose()
	{
		text = null;
	}

	@Override
	public boolean hasNext()
	{
		// End of input
		if (position == length - 1)
		{
			return false;
		}

		// For "ab  c", successive calls yield "ab" (position 1), "  " (position 3) and "c"
		// (position 4), then false. Empty text returns false at once, because -1 equals length -
		// 1.
		position++;

		char ch = text.charAt(position);
		this.currentToken = new WordToken(CharUtils.isWhiteSpace(ch));
		this.currentToken.append(ch);

		char[] nextChar = {'\0'};
		while (readNextChar(nextChar))
		{
			ch = nextChar[0];
			boolean isWhitespace = CharUtils.isWhiteSpace(ch);

			if (this.currentToken.isWhitespace() && isWhitespace ||
					(!this.currentToken.isWhitespace()) && (!isWhitespace))
			{
				this.position++;
				this.currentToken.append(ch);
			}
			else
			{
				break;
			}
		}

		return true;
	}

	// Peeks at the character after the current position without advancing
	private boolean readNextChar(char[] ch)
	{
		if (position + 1 < length)
		{
			ch[0] = text.charAt(position + 1);
			return true;
		}
		else
		{
			ch[0] = '\0';
			return false;
		}
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		return getCurrentToken();
	}

	@Override
	public void reset()
	{
		position = -1;
		currentToken = null;
	}

	public WordToken getCurrentToken()
	{
		return this.currentToken;
	}
}
