/*
 * Gathers the text of a bracketed PostScript array into one string. processByte appends each byte
 * it is given and keeps a nesting count, and findEndDelimiter accepts a ']' as the end only while
 * that count is zero. onComplete copies the buffer into the token, and reset clears buffer, token
 * and count before the base reset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes2.ByteUtils;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class ArrayTokenizer extends Tokenizer
{
	public ArrayTokenizer(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		setNested(true);
		{
			startDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes("[") };
			endDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes("]") };
		}
		buffer = new TextBuilder();
	}
	private String token;
	/** 
	 Gets the token.
	 
	*/
	public final String getToken()
	{
		return token;
	}
	/** 
	 Sets the token.
	 
	*/
	public final void setToken(String value)
	{
		token = value;
	}
	private TextBuilder buffer;
	/**
	 * Nesting level of '[' against ']' seen so far. For '[1 [2] 3]' it rises to 1 at the inner '['
	 * and falls back to 0 at its ']', so only a zero count lets a ']' close the token.
	 */
	private int depth;
	@Override
	public void reset()
	{
		token = null;
		buffer = new TextBuilder();
		depth = 0;
		super.reset();
	}
	@Override
	protected byte[] findEndDelimiter(int anOffset, int[] anEndOffset)
	{
		anEndOffset[0] = -1;
		byte[] delimiter = CodePageEncoding.getAsciiInstance().getBytes("]");
		if (ByteUtils.matchesAt(data, anOffset, delimiter))
		{
			if (depth == 0)
			{
				anEndOffset[0] = anOffset;
				return delimiter;
			}
		}
		return null;
	}
	@Override
	protected void processByte(int aPosition)
	{
		if ((data[aPosition] & 0xFF) == '[')
		{
			depth++;
		}
		else if ((data[aPosition] & 0xFF) == ']')
		{
			depth--;
		}
		buffer.append(CodePageEncoding.getAsciiInstance().getString(new byte[] { data[aPosition] }));
		super.processByte(aPosition);
	}
	@Override
	protected void onComplete()
	{
		token = buffer.toString();
		super.onComplete();
	}
}
