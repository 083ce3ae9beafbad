/*
 * Rescales every vector path point of a frame into the 0–1 range of a layer rectangle. The layer
 * rectangle is first scaled to frame-relative units. Then runOnVectorPaths from
 * VectorPathOperation visits each path record of type a, and each point is mapped through
 * normalizeCoordinate and written back with e.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ke;

import com.belvovio.metadata.internal.psd.core.ad;
import com.belvovio.metadata.internal.psd.core.ai;
import com.belvovio.metadata.internal.psd.core.aj;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.a;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.n;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.i;

public class VectorPathNormalizer extends VectorPathOperation {
    public VectorPathNormalizer(com.belvovio.metadata.internal.c.a.psd.internal.ae.a frame) {
        super(frame);
    }

    public final void normalizePath(final ai layerRect) {
        applyNormalizedPath(layerRect);
    }

    private void applyNormalizedPath(final ai layerRect) {
        final aj bounds = toNormalizedBounds(layerRect);
        runOnVectorPaths(new n<a>() {
            @Override
            public void a(a vectorPath) {
                applyBounds(vectorPath, bounds);
            }
        });
    }

    private static void applyBounds(a vectorPath, aj bounds) {
        vectorPath.e(normalizePoints(vectorPath.iRN(), bounds));
    }

    private static ad[] normalizePoints(ad[] points, aj bounds) {
        i<ad> normalizedPoints = new i<ad>();
        for (ad pointF : points) {
            normalizedPoints.addItem(normalizePoint(pointF.iFW(), bounds.iGr()).iFW());
        }

        return normalizedPoints.toArray(new ad[]{});
    }

    private static ad normalizePoint(ad pointF, aj bounds) {
        return new ad(
                normalizeCoordinate(pointF.getX(), bounds.getX(), bounds.getRight(), bounds.getWidth()),
                normalizeCoordinate(pointF.getY(), bounds.getY(), bounds.getBottom(), bounds.getHeight())
        );
    }

    /**
     * Values below minValue become 0 and values above maxValue become 1; any other value gives its
     * offset from minValue divided by length. For example, with min 0.25, max 0.75 and length 0.5,
     * a value of 0.5 gives 0.5.
     */
    private static float normalizeCoordinate(float value, float minValue, float maxValue, float length) {
        if (value < minValue) {
            return 0;
        } else if (value > maxValue) {
            return 1;
        } else {
            return (value - minValue) / length;
        }
    }

    /**
     * Divides the layer rectangle by the frame size: a frame 200 wide and 100 high with a layer at
     * 50, 20 sized 100 by 40 gives 0.25, 0.2, 0.5, 0.4.
     */
    private aj toNormalizedBounds(ai layerRect) {
        float scaleWidth = 1f / getFrame().getWidth();
        float scaleHeight = 1f / getFrame().getHeight();
        aj rectangleF = new aj(
                layerRect.getX() * scaleWidth,
                layerRect.getY() * scaleHeight,
                layerRect.getWidth() * scaleWidth,
                layerRect.getHeight() * scaleHeight
        );
        return rectangleF;
    }
}
