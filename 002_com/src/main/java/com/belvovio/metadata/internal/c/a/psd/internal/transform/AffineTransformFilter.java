/*
 * Applies an affine transform to an image, using the standard AffineTransformOp where possible and
 * a FallbackTransformOp built from the same transform otherwise.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.transform;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.color.ColorImageFactory;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class AffineTransformFilter {
    private AffineTransformOp affineOp;
    private FallbackTransformOp fallbackOp;

    public AffineTransformFilter(AffineTransform xform, int interpolationType) {
        affineOp = new AffineTransformOp(xform, interpolationType);
        fallbackOp = new FallbackTransformOp(xform, interpolationType);
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        // Images that ColorImageFactory marks as custom go straight to the fallback without trying
        // the standard op.
        if (needsFallback(src)) {
            return fallbackOp.filter(src, dst);
        } else {
            try {
                // Any Throwable from the standard op, including Errors, is dropped, and the
                // fallback then runs with the same src and dst.
                return affineOp.filter(src, dst);
            } catch (Throwable ignored) {
                //swallow
            }

            return fallbackOp.filter(src, dst);
        }
    }

    private boolean needsFallback(BufferedImage img) {
        return ColorImageFactory.isCustomImage(img);
    }
}
