package com.belvovio.metadata.internal.c.a.i.internal.lineends;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.PointClassifier;

///  Line end, that contains data to draw the edge with some inversed parts of the shape
public class DirectedLineEnd extends AngleRange {
    private boolean reversed;
    private com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform;

    ///  Creates new line end based on the transform settings.
    ///
    /// <param name="transform">Transform settings for the current line end</param>
    public DirectedLineEnd(boolean reversed, com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform) {
        this.reversed = reversed;
        this.transform = transform;
    }

    ///  Gets value that indicates this line end has direction
    ///
    @Override
    public boolean isDirected() {
        return true;
    }

    ///  Calculates upper point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Upper point of the line end</returns>
    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints getUpperPoint(float xDir, float yDir) {
        com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints ret = new com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints();
        float rSquare = xDir * xDir + yDir * yDir;
        // The first point stays at the origin, so the edge runs from the center line out to one
        // side only.
        ret.x1 = 0.0f;
        ret.y1 = 0.0f;
        if (rSquare == 0.0f) {
            ret.x2 = 0.0f;
            ret.y2 = 0.0f;
        } else {
            float[] pt = transform.apply(xDir, yDir);
            float x = -pt[0];
            float y = -pt[1];
            PointClassifier.Side side = PointClassifier.classify(new PointF2(0, 0), new PointF2(xDir, yDir), new PointF2(x, y));

            // Without reversed, the point is flipped onto the left of the direction; with
            // reversed, onto the right.
            if ((!reversed && side != PointClassifier.Side.LEFT) || (reversed && side != PointClassifier.Side.RIGHT)) {
                x = -x;
                y = -y;
            }

            // Doubled because the edge starts at the center, so it must cover the full width,
            // twice the transformed half width.
            ret.x2 = 2.0f * x;
            ret.y2 = 2.0f * y;
        }
        return ret;
    }
}
