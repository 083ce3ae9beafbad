package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.InvalidArgumentException;

public class BitWriter
{
	private final FormulaException output;
	
	/// Gets bitstream writer for output
	public final FormulaException getOutput()
	{
		return output;
	}
	
	private int bitBuffer;
	
	private int bitCount;
	
	public BitWriter(FormulaException output)
	{
		this.output = output;
		this.bitCount = 0;
		this.bitBuffer = 0;
	}
	
	/// Encodes the lowest bitcount bits of bits to the bit stream
	/// The bits.
	/// The number of bits
	public final void writeBits(int bits, int count)
	{
		if (count == 0)
		{
			throw new InvalidArgumentException("Attempt to write 0 bits");
		}
		
		int cur = this.bitCount;
		// Only the low count bits are kept; count must stay below 32 for the mask to work.
		int cur1 = (bits & ((1 << count) - 1));
		cur += count;
		// Bits are packed from bit 23 downward, so the next full byte is always bits 16..23.
		int bitBuffer = (cur1 << (24 - cur)) | this.bitBuffer;
		
		while (cur >= 8)
		{
			int b = ((bitBuffer >> 16) & 255);
			writeByte((byte)b);
			
			if (b == 255)
			{
				// Was it a 0xff ?
				// Then stuff bit a 0
				writeByte((byte)0);
			}
			
			bitBuffer <<= 8;
			cur -= 8;
		}
		
		this.bitBuffer = bitBuffer;
		this.bitCount = cur;
	}
	
	/// The write byte.
	/// The value.
	public final void writeByte(byte value)
	{
		this.output.write(value);
	}
	
	/// The flush.
	public final void flush()
	{
		// Seven 1 bits pad the last partial byte; any pad beyond that is dropped when the buffer
		// is cleared.
		this.writeBits(127, 7);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}
}
