package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.LongFormat;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringBoolean;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Fixed point 32-bit CMYK color storage class
 */
public class CmykColor extends ObjectBase
{
	private final static CmykColor EMPTY = new CmykColor();

	/**
	 * Set only by fromCmyk, so fromCmyk(0,0,0,0) is not equal to new CmykColor() although every
	 * component reads 0.
	 */
	private boolean packed;
	private long value;

	public CmykColor()
	{
	}

	private CmykColor(long value)
	{
		this.value = value;
		this.packed = true;
	}

	/**
	 * @return Cyan component of the CMYK color
	 */
	public byte getCyan()
	{
		// Cyan is held in bits 24 to 31, magenta 16 to 23, yellow 8 to 15 and black 0 to 7. Java
		// bytes are signed, so values above 127 come back negative: 200 reads as -56, and masking
		// with 0xFF restores it.
		return ((byte)(int) ((value >> 24) & 0x00FF));
	}

	/**
	 * @return Magenta component of the CMYK color
	 */
	public byte getMagenta()
	{
		return ((byte)(int) ((value >> 16) & 0x00FF));
	}

	/**
	 * @return Yellow component of the CMYK color
	 */
	public byte getYellow()
	{
		return ((byte)(int) ((value >> 8) & 0x00FF));
	}

	/**
	 * @return Black component of the CMYK color
	 */
	public byte getBlack()
	{
		return ((byte)(int) ((value >> 0) & 0x00FF));
	}

	/**
	 * Creates CmykColor from 4 component values
	 *
	 * @param c Cyan component of the CmykColor to create (0-255)
	 * @param m Magenta component of the CmykColor to create (0-255)
	 * @param y Yellow component of the CmykColor to create (0-255)
	 * @param k Black component of the CmykColor to create (0-255)
	 *
	 * @return Cmyk color as an instance of CmykColor class
	 */
	public static CmykColor fromCmyk(int c, int m, int y, int k)
	{
		// Checking the range first keeps each component within its own 8 bits when packed.
		checkComponent(c, "cyan");
		checkComponent(m, "magenta");
		checkComponent(y, "yellow");
		checkComponent(k, "black");
		return new CmykColor(pack(c, m, y, k));
	}

	@Override
	public int hashCode()
	{
		// Mixes in packed as well, matching equals, which compares both fields.
		return (LongFormat.getHashCode(this.value) ^ StringBoolean.getHashCode(this.packed));
	}

	private static void checkComponent(int val, String name)
	{
		if (val < 0 || val > 255)
			throw new ArgumentOutOfRangeException(name);
	}

	private static long pack(int c, int m, int y, int k)
	{
		// For c of 128 or more the int shift is negative. The 0xFFFFFFFFL mask drops the sign
		// extension, so c=255 packs to 0xFF000000L.
		return (((c << 24) | (m << 16) | (y << 8) | (k << 0)) & 0xFFFFFFFFL);
	}

	public void copyTo(CmykColor other)
	{
		other.packed = this.packed;
		other.value = this.value;
	}

	public CmykColor copy()
	{
		CmykColor other = new CmykColor();
		this.copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean matches(CmykColor other)
	{
		return other.packed == this.packed && other.value == this.value;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Active only with assertions enabled. Otherwise null yields false below.
		assert obj != null;
		if (ObjectEquality.referenceEquals(null, obj))
			return false;
		if (ObjectEquality.referenceEquals(this, obj))
			return true;
		if ((obj instanceof CmykColor) == false)
			return false;
		return matches((CmykColor) obj);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
