/*
 * Runs each pixel through an ICC transform built from a source profile and a destination profile,
 * each replaced by a standard default when it raises IccException. convertRows normalizes each
 * channel byte to 0..1, transforms it and scales the result back to bytes. Source and destination
 * channel counts come from the inherited color models, with one byte per channel on both sides.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.icc.IccException;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.icc.IccTransform;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.icc.IccTransformImpl;

public class IccColorConverter extends ColorConverter {

    private Dictionary2<Object, double[]> profileCache = new Dictionary2<Object, double[]>();
    protected IccTransform transform;

    public IccColorConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, ColorModel2 sourceColorModel, FrameContext frameHeader, ColorModel2 destinationFormat, int destLastByte, IccProfileSource srcProfile, IccProfileSource dstProfile) {
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, sourceColorModel, frameHeader.getFrameHeader(), destinationFormat, destLastByte);

        this.transform = new IccTransformImpl();
        try {
            // An IccException from fetching or adding the source profile swaps in the standard
            // default source profile.
            this.transform.addProfile(srcProfile.getProfile());
        } catch (IccException ex) {
            this.transform.addProfile(StandardIccProfiles.getDefaultSourceProfile().getProfile());
        }
        try {
            // Likewise, the destination falls back to the standard default destination profile.
            this.transform.addProfile(dstProfile.getProfile());
        } catch (IccException ex) {
            this.transform.addProfile(StandardIccProfiles.getDefaultDestinationProfile().getProfile());
        }
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        int srcColorsCount = sourceFormat.getChannelsCount();
        int dstColorsCount = destFormat.getChannelsCount();

        for (int row = 0; row < rowsCount; row++) {
            int srcRowIndex = srcIndex + row * sourceLineSize;
            int dstRowIndex = dstIndex + row * dstStride;
            // Both arrays are created once per row and reused for every pixel of that row.
            double[] srcColors = new double[srcColorsCount];
            double[] dstColors = new double[dstColorsCount];
            // srcAbsIndex runs continuously through the row at srcColorsCount bytes per pixel, so
            // pixels are read as packed with no gaps.
            for (int col = 0, srcAbsIndex = srcRowIndex; col < srcWidth; col++) {
                for (int i=0;i < srcColorsCount;i++) {
                    // The & 0xFF mask gives 0..255 before scaling, so byte 0xCC becomes 204 and
                    // then 0.8 rather than a negative value.
                    int intColor = imageData[srcAbsIndex++] & 0xFF;
                    srcColors[i] = intColor / 255.0d;
                }
                transform.transform(srcColors, dstColors);
                for (int i=0;i < dstColorsCount;i++) {
                    // The scaled value is truncated toward zero, so 0.5 gives 127.5 and is stored
                    // as 127.
                    dstBuffer[dstRowIndex++] = (byte)(dstColors[i] * 255.0d);
                }
            }
        }
    }
}
