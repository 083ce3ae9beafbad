/*
 * Holds a dirty flag and two byte arrays, a prefix and a suffix.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

class FrameHeader
{
	private boolean privatedirty;
	public final boolean getDirty()
	{
		return this.privatedirty;
	}
	public final void setDirty( boolean value)
	{
		this.privatedirty = value;
	}

	private byte[] privateprefix;
	public final byte[] getPrefix()
	{
		return this.privateprefix;
	}
	public final void setPrefix( byte[] value)
	{
		this.privateprefix = value;
	}

	private byte[] privatesuffix;
	public final byte[] getSuffix()
	{
		return this.privatesuffix;
	}
	public final void setSuffix( byte[] value)
	{
		this.privatesuffix = value;
	}

	/**
	 * Starts with a zero-filled 8-byte prefix and 4-byte suffix; getters return these same arrays,
	 * not copies.
	 */
	public FrameHeader()
	{
		setPrefix(new byte[8]);
		setSuffix(new byte[4]);
	}
}
