package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * The Class Color.
 */
public class ArgbColor implements DeepCloneable {

	/**
	 * Channels are signed Java bytes; mask with 0xFF to read a value in 0..255, for example byte
	 * -1 is channel 255.
	 */
	private byte alpha;
	private byte blue;
	private byte green;
	private byte red;

	/**
	 * The Constant BYTE_COUNT.
	 */
	public static final int BYTE_COUNT = 4;

	/**
	 * Initializes a new instance of the Color class.
	 */
	public ArgbColor() {
		// Blue is not assigned here, but as a byte field it still defaults to 0, so a new instance
		// is fully zero (transparent black).
		this.alpha = 0;
		this.green = 0;
		this.red = 0;
	}

	/**
	 * Initializes a new instance of the Color class.
	 * 
	 * @param alpha The alpha.
	 * @param red   The red.
	 * @param green The green.
	 * @param blue  The blue.
	 */
	public ArgbColor(byte alpha, byte red, byte green, byte blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Initializes a new instance of the Color class.
	 * 
	 * @param bytes The bytes.
	 */
	public ArgbColor(byte[] bytes) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}

		// Exactly four bytes are required, since the whole color is read as one 32-bit ARGB
		// integer.
		if (bytes.length != BYTE_COUNT) {
			throw new ArgumentOutOfRangeException(
					StringHelper.concatAll(new String[] { "bytes Length must be equal ", IntFormatter.toDecimalString(BYTE_COUNT), "!" }));
		}

		// Channel order depends on the byte order ByteConverter.readInt32 uses; toBytes writes
		// through ByteConverter.toBytes, so a round trip gives back the same bytes.
		Color2 color = Color2.fromArgb(ByteConverter.readInt32(bytes, 0));
		this.alpha = color.getA();
		this.red = color.getR();
		this.green = color.getG();
		this.blue = color.getB();
	}

	/**
	 * Initializes a new instance of the Color class.
	 * 
	 * @param colorType The color type.
	 */
	public ArgbColor(Color2 colorType) {
		this.alpha = colorType.getA();
		this.red = colorType.getR();
		this.green = colorType.getG();
		this.blue = colorType.getB();
	}

	/**
	 * Gets the alpha.
	 * 
	 * @return The alpha value.
	 */
	public final byte getAlpha() {
		return this.alpha;
	}

	/**
	 * Sets the alpha.
	 * 
	 * @param value The alpha.
	 */
	public final void setAlpha(byte value) {
		this.alpha = value;
	}

	/**
	 * Gets the blue.
	 * 
	 * @return The blue value.
	 */
	public final byte getBlue() {
		return this.blue;
	}

	/**
	 * Sets the blue.
	 * 
	 * @param value The blue.
	 */
	public final void setBlue(byte value) {
		this.blue = value;
	}

	/**
	 * Gets the green.
	 * 
	 * @return The green value.
	 */
	public final byte getGreen() {
		return this.green;
	}

	/**
	 * Sets the green.
	 * 
	 * @param value The green.
	 */
	public final void setGreen(byte value) {
		this.green = value;
	}

	/**
	 * Gets the red.
	 * 
	 * @return The red value.
	 */
	public final byte getRed() {
		return this.red;
	}

	/**
	 * Sets the red.
	 * 
	 * @param value The red.
	 */
	public final void setRed(byte value) {
		this.red = value;
	}

	/**
	 * Checks whether two colors are equal.
	 * 
	 * @param left     The left.
	 * @param right The right.
	 * @return true if both are null or contain the same values.
	 */
	public static boolean areEqual(ArgbColor left, ArgbColor right) {
		if (ObjectUtils.isNull(left, null)) {
			return ObjectUtils.isNull(right, null);
		}

		if (ObjectUtils.isNull(right, null)) {
			return ObjectUtils.isNull(left, null);
		}

		return left.valueEquals(right);
	}

	/**
	 * Checks whether two colors differ.
	 * 
	 * @param left     The left.
	 * @param right The right.
	 * @return true if the colors are not equal.
	 */
	public static boolean notEqual(ArgbColor left, ArgbColor right) {
		return !areEqual(left, right);
	}

	/**
	 * Checks whether the specified object is a Color and contains the same values as
	 * this instance.
	 * 
	 * @param obj The object.
	 * @return true if the object is equal to this instance.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this == obj) || ((obj instanceof ArgbColor) && valueEquals((ArgbColor) obj));
	}

	/**
	 * Checks whether the specified Color contains the same values as this instance.
	 * 
	 * @param other The color.
	 * @return true if all channels are equal.
	 */
	public final boolean valueEquals(ArgbColor other) {
		// Equality compares all four channels, alpha included, so colors with the same RGB but
		// different opacity differ.
		return (this.alpha == other.alpha) && (this.red == other.red) && (this.green == other.green)
				&& this.blue == other.blue;
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing algorithms
	 *         and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		// Hashing the packed ARGB value uses the same four channels that valueEquals compares, so
		// equal colors hash alike.
		return IntFormatter.hashValue(toArgb());
	}

	/**
	 * Creates a shallow copy of the current object.
	 * 
	 * @return A shallow copy of this object.
	 */
	public final ArgbColor copy() {
		return new ArgbColor(this.alpha, this.red, this.green, this.blue);
	}
	
	public final byte[] toBytes() {
		return ByteConverter.toBytes(toArgb());
	}
	
	public final Color2 toColor() {
		// Each byte is masked to 0..255 before building the color, because a negative byte would
		// otherwise widen to a negative int.
		return Color2.fromArgb(
				this.alpha & 0xFF,
				this.red & 0xFF,
				this.green & 0xFF,
				this.blue & 0xFF);
	}
	
	public final int toArgb() {
		return toColor().toArgb();
	}

	/**
	 * Creates a deep clone of the current object.
	 * 
	 * @return A deep clone of this object.
	 */
	@Override
	public Object deepClone() {
		return this.copy();
	}
}
