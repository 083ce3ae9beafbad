/*
 * Converts pixels between color spaces through an ICC color transform built from two profiles. The
 * constructor adds the source profile and then the target profile, substituting a standard default
 * for either one whose stream is rejected with ColorTransformException. Conversion scales each
 * 8-bit component to 0..1, passes one pixel at a time through the transform and writes the clamped
 * results back as bytes. Each pixel uses as many bytes as its color model has components.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.colormanagement.ColorTransformException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.colormanagement.IccColorTransform;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.ItemMap;

public class IccTransformConverter extends PixelConverter {
    /**
     * Holds both profiles once the constructor finishes; every pixel goes through this one
     * instance.
     */
    protected ColorTransform transform;
    private ItemMap<Object, double[]> transformCache = new ItemMap<>();

    public IccTransformConverter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                 ColorModel2 targetModel, int targetBpc, BoundedStream sourceProfile, BoundedStream label) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), targetModel, targetBpc);
        transform = new IccColorTransform();

        // when a given profile cannot be used, a standard profile is used instead
        try {
            // The source profile is added before the target one, and each fallback keeps that
            // order.
            transform.addProfile(sourceProfile.getBaseStream());
        } catch (ColorTransformException e) {
            transform.addProfile(StandardProfiles.getDefaultSourceProfile().getStream());
        }

        try {
            transform.addProfile(label.getBaseStream());
        } catch (ColorTransformException e) {
            transform.addProfile(StandardProfiles.getDefaultTargetProfile().getStream());
        }
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {
        // Component counts come from the two models, and each component takes exactly one byte in
        // its buffer.
        int sourceComponentsCount = sourceModel.getComponentCount();
        int destinationComponentsCount = targetModel.getComponentCount();

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            // Allocated once per row and reused for each pixel in it; the transform overwrites
            // targetValues every time.
            double[] colorValues = new double[sourceComponentsCount];
            double[] targetValues = new double[destinationComponentsCount];
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                for (int j = 0; j < sourceComponentsCount; j++) {
                    // Example: byte 204 becomes 0.8.
                    colorValues[j] = (source[i++] & 0xff) / 255d;
                }
                transform.transform(colorValues, targetValues);

                for (int j = 0; j < destinationComponentsCount; j++) {
                    double javaValue = targetValues[j];
                    // Scales back to 0..255. The cast truncates, and out-of-range results are
                    // clamped.
                    double result = 255.0 * Math.max(0.0, Math.min(1.0, javaValue));
                    // Example: 0.5 gives 127.5, stored as 127; 1.2 is clamped to 1.0 and gives
                    // 255.
                    target[targetRowStart++] = (byte) result;
                }
            }
        }
    }

}
