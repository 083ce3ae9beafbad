/*
 * Pairs an integer size with a flag that is true only when the size is greater than zero.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.RectangleF2;

public class SizeInfo extends RectangleF2
{
    public final int size;
    public final boolean positive;

    public SizeInfo(int size)
    {
        this.size = size;
        positive = (size > 0);
    }
}
