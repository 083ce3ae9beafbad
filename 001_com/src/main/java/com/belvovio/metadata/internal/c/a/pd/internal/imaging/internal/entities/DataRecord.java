package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.geometry.Matrix4x4;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.PositionState;

/**
 * Sequential reader over a byte buffer. position always points at the next unread byte, and each
 * read advances it by the size it consumed.
 */
public class DataRecord
{
	protected byte[] buffer;
	
	protected int position;
	private int tag;
	
	public final int getTag()
	{
		return tag;
	}
	
	/** 
	 Sets the tag.
	 
	 @param value The value.
	*/
	public final void setTag(int value)
	{
		tag = value;
	}
	
	public DataRecord(byte[] buffer)
	{
		this.buffer = buffer;
		this.position = 0;
	}
	
	/** 
	 Reads the body of the record
	*/
	public void readBody()
	{
	}
	
	/** 
	 Reads the int.
	 
	 @return The int at the current position
	*/
	protected final int readInt()
	{
		final int result = ByteConverter.toInt32(this.buffer, this.position);
		this.position += 4;
		return result;
	}
	
	/** 
	 Reads an unsigned 32-bit value.
	 
	 @return long at current position
	*/
	protected final long readLong()
	{
		// The unsigned 32-bit value is returned as a long, so values above 2147483647 stay
		// positive. position still advances by 4 bytes.
		final long result = ByteConverter.toUInt32(this.buffer, this.position);
		this.position += 4;
		return result;
	}
	
	/** 
	 Reads the double.
	 
	 @return double at current position
	*/
	protected final double readDouble()
	{
		final double result = ByteConverter.toDouble(this.buffer, this.position);
		this.position += 8;
		return result;
	}
	
	/** 
	 Reads the byte.
	 
	 @return byte at position
	*/
	protected final byte readByte()
	{
		final byte result = this.buffer[this.position];
		this.position += 1;
		return result;
	}
	
	/** 
	 Reads the encoded string.
	 
	 @param objEncoding Encoding of object.
	 @return The encoded string.
	*/
	protected final String readEncodedString(PositionState objEncoding)
	{
		// Strings are null-terminated and padded to a 4-byte boundary. For example, 5 chars plus
		// the terminator make 6 bytes, which is padded to 8.
		String encodedString = "";
		int dataLen = findStringLength();
		encodedString = ByteConverter.decodeStringRange(buffer, this.position, dataLen, objEncoding, 0);
		dataLen++;
		int remainder = dataLen % 4;
		if (remainder != 0)
		{
			dataLen += 4 - remainder;
		}
		this.position += dataLen;
		return encodedString;
	}
	
	/** 
	 Reads the unicode string.
	 
	 @param objEncoding Encoding of object.
	 @return The unicode string.
	*/
	protected final String readUnicodeString(PositionState objEncoding)
	{
		String unicodeString = "";
		
		// Find the "00 00" pair of bytes (since it is in UNICODE)
		int dataLen = findWideStringLength();
		unicodeString = ByteConverter.decodeUtf16Range(buffer, this.position, ((int)(dataLen / ((short)(2)))), objEncoding);
		
		// skip the two-byte terminator
		dataLen += 2;
		
		// check padding
		if (dataLen % 4 == 0)
		{
			
			this.position += dataLen;
		}
		else
		{
			
			this.position += dataLen + (4 - (dataLen % 4));
		}
		return unicodeString;
	}
	
	/** 
	 Finds the string length.
	 
	 @return The ASCII string length
	*/
	private int findStringLength()
	{
		// If no zero byte is found, the length is 0. Only the 4-byte skip then happens.
		int length = this.buffer.length;
		int index = this.position;
		int dataLen = 0;
		for (; index < length; index++)
		{
			if ((this.buffer[index] & 255) == 0)
			{
				dataLen = index - this.position;
				break;
			}
		}
		return dataLen;
	}
	
	private int findWideStringLength()
	{
		// Stops one byte early so that index + 1 stays in bounds. Only even offsets from position
		// are tested, so the terminator must be aligned on a character boundary.
		int length = this.buffer.length - 1;
		int index = 0;
		int dataLen = 0;
		for (index = this.position; index < length; index += 2)
		{
			if ((this.buffer[index] & 255) == 0 && (this.buffer[index + 1] & 255) == 0)
			{
				dataLen = index - this.position;
				break;
			}
		}
		return dataLen;
	}
	
	/** 
	 Reads the matrix4 x4.
	 
	 @return The matrix4 x4 at current position
	*/
	protected final Matrix4x4 readMatrix4x4()
	{
		// Reads 16 doubles, 128 bytes in total, row by row.
		Matrix4x4 result = new Matrix4x4();
		
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
				result.getElements()[i][j] = readDouble();
		}
		return result;
	}
}
