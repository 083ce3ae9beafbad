/*
 * Chooses a resampling filter from how far the image is scaled in each direction and hands the
 * whole resize to it. It returns that filter's result, or null when the factory yields no filter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;

class AdaptiveResampler implements ImageFilter {
    AdaptiveResampler() {
    }

    @Override
    public int[] apply(int[] packedImage, int stride, int newStride, int newHeight) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        } else if (!(stride != 0 || packedImage.length == 0)) {
            throw new ImageException("Invalid image width");
        } else {
            // The channel view is used only to read the current width and height; the chosen
            // filter still receives the original packed array and stride.
            PackedImageChannels imageChannels = new PackedImageChannels(packedImage, stride);
            // Each ratio is target size over current size; a 100-pixel width scaled to 250 gives
            // 2.5, which is under 3 and selects filter 1.
            double stridesRatio = ((double) newStride) / ((double) imageChannels.getWidth());
            double heightRatio = ((double) newHeight) / ((double) imageChannels.getHeight());
            // Filter 2 is used only when both scale factors are at least 3.
            int filterTypeId = 2;
            if (stridesRatio < 3.0d || heightRatio < 3.0d) {
                filterTypeId = 1;
            }
            ImageFilter filter = new ResamplerFactory().createResampler(filterTypeId);
            if (filter != null) {
                return filter.apply(packedImage, stride, newStride, newHeight);
            }
            return null;
        }
    }
}
