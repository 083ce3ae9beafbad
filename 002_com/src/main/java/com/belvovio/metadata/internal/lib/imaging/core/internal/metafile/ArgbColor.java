package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.ObjectUtil;

/**
 * An RGB color with no alpha. toColor always returns it fully opaque.
 */
public class ArgbColor {
	/// <summary>
	/// Red.
	/// </summary>
	private byte red;

	/// <summary>
	/// Green.
	/// </summary>
	private byte green;

	/// <summary>
	/// Blue.
	/// </summary>
	private byte blue;

	/// <summary>
	/// Initializes a new instance of the <see cref="ArgbColor"/> class.
	/// </summary>
	/// <param name="color">System color.</param>
	public ArgbColor(ColorValue color) {
		this.red = color.getRed();
		this.green = color.getGreen();
		this.blue = color.getBlue();
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ArgbColor"/> class.
	/// </summary>
	/// <param name="red">Red.</param>
	/// <param name="green">Green.</param>
	/// <param name="blue">Blue.</param>
	public ArgbColor(byte red, byte green, byte blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/// <summary>
	/// Gets red.
	/// </summary>
	public final byte getRed() {
		return red;
	}

	/// <summary>
	/// Sets red.
	/// </summary>
	public final void setRed(byte value) {
		red = value;
	}

	/// <summary>
	/// Gets green.
	/// </summary>
	public final byte getGreen() {
		return green;
	}

	/// <summary>
	/// Sets green.
	/// </summary>
	public final void setGreen(byte value) {
		green = value;
	}

	/// <summary>
	/// Gets blue.
	/// </summary>
	public final byte getBlue() {
		return blue;
	}

	/// <summary>
	/// Sets blue.
	/// </summary>
	public final void setBlue(byte value) {
		blue = value;
	}

	/// <summary>
	/// Converts current color to <see cref="ColorValue"/>.
	/// </summary>
	/// <returns>System color.</returns>
	public ColorValue toColor() {
		// Channels are masked with 0xff so that byte values above 127 are passed on unsigned.
		return ColorValue.fromArgb(255, red & 0xff, green & 0xff, blue & 0xff);
	}

	/// <summary>
	/// Checks is given object special type is the same as current.
	/// </summary>
	/// <param name="other">The other object to check with.</param>
	/// <returns>Result of check.</returns>
	protected final boolean isSameColor(ArgbColor other) {
		// Callers must pass a non-null other; equals checks this before calling.
		return red == other.red && green == other.green && blue == other.blue;
	}

	/// <summary>
	/// Indicates whether this instance and a specified object are equal.
	/// </summary>
	/// <param name="obj">Another object to compare to.</param>
	/// <returns>true if obj and this instance are the same type and represent the same value; otherwise, false.</returns>
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}

		// Requires exactly the same runtime type, so an ArgbColor never equals an AlphaArgbColor
		// with the same RGB.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		// hashCode is derived from the same channels, so equal colors have equal hash codes in
		// hash-based collections.
		return isSameColor((ArgbColor) obj);
	}

	@Override
	public int hashCode() {
		return ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
	}
}
