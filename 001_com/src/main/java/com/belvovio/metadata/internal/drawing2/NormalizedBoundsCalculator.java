/*
 * A bounds calculator whose normalize step corrects the given rectangle in place and returns that
 * same object instead of building a new one.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;

/**
 * Calculates normalized bounds of a vector graphics.
 */
public class NormalizedBoundsCalculator extends BoundsCalculator
{
    @Override
    protected FloatRectangle normalize(FloatRectangle bounds)
    {
        // Edges that are already in order are left untouched; only a reversed pair is swapped.
        if (bounds.getTop() > bounds.getBottom())
        {
            bounds.setY(bounds.getBottom());
            bounds.setHeight(bounds.getTop() - bounds.getBottom());
        }

        if (bounds.getLeft() > bounds.getRight())
        {
            bounds.setX(bounds.getRight());
            bounds.setWidth(bounds.getLeft() - bounds.getRight());
        }

        return bounds;
    }
}
