/*
 * Holds four one-byte fields that pack into a 32-bit value, low byte first: operation, flags,
 * constant alpha and alpha format. The long constructor unpacks such a value and getData packs it
 * back, so a round trip keeps bytes 0, 2 and 3 but drops byte 1; for example 0x0000AB00 comes back
 * as 0. Equality and hashing cover the same four bytes, and toString prints the alpha format by
 * its registered name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumDefinition;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;

public class BlendFunction
{
	private byte blendOperation;
	private byte blendFlags;
	private byte srcConstantAlpha;
	private byte alphaFormat;

	public static final class AlphaFormat extends EnumDefinition
	{
		private AlphaFormat()
		{
		}

		static
		{
			// Registers the two named values on the Byte type, so EnumHelper2.enumName in toString
			// can print a name for alpha format 0 or 1.
			EnumDefinition.register(new EnumDefinition.EnumEntry(AlphaFormat.class, Byte.class) {{
				addValue("NotTransparency", 0L);
				addValue("AC_SRC_ALPHA", 1L);}});
		}

	}

	// Unpacks the four bytes of the packed value; the flags byte is always zero
	public BlendFunction(long data)
	{
		setBlendOperation((byte)(((data & 0xffffffffL) & 0xFF & 0xffffffffL) & 0xffffffffL));
		setBlendFlags((byte)0);
		setSrcConstantAlpha((byte)((((data & 0xffffffffL) & 0xFF0000 & 0xffffffffL) >> 16) & 0xffffffffL));
		// 0xFF000000 is a negative int that widens to a long with all high bits set, so the
		// 0xffffffffL mask is what leaves only bits 24 to 31 before the shift.
		setAlphaFormat((byte)(((data & 0xFF000000 & 0xffffffffL) >> 24)));
	}

	public final long getData()
	{
		// Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend;
		// for example constant alpha (byte)-1 and format 1 give 0x01FF0000, not a negative value.
		return (((getBlendOperation() & 0xFF) | (getBlendFlags() & 0xFF) << 8 | (getSrcConstantAlpha() & 0xFF) << 16 | (getAlphaFormat() & 0xFF & 0xffffffffL) << 24)) & 0xffffffffL;
	}

	public final byte getBlendOperation()
	{
		return blendOperation;
	}
	public final void setBlendOperation(byte value)
	{
		blendOperation = value;
	}

	public final byte getBlendFlags()
	{
		return blendFlags;
	}
	public final void setBlendFlags(byte value)
	{
		// Any nonzero byte is rejected, so an instance's flags stay zero from construction onward.
		if ((value & 0xff) != 0)
		{
			throw new ArgumentException2("value");
		}

		blendFlags = value;
	}

	public final byte getSrcConstantAlpha()
	{
		return srcConstantAlpha;
	}
	public final void setSrcConstantAlpha(byte value)
	{
		srcConstantAlpha = value;
	}

	public final byte getAlphaFormat()
	{
		return alphaFormat;
	}
	public final void setAlphaFormat(byte value)
	{
		alphaFormat = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("Data: {0}, BlendOperation: {1}, BlendFlags: {2}, SrcConstantAlpha: {3}, AlphaFormat: {4}", getData(), getBlendOperation(), getBlendFlags(), getSrcConstantAlpha(), EnumHelper2.enumName(AlphaFormat.class, getAlphaFormat()));
	}

	protected final boolean isEqualTo(BlendFunction other)
	{
		return this.blendOperation == other.blendOperation && this.blendFlags == other.blendFlags && this.srcConstantAlpha == other.srcConstantAlpha && this.alphaFormat == other.alphaFormat;
	}

	@Override
	public boolean equals(Object tempObject)
	{
		Object obj = tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((BlendFunction)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = ByteHelper.hashByte(blendOperation);
		hashCode = (hashCode * 397) ^ ByteHelper.hashByte(blendFlags);
		hashCode = (hashCode * 397) ^ ByteHelper.hashByte(srcConstantAlpha);
		hashCode = (hashCode * 397) ^ (alphaFormat & 0xff);
		return hashCode;
	}
}
