/*
 * Reads a run of number characters as one double. findStartDelimiter opens a token at the first
 * byte that NumberUtils.isNumberCharAt accepts, and findEndDelimiter closes it at the first byte
 * it rejects. processByte buffers each byte, and onComplete parses the buffered text with
 * NumberUtils.parseDouble.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens;

import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.numbers.NumberUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.tokenizer.Tokenizer;

public class NumberTokenizer extends Tokenizer
{
	public NumberTokenizer(Tokenizer parent, byte[] data)
	{
		super(parent, data);
		{
			startDelimiters = new byte[][] { };
			endDelimiters = new byte[][] { };
		}
		buffer = new TextBuilder();
	}
	private double value;
	/** 
	 Gets the value.
	 
	*/
	public final double getValue()
	{
		return value;
	}
	/** 
	 Sets the value.
	 
	*/
	public final void setValue(double value1)
	{
		value = value1;
	}
	private TextBuilder buffer;
	@Override
	public void reset()
	{
		// After a reset, value holds -Double.MAX_VALUE until onComplete parses a number.
		value = -java.lang.Double.MAX_VALUE;
		buffer = new TextBuilder();
		super.reset();
	}
	@Override
	protected boolean findStartDelimiter(int aPosition, byte[][] aDelimiter, int[] aDelimiterOffset)
	{
		aDelimiterOffset[0] = -1;
		aDelimiter[0] = null;
		if (NumberUtils.isNumberCharAt(data, aPosition))
		{
			aDelimiterOffset[0] = aPosition;
			aDelimiter[0] = new byte[]{};
			return true;
		}
		return false;
	}
	@Override
	protected byte[] findEndDelimiter(int aPosition, int[] aDelimiterOffset)
	{
		aDelimiterOffset[0] = -1;
		if (!NumberUtils.isNumberCharAt(data, aPosition))
		{
			// The end offset points at the last number byte, one before the rejecting byte. For
			// '12 ' with the space at offset 2, the offset is 1, so the space is left out of the
			// token.
			aDelimiterOffset[0] = aPosition - 1;
			return new byte[]{};
		}
		return null;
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
		value = NumberUtils.parseDouble(buffer.toString());
		super.onComplete();
	}
}
