/*
 * Turns a byte array into a String, either through a Charset or, when built with a character
 * table, by looking up each byte in that table. The step value is only stored and returned here.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.io;

import com.belvovio.metadata.internal.c.a.psd.internal.exceptions.PsdException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteDecoder
{

	Charset charset = null;
	char[] charMap = null;
	int step = 1;

	public ByteDecoder(Charset charset) throws PsdException
	{
		this.charset = charset;
	}

	/**
	 * The table is indexed by the unsigned byte value, so it needs 256 entries to cover every
	 * possible byte.
	 */
	public ByteDecoder(char[] charMap) throws PsdException
	{
		this.charMap = charMap;
	}

	public String decode(byte[] bytes)
	{
		if (charset != null)
		{
			return charset.decode(ByteBuffer.wrap(bytes, 0, bytes.length)).toString();
		}
		else
		{
			char[] chars = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++)
			{
				// Masking maps the signed byte into 0..255, so byte -23 (0xE9) selects entry 233.
				chars[i] = charMap[bytes[i] & 0xff];
			}
			return new String(chars);
		}
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int value)
	{
		step = value;
	}
}
