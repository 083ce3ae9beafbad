/*
 * Holds state shared by the parsers: the data bytes, an encryption flag, and lenIv (default 4).
 * DefDataParser and PutDataParser use lenIv as the count of leading decrypted bytes to drop.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers;

public class DecryptionContext
{
	private byte[] data;
	
	public final byte[] getData()
	{
		return data;
	}
	public final void setData(byte[] value)
	{
		data = value;
	}
	
	private int lenIv = 4;
	
	/**
	 Length of initialization vector.
	 */
	public final int getLenIv()
	{
		return lenIv;
	}
	/**
	 Length of initialization vector.
	 */
	public final void setLenIv(int value)
	{
		lenIv = value;
	}
	
	private boolean encrypted;
	
	public final boolean isEncrypted()
	{
		return encrypted;
	}
	public final void setEncrypted(boolean value)
	{
		encrypted = value;
	}
}
