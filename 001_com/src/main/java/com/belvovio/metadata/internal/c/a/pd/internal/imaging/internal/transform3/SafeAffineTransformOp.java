package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.BufferedImageFactory;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A safe version of the java.awt.image.AffineTransformOp filter that falls back to a software
 * implementation when the native filter fails on specific images.
 */
public class SafeAffineTransformOp {
    private AffineTransformOp affineOp;
    private SoftwareAffineOp softOp;

    /**
     * A basic constructor to mimic {@link AffineTransformOp#AffineTransformOp(AffineTransform, RenderingHints)}
     */
    public SafeAffineTransformOp(AffineTransform transform, RenderingHints hints) {
        affineOp = new AffineTransformOp(transform, hints);
        softOp = new SoftwareAffineOp(transform, hints);
    }

    /**
     * A constructor to mimic {@link AffineTransformOp#AffineTransformOp(AffineTransform, int)}
     */
    public SafeAffineTransformOp(AffineTransform xform, int interpolationType) {
        affineOp = new AffineTransformOp(xform, interpolationType);
        softOp = new SoftwareAffineOp(xform, interpolationType);

    }


    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        // The name reads inverted: a true result here sends RGBA 8888 images straight to the
        // software path, skipping the native filter.
        if (isNativeSafe(src))
            return softOp.filter(src, dst);
        try {
            return affineOp.filter(src, dst);
        } catch (Throwable ex) {
            return softOp.filter(src, dst);
        }
    }

    /**
     * Rasters get no up-front check; every raster tries the native filter first.
     */
    public WritableRaster filter(Raster src, WritableRaster dst) {
        try {
            return affineOp.filter(src, dst);
        } catch (Throwable ex) {
            return softOp.filter(src, dst);
        }
    }

    // Images for which this returns true always go through the software filter.
    private boolean isNativeSafe(BufferedImage src) {
        //noinspection RedundantIfStatement
        if (BufferedImageFactory.isRgba8888Image(src)) {
            return true;
        }
        return false;

    }
}
