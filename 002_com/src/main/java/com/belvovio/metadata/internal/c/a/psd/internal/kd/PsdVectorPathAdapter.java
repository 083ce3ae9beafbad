/*
 * Turns frame change notifications into vector path edits for one frame. Rotation requests go to a
 * VectorPathRotator, and layer rectangles go to a VectorPathNormalizer; both are built on the same
 * frame. Size changes are ignored, and a resolution change always throws p.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.kd;

import com.belvovio.metadata.internal.psd.core.ai;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.p;
import com.belvovio.metadata.internal.c.a.psd.internal.multiframe.a;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.aa;
import com.belvovio.metadata.internal.c.a.psd.internal.ke.VectorPathNormalizer;
import com.belvovio.metadata.internal.c.a.psd.internal.ke.VectorPathRotator;

/**
 * Applies frame rotation and layer normalization to the vector paths of a PSD frame.
 */
public class PsdVectorPathAdapter implements aa {
    private final VectorPathRotator rotator;
    private final VectorPathNormalizer normalizer;

    /**
     * A null frame is rejected with d before either helper is built, so both helpers always share
     * a non-null frame.
     */
    public PsdVectorPathAdapter(a frame) {
        if (frame == null) {
            throw new d("frame");
        }

        this.rotator = new VectorPathRotator(frame);
        this.normalizer = new VectorPathNormalizer(frame);
    }

    @Override
    public final void a(int rotation) {
        rotator.rotateFlipPath(rotation);
    }

    @Override
    public final void a(int width, int height, int bitsPerPixel) {
    }

    @Override
    public void a(double x, double y, int resolutionUnit) {
        throw new p();
    }

    @Override
    public final void d(ai layerRect) {
        normalizer.normalizePath(layerRect);
    }
}
