/*
 * Pairs a color with a float position; the constructor sets both and only getters expose them,
 * with no range check.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

public class ColorStop {
    private Color2 color;
    private float position;

    public ColorStop(Color2 color, float position) {
        this.color = color;
        this.position = position;
    }

    public Color2 getColor()
    {
        return color;
    }

    public float getPosition()
    {
        return position;
    }
}
