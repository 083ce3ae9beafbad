/*
 * Converts one CMYK sample to RGB. The sample is read at the same index from four sources, in the
 * order c, m, y, k. Each channel is 255 minus its ink plus black, and the result goes into element
 * 0 of the caller's one-element output arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconverters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class DeviceCmykColorSpace implements ColorSpace {
    @Override
    public final void convert(PsString[] dataSources, int index, byte[] red, byte[] green, byte[] blue) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }

        // Java bytes are signed, so each value is masked with 0xFF below to get 0 to 255 before
        // adding; for example, byte -56 becomes 200.
        byte c = dataSources[0].getByte(index);
        byte m = dataSources[1].getByte(index);
        byte y = dataSources[2].getByte(index);
        byte k = dataSources[3].getByte(index);

        // Sums are clamped at 255 so the subtraction never goes below zero, e.g. c=200, k=100
        // gives red 0.
        red[0] = (byte) (255 - MathUtils.min(255, (c & 0xFF) + (k & 0xFF)));
        // Green and blue follow the same rule as red; for example, m=0 and k=0 give green 255.
        green[0] = (byte) (255 - MathUtils.min(255, (m & 0xFF) + (k & 0xFF)));
        blue[0] = (byte) (255 - MathUtils.min(255, (y & 0xFF) + (k & 0xFF)));
    }
}
