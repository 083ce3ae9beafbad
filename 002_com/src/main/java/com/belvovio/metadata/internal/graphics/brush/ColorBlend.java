/*
 * Pairs an array of float positions with an array of brushes, and GradientBrush keeps one as its
 * color blend. The setters store the given arrays and the getters return them, so only copy builds
 * new arrays.
 */
package com.belvovio.metadata.internal.graphics.brush;

import com.belvovio.metadata.internal.graphics.engine.common.Brush;

public class ColorBlend
{
    private float[] positions;

    private Brush[] colors;

    public ColorBlend()
    {
        // The no-argument form starts with one-slot arrays, so both arrays are non-null until a
        // setter stores null.
        this.positions = new float[1];
        this.colors = new Brush[1];
    }

    public ColorBlend(int capacity)
    {
        this.positions = new float[capacity];
        this.colors = new Brush[capacity];
    }

    public float[] getPositions()
    {
        return positions;
    }

    public void setPositions(float[] value)
    {
        positions = value;
    }

    public Brush[] getColors()
    {
        return colors;
    }

    public void setColors(Brush[] value)
    {
        colors = value;
    }

    public ColorBlend copy() {
     	ColorBlend newInstance = new ColorBlend();
		// When a source array is null, the copy keeps the one-slot array from its constructor
		// instead of null. Each brush is copied through its own copy method, so the clone shares
		// no brush with this blend.
		if (colors != null) {
			Brush[] brush = new Brush[colors.length];
			for (int i = 0; i < colors.length; i++) {
				brush[i] = colors[i].copy();
			}
			newInstance.colors = brush;
		}
		if (positions != null) {
			float[] colorArray = new float[positions.length];
			for (int i = 0; i < positions.length; i++) {
				colorArray[i] = positions[i];
			}
			newInstance.positions = colorArray;
		}
		return newInstance;
	}
}
