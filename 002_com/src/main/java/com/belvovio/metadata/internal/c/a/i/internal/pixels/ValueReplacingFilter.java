/*
 * Rewrites the value array in place, replacing entries equal to the match value or to zero, then
 * hands the same array on to the next filter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixels;

import com.belvovio.metadata.internal.shared.libs.imaging.internal.contracts.PixelFilter;

/**
 * Pixel filter that replaces the matching value and zero with a fill value before passing the data on.
 */
public class ValueReplacingFilter implements PixelFilter
{
    private final int replacement;
    private final PixelFilter next;
    private final int matchValue;

    public ValueReplacingFilter(int mv, int replacement, PixelFilter next)
    {
        this.matchValue = mv;
        this.replacement = replacement;
        this.next = next;
    }

    @Override
    public void apply(PixelRegion context, int[] values, BitStream input, BitStream output)
    {
        // Example: matchValue 7 and replacement 255 turn [0, 7, 3] into [255, 255, 3]; the
        // caller's array is changed.
        for (int i = 0; i < values.length; i++)
        {
            if (values[i] == matchValue || values[i] == 0)
            {
                values[i] = replacement;
            }
        }
        // Context and bit streams are passed as copies, but values is the same array that was
        // edited.
        next.apply(context.copy(), values, input.copy(),  output.copy());

    }

}
