package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.common.ValueStruct;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.Booleans;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.Longs;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.ObjectTypes;
import com.belvovio.metadata.internal.shared.vendor.imaging.system.StructType;

/// Represents an entity storing color value in Cmyk color space
@StructType
public class CmykColor extends ValueStruct {
	/**
	 * A default value with hasValue false and packed 0.
	 */
	private static final CmykColor DEFAULT = new CmykColor();
	/**
	 * Separates an unset default from a set color whose components are all zero. Both equals and
	 * hashCode include it.
	 */
	private boolean hasValue;
	/**
	 * Packs cyan, magenta, yellow and black into the low 32 bits, in that order from most to least
	 * significant byte.
	 */
	private long packed;

	/// Initializes a new instance of the <see cref="CmykColor"/> struct.
	public CmykColor() {
	}

	/// Initializes new instance of <see cref="CmykColor"/> struct and populates it with provided <paramref name="packed"/> value.
	/// @param packed Packed color value
	public CmykColor(long packed) {
		this.packed = packed;
		this.hasValue = true;
	}

	/// Gets the value of Cyan color component.
	public byte getCyan() {
		// Returned as a signed byte, so values from 128 to 255 read as negative. Callers need &
		// 0xFF to get 0 to 255.
		return (byte) ((packed >> 24) & 0xFFL);
	}

	/// Gets the value of Magenta color component.
	public byte getMagenta() {
		return (byte) ((packed >> 16) & 0xFFL);
	}

	/// Gets the value of Yellow color component.
	public byte getYellow() {
		return (byte) ((packed >> 8) & 0xFFL);
	}

	/// Gets the value of Black color component.
	public byte getBlack() {
		return (byte) (this.packed & 0xFFL);
	}

	/// Creates a new color with the provided <paramref name="cyan"/>, <paramref name="magenta"/>, <paramref name="yellow"/> and <paramref name="black"/> component values.
	/// @param cyan The cyan component value.
	/// @param magenta The magenta component value.
	/// @param yellow The yellow component value.
	/// @param black The black component value.
	public static CmykColor ofCmyk(int cyan, int magenta, int yellow, int black) {
		checkComponent(cyan, "cyan");
		checkComponent(magenta, "magenta");
		checkComponent(yellow, "yellow");
		checkComponent(black, "black");
		// Every component is checked to be in 0 to 255 before packing, so no component spills into
		// its neighbour.
		return new CmykColor(pack(cyan, magenta, yellow, black));
	}

	public int hashCode() {
		return Longs.hashCode(this.packed) ^ Booleans.hashCode(this.hasValue);
	}

	private static void checkComponent(int component, String index) {
		if (component < 0 || component > 255)
			throw new ArgumentException2(index);
	}

	private static long pack(int cyan, int magenta, int yellow, int black) {
		// cyan << 24 can set the int's sign bit. The & 0xFFFFFFFFL mask keeps the long
		// non-negative. For example, cyan 255 gives 0xFF000000L, not a negative number.
		return ((((cyan) << 24)) | (magenta << 16) | (yellow << 8) | (black << 0)) & 0xFFFFFFFFL;
	}

	public void copyTo(CmykColor instance) {
		instance.hasValue = this.hasValue;
		instance.packed = this.packed;
	}

	public CmykColor duplicate() {
		CmykColor instance = new CmykColor();
		copyTo(instance);
		return (instance);
	}

	public Object clone() {
		return duplicate();
	}

	private boolean valueEquals(CmykColor cmykColorP) {
		return (cmykColorP.hasValue == this.hasValue && cmykColorP.packed == this.packed);
	}

	public boolean equals(Object obj) {
		assert (obj != null);
		if (ObjectTypes.referenceEquals(null, obj))
			return false;

		if (ObjectTypes.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof CmykColor))
			return false;

		return (valueEquals((CmykColor) obj));
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object instance) {
		copyTo((CmykColor) instance);
	}
}
