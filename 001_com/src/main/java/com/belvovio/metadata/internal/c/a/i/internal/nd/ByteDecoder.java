/*
 * Converts a byte array to a String, either through a java.nio Charset or, when built with a char
 * table, by looking up each byte in that table; the charset is used whenever it is set.
 */
package com.belvovio.metadata.internal.c.a.i.internal.nd;

import com.belvovio.metadata.internal.c.a.i.internal.na.CodecException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class ByteDecoder
{
    Charset charset = null;
    char[] charTable = null;
	int scale = 1;

    public ByteDecoder(Charset _charset) throws CodecException
    {
        charset = _charset;
    }

    public ByteDecoder(char[] _charTable) throws CodecException
    {
        charTable = _charTable;
    }

    public String decode(byte[] inBuf)
    {
        String result;

        if (charset != null)
        {
            CharBuffer bytes = this.charset.decode(ByteBuffer.wrap(inBuf, 0, inBuf.length));
            result = bytes.toString();
        }
        else
        {
            char[] str = new char[inBuf.length];
            for (int i = 0; i < inBuf.length; ++i)
            {
                // Masking with 0xFF reads the byte as unsigned, so 0x80 (-128) picks entry 128;
                // the table needs 256 entries to cover every possible byte.
                str[i] = charTable[0xFF & inBuf[i]];
            }
            result = new String(str);
        }
        return result;
    }

	public int getScale()
	{
		return this.scale;
	}

	public void setScale(int value)
	{
		this.scale = value;
	}
}
