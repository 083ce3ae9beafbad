package com.belvovio.metadata.internal.imaging.awt.engine.internal.transform;

import com.belvovio.metadata.internal.imaging.awt.engine.internal.bitmap.BitmapFactory;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Checks the image type and replaces the AffineTransformOp with the fallback if anything bad happens
 * while trying to filter images.
 */
public class SafeAffineFilter {

    private AffineTransformOp affineOp;
    private SoftwareAffineFilter fallbackOp;

    /**
     * Creates the affine operation and its software fallback from a transform and an interpolation type.
     *
     * @param transform         the affine transform
     * @param interpolationType the interpolation type
     */
    public SafeAffineFilter(AffineTransform transform, int interpolationType) {
        this.affineOp = new AffineTransformOp(transform, interpolationType);
        this.fallbackOp = new SoftwareAffineFilter(transform, interpolationType);
    }

    /**
     * Transforms the source image, using the software fallback for images that need it
     * or when the affine operation fails.
     *
     * @param src  the image to be transformed
     * @param dest the image in which to store the result
     * @return the transformed image
     */
    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
        // Image types that the platform AffineTransformOp cannot handle go straight to the
        // software filter.
        if (needsFallback(src)) {
            return this.fallbackOp.filter(src, dest);
        }
        // Any Throwable from the platform operation, including an Error, falls back to the
        // software filter with the same arguments.
        try {
            return this.affineOp.filter(src, dest);
        } catch (Throwable ex) {
            return this.fallbackOp.filter(src, dest);
        }
    }

    private boolean needsFallback(BufferedImage image) {
        return BitmapFactory.isUnsupportedType(image);
    }
}
