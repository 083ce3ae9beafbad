/*
 * Exposes four CMYK mixer constants over the byte data handed to the MixerChannel base. Cyan,
 * magenta, yellow and black use constant indexes 0, 1, 2 and 3, and each getter or setter passes
 * its index to readConstant or writeConstant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

public class CmykMixerChannel extends MixerChannel
{

	public CmykMixerChannel(byte[] data)
	{
		super(data);
	}

	public final short getCyan()
	{
		return readConstant(0);
	}

	public final void setCyan(short value)
	{
		writeConstant(0, value);
	}

	public final short getMagenta()
	{
		return readConstant(1);
	}

	public final void setMagenta(short value)
	{
		writeConstant(1, value);
	}

	public final short getYellow()
	{
		return readConstant(2);
	}

	public final void setYellow(short value)
	{
		writeConstant(2, value);
	}

	public final short getBlack()
	{
		return readConstant(3);
	}

	public final void setBlack(short value)
	{
		writeConstant(3, value);
	}
}
