package com.belvovio.metadata.internal.c.a.cd.internal;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aS;
import com.belvovio.metadata.internal.c.a.cd.internal.N.g;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;

import java.util.Arrays;

/** 
 Represents colors and positions that define a blend for gradients with multiple
 colors.
*/
@aS
public final class ColorBlend
{
	private Color[] colors;

	/** 
	 Gets or sets the colors of the blend.
	 
	 @return colors of the blend.
	*/
	public Color[] getColors()
	{
		return colors;
	}

	public void setColors(Color[] value)
	{
		// The array is stored as given, not copied, so later changes by the caller show through
		// this blend.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		colors = value;
	}

	private float[] positions;

	/** 
	 Gets or sets the blend positions.
	 
	 @return blend positions for gradients with multiple colors.
	*/
	public float[] getPositions()
	{
		return positions;
	}

	public void setPositions(float[] value)
	{
		// The array is stored as given, not copied, so later changes by the caller show through
		// this blend.
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		positions = value;
	}

	/** 
	 Initializes a new instance of the ColorBlend class. 
	*/
	public ColorBlend()
	{
		// By default the blend holds one color and one position.
		colors = (Color[]) g.a(g.a(d.a(Color.class), 1));
		positions = new float[1];
	}

	/** 
	 Initializes a new instance of the ColorBlend class with the specified
	 number of colors and positions.
	 
	 @param count Number of colors in this blend.
	*/
	public ColorBlend(int count)
	{
		// A count of zero is allowed and gives empty color and position arrays; only a negative
		// count throws.
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count");
		}
		colors = (Color[]) g.a(g.a(d.a(Color.class), count));
		positions = new float[count];
	}

	@Override
	public boolean equals(Object obj)
	{
		// Optimization: same reference
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof ColorBlend))
		{
			return false;
		}

		ColorBlend other = (ColorBlend)obj;
		// Compares the arrays element by element, so length and order both count. Both arrays must
		// match for the blends to be equal.
		if (!Arrays.equals(other.colors, this.colors) || !Arrays.equals(other.positions, this.positions))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int hash = g.a((Object) this.colors).hashCode();
		hash ^= g.a(this.positions).hashCode();
		return hash;
	}
}
