package com.belvovio.metadata.internal.c.a.i.internal.lineends;

///  Line end, that contains data to draw the edge with mirroring it (if the edge is symmetric then its form must be same after mirroring)
public class MirrorLineEnd extends AngleRange {
    private com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform;

    ///  Creates new line end based on the transform settings.
    ///
    /// <param name="transform">Transform settings for the current line end</param>
    public MirrorLineEnd(com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform) {
        this.transform = transform;
    }

    ///  Calculates upper point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Upper point of the line end</returns>
    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints getUpperPoint(float xDir, float yDir) {
        com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints ret = new com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints();
        // A zero direction gives a zero-width edge at the origin rather than passing a zero vector
        // to the transform.
        float rSquare = xDir * xDir + yDir * yDir;
        if (rSquare == 0.0f) {
            ret.x1 = 0.0f;
            ret.y1 = 0.0f;
        } else {
            float[] pt = transform.apply(xDir, yDir);
            ret.x1 = pt[0];
            ret.y1 = pt[1];
        }
        // The lower edge is the upper edge mirrored through the origin, which is what makes a
        // symmetric shape keep its form.
        ret.x2 = -ret.x1;
        ret.y2 = -ret.y1;
        return ret;
    }
}
