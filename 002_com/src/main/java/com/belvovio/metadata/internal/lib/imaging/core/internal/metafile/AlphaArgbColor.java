package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.ObjectUtil;

/**
 * An ARGB color. Colors with zero alpha are stored with RGB cleared, so all transparent colors
 * compare equal.
 */
public class AlphaArgbColor extends ArgbColor {
	/// <summary>
	/// Alpha.
	/// </summary>
	private byte alpha;

	/// <summary>
	/// Initializes a new instance of the <see cref="AlphaArgbColor"/> class.
	/// </summary>
	/// <param name="color">System color.</param>
	public AlphaArgbColor(ColorValue color) {
		// Takes RGB from getRgb; the zero-alpha clearing of the other constructor is not applied
		// here.
		super(color.getRgb());
		this.alpha = color.getAlpha();
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="AlphaArgbColor"/> class.
	/// </summary>
	/// <param name="alpha">An alpha value.</param>
	/// <param name="red">Red.</param>
	/// <param name="green">Green.</param>
	/// <param name="blue">Blue.</param>
	public AlphaArgbColor(byte alpha, byte red, byte green, byte blue) {
		super(red, green, blue);
		this.alpha = alpha;
		// Alpha is tested unsigned; only exactly 0 clears the channels.
		if ((alpha & 0xff) == 0) {
			// Clear color values
			setRed((byte) 0);
			setGreen((byte) 0);
			setBlue((byte) 0);
		}
	}

	/// <summary>
	/// Gets alpha.
	/// </summary>

	public final byte getAlpha() {
		return alpha;
	}

	/// <summary>
	/// Converts current color to <see cref="ColorValue"/>.
	/// </summary>
	/// <returns>System color.</returns>
	@Override
	public ColorValue toColor() {
		return ColorValue.fromArgb(getAlpha() & 0xff, getRed() & 0xff, getGreen() & 0xff, getBlue() & 0xff);
	}

	/// <summary>
	/// Checks is given object special type is the same as current.
	/// </summary>
	/// <param name="other">The other object to check with.</param>
	/// <returns>Result of check.</returns>
	protected final boolean isSameAlphaColor(AlphaArgbColor other) {
		// Compares RGB through the base class and then alpha; other must not be null.
		return super.isSameColor(other) && alpha == other.alpha;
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

		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		return isSameAlphaColor((AlphaArgbColor) obj);
	}
}
