/*
 * Turns color space samples into packed 3-byte RGB pixels. The constructor picks one converter
 * from the context's color space name. convertPixels then walks sample indices, and writePixel
 * asks that converter for red, green and blue at each index and stores them at consecutive
 * offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeldata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273.ImagingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class PixelConverter {
    private final ColorSpace colorSpace;

    public PixelConverter(ImagingContext context) {
        if (context == null)
            throw new ArgumentNullException("context");
        // An empty or unsupported name makes the constructor throw, through the factory.
        colorSpace = ColorSpaceFactory.create((context.getState().getSettings().getColorSpaceName()));
    }

    public final int convertPixels(PsString[] dataSources, byte[] pixelData, int offset, int count) {
        if (dataSources == null) {
            throw new ArgumentNullException("dataSources");
        }

        if (pixelData == null) {
            throw new ArgumentNullException("pixelData");
        }

        // The pixel count is capped by both the first source's length and the whole triples that
        // fit in count. For example, length 10 and count 20 give 6 pixels, which write 18 bytes;
        // the leftover 2 bytes of count are ignored.
        int pixelsToConvert = MathUtils.min(dataSources[0].getLength(), count / 3);

        for (int i = 0; i < pixelsToConvert; i++) {
            writePixel(dataSources, pixelData, i, offset);
            offset += 3;
        }

        // Returns the number of bytes written, not pixels.
        return pixelsToConvert * 3;
    }

    private void writePixel(PsString[] dataSources, byte[] pixelData, int index, int offset) {
        int b, g, r;
        // These one-element arrays act as output parameters for convert.
        byte rt[] = new byte[]{0};
        byte gt[] = new byte[]{0};
        byte bt[] = new byte[]{0};
        colorSpace.convert(dataSources, index, rt, gt, bt);
        r = rt[0];
        g = gt[0];
        b = bt[0];

        pixelData[offset] = (byte) r;
        pixelData[offset + 1] = (byte) g;
        pixelData[offset + 2] = (byte) b;
    }
}
