/*
 * Gathers a parenthesised PostScript string into one piece of text. It opens at '(' and has no
 * fixed end delimiter. Instead, findEndDelimiter returns ')' only while the count kept by
 * processByte is zero, so balanced inner pairs such as '(a (b) c)' stay in the token. processByte
 * appends each byte, and onComplete stores the buffer as the token.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes2.ByteUtils;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class StringTokenizer2 extends Tokenizer
{
	public StringTokenizer2(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		setNested(true);
		{
			startDelimiters = new byte[][] { CodePageEncoding.getAsciiInstance().getBytes("(") };
			endDelimiters = new byte[][] { };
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
	private int depth;
	@Override
	public void reset()
	{
		token = null;
		depth = 0;
		buffer = new TextBuilder();
		super.reset();
	}
	@Override
	protected byte[] findEndDelimiter(int anOffset, int[] anEndOffset)
	{
		anEndOffset[0] = -1;
		byte[] b = CodePageEncoding.getAsciiInstance().getBytes(")");
		if (ByteUtils.matchesAt(data, anOffset, b))
		{
			if (depth == 0)
			{
				// The returned delimiter and anEndOffset are set only on a depth-zero match. Any
				// other position leaves the offset at -1 and returns null.
				anEndOffset[0] = anOffset;
				return b;
			}
		}
		return null;
	}
	@Override
	protected void processByte(int aPosition)
	{
		if ((data[aPosition] & 0xFF) == '(')
		{
			depth++;
		}
		else if ((data[aPosition] & 0xFF) == ')')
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
