/*
 * Passes an RGB sample through unchanged: the bytes at the given index of the first three sources
 * are copied into element 0 of the red, green and blue output arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconverters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;

public class DeviceRgbColorSpace implements ColorSpace {
    @Override
    public final void convert(PsString[] dataSources, int index, byte[] red, byte[] green, byte[] blue) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }

        // No masking is needed here because the bytes are copied without arithmetic.
        red[0] = dataSources[0].getByte(index);
        green[0] = dataSources[1].getByte(index);
        blue[0] = dataSources[2].getByte(index);
    }
}
