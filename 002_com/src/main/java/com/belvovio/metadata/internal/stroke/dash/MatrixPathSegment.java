/*
 * Computes a pair of side offsets for a direction through a full affine matrix. The transformed
 * vector becomes the first offset and its negation the second; for example, a transformed (1, 2)
 * gives (1, 2) and (-1, -2).
 */
package com.belvovio.metadata.internal.stroke.dash;

import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.shapes.PointD;

public class MatrixPathSegment extends DashSegmentBase {
    private AffineMatrix transform;

    public MatrixPathSegment(AffineMatrix transform) {
        this.transform = transform;
    }

    @Override
    public PointD getOffsets(float dx, float dy) {
        PointD offsets = new PointD();
        // Testing the squared length avoids a square root; a zero vector skips the transform and
        // yields all-zero offsets.
        if ((dx * dx) + (dy * dy) == 0.0f) {
            offsets.x1 = 0.0f;
            offsets.y1 = 0.0f;
        } else {
            float[] transformed = this.transform.transformPoint(dx, dy);
            offsets.x1 = transformed[0];
            offsets.y1 = transformed[1];
        }
        offsets.x2 = -offsets.x1;
        offsets.y2 = -offsets.y1;
        return offsets;
    }
}
