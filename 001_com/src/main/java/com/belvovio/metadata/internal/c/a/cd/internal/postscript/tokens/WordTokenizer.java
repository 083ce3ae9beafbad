/*
 * Reads a bare word that may start at any position and stops at a space, carriage return, line
 * feed, '{' or '['. findStartDelimiter accepts every position with an empty delimiter, and
 * findEndDelimiter adjusts the base result. processByte drops spaces from the buffer, and
 * onComplete stores the text and calls setActive(false).
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class WordTokenizer extends Tokenizer
{
	public WordTokenizer(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		{
			startDelimiters = new byte[][] { };
			endDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes(" "), CodePageEncoding.getAsciiInstance().getBytes("{"), CodePageEncoding.getAsciiInstance().getBytes("["), CodePageEncoding.getAsciiInstance().getBytes("\r"), CodePageEncoding.getAsciiInstance().getBytes("\n") };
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
	@Override
	protected boolean findStartDelimiter(int aPosition, byte[][] aDelimiter, int[] aDelimiterOffset)
	{
		aDelimiterOffset[0] = aPosition;
		aDelimiter[0] = new byte[]{};
		return true;
	}
	@Override
	protected byte[] findEndDelimiter(int anOffset, int[] anEndOffset)
	{
		byte[] b = super.findEndDelimiter(anOffset, anEndOffset);
		if (b != null)
		{
			// A non-whitespace delimiter is left for the next token
			if ((data[anEndOffset[0]] & 0xFF) != (CodePageEncoding.getAsciiInstance().getBytes(" ")[0] & 0xFF) && (data[anEndOffset[0]] & 0xFF) != (CodePageEncoding.getAsciiInstance().getBytes("\r")[0] & 0xFF) && (data[anEndOffset[0]] & 0xFF) != (CodePageEncoding.getAsciiInstance().getBytes("\n")[0] & 0xFF))
			{
				// For example, if the base reports '{' at offset 3 of 'dup{', the end moves to 2,
				// the last 'p'. A space at offset 3 would keep the end at 3.
				anEndOffset[0] = anOffset - 1;
			}
		}
		return b;
	}
	@Override
	protected void processByte(int aPosition)
	{
		// Only the space byte is skipped; a carriage return or line feed passed in here would
		// still be appended.
		if ((data[aPosition] & 0xFF) != ' ')
		{
			buffer.append(CodePageEncoding.getAsciiInstance().getString(new byte[] { data[aPosition] }));
		}
		super.processByte(aPosition);
	}
	@Override
	protected void onComplete()
	{
		text = buffer.toString();
		// The tokenizer is marked inactive before the base onComplete runs.
		setActive(false);
		super.onComplete();
	}
}
