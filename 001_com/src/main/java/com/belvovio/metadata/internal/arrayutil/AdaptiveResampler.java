/*
 * Picks a concrete resampler from the ratios between destination and source size and passes the
 * whole call to it unchanged. The packed array is checked first and wrapped as a PackedImage only
 * to read its width and height. A null from the factory gives a null result.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.coreexceptions.InvalidImageException;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.Exceptions.ArgumentNullException2;

class AdaptiveResampler implements Resampler {

    @Override
    public int[] resample(int[] sourceArray, int srcRowWidth, int dstRowWidth, int dstColumnHeight) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("packedImage");
        }

        if (srcRowWidth == 0 && sourceArray.length != 0) {
            throw new InvalidImageException("Invalid image width");
        }

        PackedImage sourceImage = new PackedImage(sourceArray, srcRowWidth);
        double dx = dstRowWidth / (double)sourceImage.getWidth();
        double dy = dstColumnHeight / (double)sourceImage.getHeight();

        Resampler resampler;
        // Example: a 100x50 source scaled to 250x400 gives dx 2.5 and dy 8, so kind 1 is created.
        // Both ratios must be at least 3 for kind 2.
        if (dx < 3 || dy < 3) {
            resampler = new ResamplerFactory().create(1);
        } else {
            resampler = new ResamplerFactory().create(2);
        }

        return resampler != null
            ? resampler.resample(sourceArray, srcRowWidth, dstRowWidth, dstColumnHeight)
            : null;

    }
}
