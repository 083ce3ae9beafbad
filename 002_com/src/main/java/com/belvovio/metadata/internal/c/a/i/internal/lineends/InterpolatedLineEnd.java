package com.belvovio.metadata.internal.c.a.i.internal.lineends;

///  Line end, that interpolates inner points and draw edge using half part of original shape
public class InterpolatedLineEnd extends AngleRange {
    private final float x;
    private final float y;

    private final com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform;

    public InterpolatedLineEnd(float x, float y, com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform transform) {
        this.x = x;
        this.y = y;
        this.transform = transform;
    }

    ///  Calculates upper point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Upper point of the line end</returns>
    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints getUpperPoint(float xDir, float yDir) {
        return interpolate(xDir, yDir, x, y);
    }

    ///  Calculates lower point of the line end to the specified direction
    ///
    /// <param name="xDir">Direction X</param>
    /// <param name="yDir">Direction Y</param>
    /// <returns>Lower point of the line end</returns>
    @Override
    public com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints getLowerPoint(float xDir, float yDir) {
        // The lower point uses the complements, so band (0.2, 0.4) gives upper shifts 0.2 and 0.4
        // and lower shifts 0.8 and 0.6.
        return interpolate(xDir, yDir, 1 - x, 1 - y);
    }

    private com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints interpolate(float xDir, float yDir, float xshift, float yshift) {
        com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints ret = new com.belvovio.metadata.internal.core.graphics.imaging.internal.outline.EdgePoints();
        float rSquare = xDir * xDir + yDir * yDir;
        // For a zero direction both points stay at their defaults.
        if (rSquare != 0.0f) {
            float[] pt = transform.apply(xDir, yDir);
            // Linear interpolation from pt toward -pt; a shift of 0 gives pt, 0.5 the center and 1
            // gives -pt. With pt = (2, 0) and shift 0.25, x1 is 2 - 4*0.25 = 1.
            ret.x1 = pt[0] + (-pt[0] - pt[0]) * xshift;
            ret.y1 = pt[1] + (-pt[1] - pt[1]) * xshift;
            ret.x2 = pt[0] + (-pt[0] - pt[0]) * yshift;
            ret.y2 = pt[1] + (-pt[1] - pt[1]) * yshift;
        }
        return ret;
    }

}
