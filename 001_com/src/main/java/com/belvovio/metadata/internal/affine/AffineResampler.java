/*
 * Applies an affine transform to a BufferedImage with the JDK AffineTransformOp, switching to
 * SoftAffineOp when BufferedImageFactory.isAbgrImage accepts the source or when the JDK op throws.
 * Both ops are built from the same transform and interpolation type.
 */
package com.belvovio.metadata.internal.affine;

import com.belvovio.metadata.internal.elements.internal.imagetypes.BufferedImageFactory;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class AffineResampler {
    private AffineTransformOp affineOp;
    private SoftAffineOp fallbackOp;

    public AffineResampler(AffineTransform transform, int interpolation) {
        this.affineOp = new AffineTransformOp(transform, interpolation);
        this.fallbackOp = new SoftAffineOp(transform, interpolation);
    }

    public BufferedImage transform(BufferedImage src, BufferedImage dst) {
        if (requiresFallback(src)) {
            return fallbackOp.filter(src, dst);
        }
        // Any Throwable from the JDK op, errors included, is caught, and the same src and dst are
        // passed to the fallback.
        try {
            return affineOp.filter(src, dst);
        } catch (Throwable e) {

            return fallbackOp.filter(src, dst);
        }
    }

    private boolean requiresFallback(BufferedImage image) {
        return BufferedImageFactory.isAbgrImage(image);
    }
}
