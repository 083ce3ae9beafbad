/*
 * Holds a color as four 8-bit channels packed into a long, plus state bits that record how the
 * color was made. fromArgb and the methods that wrap it check each channel against 0..255 and pack
 * it. createNamed and createKnownSystem copy such a value and attach a known-color index and a
 * name. Every channel getter, toInt, toColor and the name all read through getArgb. For named
 * colors holding zero, getArgb fetches the packed value from SystemColors by index and stores it.
 * Equality and hashing cover the value, state bits, index and name, so a plain color never equals
 * a named one with the same channels.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.common.ObjectEquality;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.bundled.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.bundled.imaging.core.system.exceptions.ArgumentException;

import java.awt.Color;

public class Color2 extends ObjectBase
{
	public Color toColor()
	{
		// The channel getters return signed bytes, so each is masked back to 0..255 before
		// java.awt.Color checks its range; a byte of -1 becomes 255.
		return new Color(getRed() & 0xff, getGreen() & 0xff, getBlue() & 0xff, getAlpha() & 0xff);
	}
	
	
	/**
	 * Packed as alpha<<24, red<<16, green<<8, blue; stays zero for a named color until getArgb
	 * resolves it.
	 */
	private long argb;
	
	/**
	 * Bit 0x01 drives isNamedColor, bits 0x01 or 0x04 drive hasName, 0x02 is set by fromArgb, 0x08
	 * is added by createKnownSystem, and zero means empty.
	 */
	short state;
	short knownColorIndex;
	String name;

	public static Color2 defaultInstance = new Color2();
	
	static
	{
		// Gives NumberUtil a factory that builds empty Color2 instances (state 0) for this class.
		NumberUtil.registerFactory(Color2.class, new ObjectFactory() {
			
			public Color2 createInstance() {
				return new Color2();
			}

			@Override
			public Object create() {
				return this.createInstance();
			}
		});
	}
	
	static Color2 createNamed(int argb, int red, int green, int blue, String name, int index)
	{
		Color2 instance = fromArgb(argb, red, green, blue).copy();
		
		// 0x05 sets bits 0x01 and 0x04, so isNamedColor and hasName both return true; the 0x02 set
		// by fromArgb is replaced.
		instance.state = (short) 0x05;
		instance.name = SystemColors.nameOfIndex(index);
		instance.knownColorIndex = (short) index;
		
		return instance;
	}

	static Color2 createKnownSystem(int argb, int red, int green, int blue, String name, int index)
	{
		Color2 instance = createNamed(argb, red, green, blue, name, index).copy();
		
		// Adds bit 0x08 on top of 0x05, giving 0x0D.
		instance.state |= 0x08;

		return instance;
	}
	
	public String getName()
	{
		// The name is computed once and cached. Named colors take it from SystemColors by index;
		// others use StringHelper's {0:x} format of toInt.
		if (this.name == null)
		{
			if (this.hasName())
				this.name = SystemColors.nameOf(this.knownColorIndex);
			else
				this.name = StringHelper.format("{0:x}", new Object[]{this.toInt()});
		}
			
		return this.name;
	}

	public boolean isNamedColor()
	{
		return (this.state & 0x01) != 0;
	}

	public boolean hasName()
	{
		return (this.state & 0x05) != 0;
	}

	/**
	 * A stored zero also triggers the lookup, so a named color whose table value is zero looks it
	 * up again on every call.
	 */
	long getArgb()
	{
		// named colors take their value lazily from the known color table
		if (this.argb == 0 && this.isNamedColor())
			this.argb = (long) SystemColors.fromIndex(this.knownColorIndex).toInt() & 0xffffffffL;
			
		return this.argb;
	}

	void setArgb(long value)
	{
		this.argb = value;
	}
	
	public static Color2 fromRgb(int red, int green, int blue)
	{
		return fromArgb(255, red, green, blue);
	}


	public static Color2 fromArgb(int alpha, int red, int green, int blue)
	{
		checkArgb(alpha, red, green, blue);
		
		Color2 color = new Color2();

		color.state = (short) 0x02;
		// The int sum is sign-extended when widened to long, so alpha 128 or more stores a
		// negative long. For example, alpha 255, red 16, green 32, blue 48 gives int 0xFF102030.
		// The getters mask each byte and toInt truncates to 32 bits, so the channels are
		// unaffected.
		color.setArgb(
			(alpha << 24) +
			(red << 16) + 
			(green << 8) + 
			(blue << 0)
		);
		
		return color;
	}

	public int toInt()
	{
		return (int) this.getArgb();
	}
	
	public static Color2 withAlpha(int alpha, Color2 baseColor)
	{
		return fromArgb(alpha, baseColor.getRed() & 0xff, baseColor.getGreen() & 0xff, baseColor.getBlue() & 0xff);
	}
	
	public static Color2 fromInt(int argb)
	{
		// The unsigned shift plus mask always yields 0..255, so checkArgb never throws here. For
		// example, 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
		return fromArgb(
			((argb >>> 24) & 0xff),
			((argb >>> 16) & 0xff),
			((argb >>>  8) & 0xff),
			((argb >>>  0) & 0xff));
	}

	public boolean isEmpty()
	{
		// Only default-constructed instances, such as defaultInstance or factory products, have
		// state 0.
		return this.state == (short) 0;
	}

	public byte getAlpha()
	{
		// Signed byte; callers mask with 0xff to get 0..255, as toColor and toString do.
		return (byte) ((this.getArgb() >> 24) & 0xffL);
	}

	public byte getRed()
	{
		return (byte) ((this.getArgb() >> 16) & 0xffL);
	}

	public byte getGreen()
	{

		return (byte) ((this.getArgb() >> 8) & 0xffL);
	}

	public byte getBlue()
	{

		return (byte) ((this.getArgb() >> 0) & 0xffL);
	}
	
	@Override
	public int hashCode()
	{
		// Mixes the value, state bits and index, so equal objects under equalsFields hash alike;
		// named colors also fold in the name's hash.
		int hashCode = (int) (this.getArgb() ^ this.getArgb() >> 32 ^ this.state ^ this.knownColorIndex >> 16);

		if (this.hasName())
			hashCode ^= this.getName().hashCode();

		return hashCode;
	}

	@Override
	public String toString()
	{
		// Checked in order: empty, then named, then the four channels as unsigned numbers.
		if (this.isEmpty())
			return "Color [Empty]";

		if (this.hasName())
			return "Color [" + this.getName() + "]";

		return StringHelper.format("Color [A={0}, R={1}, G={2}, B={3}]", new Object[]{this.getAlpha() & 0xff, this.getRed() & 0xff, this.getGreen() & 0xff, this.getBlue() & 0xff});
	}
	
	private static void checkRgb(int red, int green, int blue)
	{
		// The first channel out of range throws; red 300 produces a message naming 'red'.
		if (red > 255 || red < 0)
			throw argumentError(red, "red");

		if (green > 255 || green < 0)
			throw argumentError(green, "green");

		if (blue > 255 || blue < 0)
			throw argumentError(blue, "blue");
	}

	private static ArgumentException argumentError(int value, String fieldName)
	{
		return new ArgumentException(StringHelper.format("'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.", new Object[]{value, fieldName}));
	}

	private static void checkArgb(int alpha, int red, int green, int blue)
	{
		if (alpha > 255 || alpha < 0)
			throw argumentError(alpha, "alpha");

		checkRgb(red, green, blue);
	}
	
	public static Color2 getKnownColorFirst()
	{
		return SystemColors.fromIndex(35);
	}
	
	public static Color2 getKnownColorSecond()
	{
		return SystemColors.fromIndex(95);
	}

	public static Color2 getKnownColorThird()
	{
		return SystemColors.fromIndex(164);
	}
	
	public void copyTo(Color2 other)
	{
		// Copies the raw field rather than getArgb, so a named color not yet resolved stays
		// unresolved in the copy.
		other.argb = this.argb;
		other.state = this.state;
		other.knownColorIndex = this.knownColorIndex;
		other.name = this.name;
	}

	public Color2 copy()
	{
		Color2 other = new Color2();
		this.copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}	
	
	private boolean equalsFields(Color2 other)
	{
		// Uses the raw argb field, so a named color resolved by getArgb no longer equals a copy
		// taken before resolution.
		return other.argb == this.argb
			&& other.state == this.state
			&& other.knownColorIndex == this.knownColorIndex
			&& ObjectEquality.equals(other.name, this.name);
	}
	

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectEquality.referenceEquals(null, obj))
			return false;

		if (ObjectEquality.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof Color2))
			return false;

		return equalsFields((Color2) obj);
	}

	

	public static Color toNullableColor(Color2 self)
	{
		// Null maps to null; otherwise this delegates to toColor.
		if (self == null)
			return null;
		
		return self.toColor();
	}
	
	@Override
	public Object Clone()
	{
		return this.copy();
	}

}
