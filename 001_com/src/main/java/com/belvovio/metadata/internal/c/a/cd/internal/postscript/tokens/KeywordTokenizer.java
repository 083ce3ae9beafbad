/*
 * Reads a keyword that begins at any ASCII letter and ends at a space. No start delimiters are
 * configured, so findStartDelimiter opens a token on a letter with an empty delimiter at that
 * position and otherwise defers to the base. processByte appends each byte to the buffer, and
 * onComplete publishes it as text.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class KeywordTokenizer extends Tokenizer
{
	public KeywordTokenizer(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		{
			startDelimiters = new byte[][] { };
			endDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes(" ") };
		}
		buffer = new TextBuilder();
	}
	private String text;
	/** 
	 Gets the text.
	 
	*/
	public final String getText()
	{
		return text;
	}
	/** 
	 Sets the text.
	 
	*/
	public final void setText(String value)
	{
		text = value;
	}
	private TextBuilder buffer;
	@Override
	public void reset()
	{
		text = null;
		buffer = new TextBuilder();
		super.reset();
	}
	/**
	 * Tested against a single decoded byte, so it matches only when that byte is an ASCII letter
	 * from A to Z in either case. Digits and punctuation fall through to the base lookup.
	 */
	private static PatternMatcher letterPattern = new PatternMatcher("[a-zA-Z]",0);
	@Override
	protected boolean findStartDelimiter(int aPosition, byte[][] aDelimiter, int[] aDelimiterOffset)
	{
		if (letterPattern.isMatch(CodePageEncoding.getAsciiInstance().getString(new byte[] { data[aPosition] })))
		{
			aDelimiterOffset[0] = aPosition;
			aDelimiter[0] = new byte[]{};
			return true;
		}
		return super.findStartDelimiter(aPosition, aDelimiter, aDelimiterOffset);
	}
	@Override
	protected void processByte(int aPosition)
	{
		buffer.append(CodePageEncoding.getAsciiInstance().getString(new byte[] { data[aPosition] }));
		super.processByte(aPosition);
	}
	@Override
	protected void onComplete()
	{
		text = buffer.toString();
		super.onComplete();
	}
}
