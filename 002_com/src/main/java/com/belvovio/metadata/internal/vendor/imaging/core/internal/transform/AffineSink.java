/*
 * A PathSink decorator that applies a fixed affine transform to every coordinate before forwarding
 * it to the wrapped sink. closePath and finish carry no points and are passed on unchanged.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.transform;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.path.PathSink;

import java.awt.geom.AffineTransform;

public class AffineSink implements PathSink {
    private final PathSink delegate;

    private final float scaleX;
    private final float shearX;
    private final float shearY;
    private final float scaleY;
    private final float translateX;
    private final float translateY;

    public AffineSink(PathSink delegate, AffineTransform transform) {
        this.delegate = delegate;

        // The six coefficients are copied into floats at construction, so later changes to the
        // AffineTransform have no effect. Large values lose precision when narrowed to float.
        this.scaleX = (float)transform.getScaleX();
        this.shearX = (float)transform.getShearX();
        this.shearY = (float)transform.getShearY();
        this.scaleY = (float)transform.getScaleY();
        this.translateX = (float)transform.getTranslateX();
        this.translateY = (float)transform.getTranslateY();
    }

    @Override
    public void moveTo(float x, float y) {
        // x' = x*scaleX + y*shearX + translateX and y' = x*shearY + y*scaleY + translateY. With
        // scale 2 and translation (10,0), the point (3,4) maps to (16,8).
        delegate.moveTo(x * scaleX + y * shearX + translateX, x * shearY + y * scaleY + translateY);
    }

    @Override
    public void lineTo(float x, float y) {
        delegate.lineTo(x * scaleX + y * shearX + translateX, x * shearY + y * scaleY + translateY);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        delegate.quadTo(
                x1 * scaleX + y1 * shearX + translateX, x1 * shearY + y1 * scaleY + translateY,
                x2 * scaleX + y2 * shearX + translateX, x2 * shearY + y2 * scaleY + translateY
        );
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        delegate.curveTo(
                x1 * scaleX + y1 * shearX + translateX, x1 * shearY + y1 * scaleY + translateY,
                x2 * scaleX + y2 * shearX + translateX, x2 * shearY + y2 * scaleY + translateY,
                x3 * scaleX + y3 * shearX + translateX, x3 * shearY + y3 * scaleY + translateY
        );
    }

    @Override
    public void closePath() {
        delegate.closePath();
    }

    @Override
    public void finish() {
        delegate.finish();
    }
}
