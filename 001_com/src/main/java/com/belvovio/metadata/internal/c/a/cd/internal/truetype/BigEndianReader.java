/*
 * Reads big-endian integers from a byte array at a cursor, and each read advances it by the
 * value's width. setPosition accepts 0 up to the array length, but the reads do no bounds check,
 * so reading past the end throws ArrayIndexOutOfBoundsException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.ported.cad.internal.Exceptions.ArgumentException;

public class BigEndianReader
{
	private byte[] data;
	private int position;
	
	public final int getPosition() {
			return this.position;
	}
	
	public final void setPosition(int value)
	{
		if (value < 0) {
			throw new ArgumentException("Position cannot be less than zero");
		}
		if (value > this.data.length) {
			throw new ArgumentException("Position is out of input bounds");
		}
		this.position = value;
	}
	
	public final int getLength()
	{
		return this.data.length;
	}
	
	public BigEndianReader(byte[] data)
	{
		this.data = data;
	}
	
	public final long readUInt64()
	{
				// Java evaluates the left read first, so the first four bytes become the high
				// half.
				return (readUInt32() & 0xFFFFFFFFL) << 32 | readUInt32() & 0xFFFFFFFFL;
	}
	
	public final long readUInt32()
	{
			// Built from two 16-bit reads and returned in a long, so values at or above 2^31 stay
			// positive; bytes 12 34 56 78 give 0x12345678.
			return (readUInt16() & 0xFFFFL) << 16 | readUInt16() & 0xFFFFL;
	}
	
	public final int readInt32()
	{
		int result = (int)(data[this.position] & 0xFF) << 24 | (int)(data[this.position + 1] & 0xFF) << 16 | (int)(data[this.position + 2] & 0xFF) << 8 | (int)(data[this.position + 3] & 0xFF);
		this.position += 4;
		return result;
	}
	
	public final int readUInt16()
	{
		int result = (int)(data[this.position] & 0xFF) << 8 | (int)(data[this.position + 1] & 0xFF);
		this.position += 2;
		return result;
	}
	
	public final short readInt16()
	{
		// The cast to short makes the bytes FF FE read as -2.
		short result = (short)((short)(this.data[this.position] & 0xFF) << 8 | (short)(this.data[this.position + 1] & 0xFF));
		this.position += 2;
		return result;
	}
	
	public final byte readByte()
	{
		byte result = this.data[this.position];
		this.position += 1;
		return result;
	}
}
