package com.aspose.cad.internal;

import com.aspose.cad.internal.Exceptions.ArgumentNullException;
import com.aspose.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.aspose.cad.internal.F.aR;
import com.aspose.cad.internal.eL.d;
import com.belvovio.metadata.internal.c.a.cd.g;

import java.util.Arrays;

/**
 * Holds parallel arrays of colors and blend positions for a multicolor gradient; equality compares
 * both arrays element by element.
 */
@aR
public final class ColorBlend
{
	private g colors[];
	private float positions[];

	/// <summary>
	/// Initializes a new instance of the ColorBlend class.
	/// </summary>
	public ColorBlend() {
		colors = (g[]) com.aspose.cad.internal.F.g.a(com.aspose.cad.internal.F.g.a(d.a(g.class), 1));
		positions = new float[1];
	}

	/// <summary>
	/// Initializes a new instance of the ColorBlend class with the specified number of colors and positions.
	/// </summary> 
	/// <param name="count">The number of colors and positions.</param>
	public ColorBlend(int count) {
		// Zero is allowed and yields empty arrays; only negative counts are rejected.
		if (count < 0) {
			throw new ArgumentOutOfRangeException("count");
		}

		colors = (g[]) com.aspose.cad.internal.F.g.a(com.aspose.cad.internal.F.g.a(d.a(g.class), count));
		positions = new float[count];
	}

	/// 
	/// <summary>
	/// Gets or sets an array of colors that represent a multicolor gradient.
	/// </summary>
	///

	public g[] getColors() {
		return colors;
	}

	/**
	 * The array is stored as given, so later changes by the caller show through this instance;
	 * null is rejected to keep the field non-null.
	 */
	public void setColors(g[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		colors = value;
	}

	/// 
	/// <summary>
	/// Gets or sets an array of blend positions for a multicolor gradient.
	/// </summary>
	///

	public float[] getPositions() {
		return positions;
	}

	/**
	 * Stored as given, like setColors; the two arrays are not checked to have equal length.
	 */
	public void setPositions(float[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		positions = value;
	}

	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>true if the objects are equal; otherwise, false.</returns>
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ColorBlend)) {
			return false;
		}
		ColorBlend cb = (ColorBlend)obj;
		// Arrays.equals compares element by element, so two instances with equal contents in
		// separate arrays are equal.
		return (Arrays.equals(cb.colors,colors) && Arrays.equals(cb.positions,positions));
	}

	/// <summary>
	/// Gets a hash code for a ColorBlend.
	/// </summary>
	/// <returns>A hash code for the ColorBlend.</returns>
	@Override
	public int hashCode() {
		// XOR of the two array hashes, so swapping the same hash between colors and positions
		// would give the same result.
		return com.aspose.cad.internal.F.g.a((Object) colors).hashCode() ^ com.aspose.cad.internal.F.g.a(positions).hashCode();
	}

}
