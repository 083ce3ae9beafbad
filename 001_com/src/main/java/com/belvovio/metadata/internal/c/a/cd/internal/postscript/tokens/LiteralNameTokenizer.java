/*
 * Reads a literal name opened by '/' and closed by a space, appending each byte handed to
 * processByte as one ASCII character. onComplete turns the buffer into the text, and reset clears
 * both text and buffer before the base reset so the instance can read another name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class LiteralNameTokenizer extends Tokenizer
{
	public LiteralNameTokenizer(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		{
			startDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes("/") };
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
	@Override
	protected void processByte(int aPosition)
	{
		buffer.append(CodePageEncoding.getAsciiInstance().getString(new byte[] { data[aPosition] }));
		super.processByte(aPosition);
	}
	@Override
	protected void onComplete()
	{
		// The text is set only here, so after a reset it stays null until the token completes.
		text = buffer.toString();
		super.onComplete();
	}
}
