package com.belvovio.metadata.internal.c.a.psd.internal.ke;

import com.belvovio.metadata.internal.psd.core.ac;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.a;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.n;
import com.belvovio.metadata.internal.c.a.psd.internal.ha.a.a_2;
import com.belvovio.metadata.internal.psd.internal.transform.k;

public class VectorPathRotator extends VectorPathOperation {
    
    // Reused for every point instead of allocating a new one.
    private final k pivot = new k(0f, 0f);

    public VectorPathRotator(com.belvovio.metadata.internal.c.a.psd.internal.ae.a frame) {
        super(frame);
    }

    /**
     * Path points must be rotated before the frame itself rotates, and the frame handler is
     * detached meanwhile so it does not react to the frame's own change.
     */
    public final void rotateFlipPath(final int flipType) {
        prepareRotation(flipType);
        runWithoutFrameHandler(new a_2() {
            @Override
            public void a() {
                getFrame().rotateFlip(flipType);
            }
        });
    }

    private void prepareRotation(final int flipType) {
	    final ac frameCenter = k.bs(
	            16777214,
                16777214,
                flipType);

        runOnVectorPaths(new n<a>() {
            @Override
            public void a(a vectorPath) {
                applyRotation(vectorPath, frameCenter, flipType);
            }
        });
    }

    /**
     * The rotated array replaces the path's points; the original array is not modified.
     */
    private void applyRotation(a vectorPath, ac offset, int flipType) {
	    vectorPath.a(rotatePoints(vectorPath.iRO(), offset, flipType));
    }

    private ac[] rotatePoints(ac[] points, ac offset, int flipType) {
	    ac[] result = new ac[points.length];
	    for (int i = 0; i < points.length; i++) {
		    result[i] = rotatePoint(points[i], offset, flipType);
	    }

	    return result;
    }

    /**
     * The pivot field is shared across calls, so this method is not safe for concurrent use on one
     * rotator.
     */
    private ac rotatePoint(ac point, ac offset, int flipType) {
	    // The point's X and Y are swapped before and after the transform.
	    // The pivot is reset instead of creating a new point.
	    pivot.j(ac.a(new ac(point.getY(), point.getX())));

        // Apply the rotate/flip, then shift by the offset
        pivot.a(flipType);
	    ac result = ac.a(pivot.jHc());

	    // X and Y are swapped back, so the offset is added to the matching original axes.
	    return new ac(result.getY() + offset.getY(), result.getX() + offset.getX());
    }
}
