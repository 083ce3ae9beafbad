/*
 * Applies an affine transform to a BufferedImage with the JDK AffineTransformOp. It switches to an
 * InterpolatingTransformOp, built with the same transform and interpolation type, for images that
 * BufferedImageFactory reports as BGRA 8888, or when the native op throws.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dK;

import com.belvovio.metadata.internal.imaging.core.psd.internal.images.BufferedImageFactory;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class AffineTransformer {
    private AffineTransformOp nativeOp;
    private InterpolatingTransformOp fallbackOp;

    public AffineTransformer(AffineTransform at, int interpolationModeType) {
        // Both ops are built here; InterpolatingTransformOp throws ImagingOpException for a
        // transform with a zero determinant.
        nativeOp = new AffineTransformOp(at, interpolationModeType);
        fallbackOp = new InterpolatingTransformOp(at, interpolationModeType);
    }

    public BufferedImage transform(BufferedImage src, BufferedImage dst) {
        if (needsFallback(src)) {
            return fallbackOp.filter(src, dst);
        }

        try {
            return nativeOp.filter(src, dst);
        } catch (Throwable ignored) {
            return fallbackOp.filter(src, dst);
        }
    }

    private boolean needsFallback(BufferedImage src) {
        return BufferedImageFactory.isBgra8888Image(src);
    }
}
