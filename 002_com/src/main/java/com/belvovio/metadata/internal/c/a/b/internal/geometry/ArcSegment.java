package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.PerspectiveWarp;
import com.belvovio.metadata.internal.geometry.warp.Segment;

// A circular arc segment
 class ArcSegment {
    // Get the lower bound value of unit circle
    public double lowerBound;
    // Get the upper bound value of unit circle
    public double upperBound;
    // Get the starting radius from frame's centre
    public double startRadius;
    // Get the ending radius from frame's centre
    public double endRadius;
    // Get the frame's size and its location on source image
    public PointI frame = new PointI();

    // Initializes a new instance of the <see cref="ArcSegment"/> class
    // <param name="lowerBound">Represents the lower bound value of unit circle</param>
    // <param name="upperBound">Represents the upper bound value of unit circle</param>
    // <param name="startRadius">Represents the starting radius from frame's centre</param>
    // <param name="endRadius">Represents the ending radius from frame's centre</param>
    // <param name="frame">The frame's size and its location on source image</param>
    // It is expected upperBound > lowerBound, but of course both can be negative
    public ArcSegment(double lowerBound, double upperBound, double startRadius, double endRadius, PointI frame) {
        // The frame is copied in, so later changes to the caller's point do not move this arc.
        frame.copyTo(this.frame);
        // Swapping the radii with the bounds keeps each radius paired with its own angle, so the
        // arc stays the same shape.
        if (lowerBound > upperBound) {
            // We accept an arc segment whose lowerBound is larger than upperBound
            // and we rearrange them in order
            this.upperBound = lowerBound;
            this.lowerBound = upperBound;
            // We also rearrange the radius value associated with the lowerBound
            this.endRadius = startRadius;
            this.startRadius = endRadius;
        } else {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
        }
    }

    // Applies perspective transform to this segment which is simply transforming
    // end and start points corresponding to the starting and ending radius
    // <param name="homography">The homography of transform</param>
    // <returns>The transformed arc with parameters in the same format.</returns>
    public ArcSegment transform(PerspectiveWarp.Homography homography) {
        PointF start = Geometry.fromPolar(this.startRadius, this.lowerBound, Geometry.toPointF(this.frame)).point.copy();
        PointF end = Geometry.fromPolar(this.endRadius, this.upperBound, Geometry.toPointF(this.frame)).point.copy();
        // The transformed frame point becomes the new centre, from which the new angles and radii
        // are measured.
        PointF overall_diff = homography.transformPoint(Geometry.toPointF(this.frame)).copy();
        start = homography.transformPoint(start.copy()).copy();
        end = homography.transformPoint(end.copy()).copy();
        Segment s1 = new Segment(overall_diff.copy(), start.copy());
        Segment s2 = new Segment(overall_diff.copy(), end.copy());
        float v1 = Geometry.distance(overall_diff.copy(), start.copy());
        float v2 = Geometry.distance(overall_diff.copy(), end.copy());

        // Make sure we return values in the same format which can be used to
        // create a new instance
        return new ArcSegment(s1.angle(), s2.angle(), v1, v2, Geometry.toPointI(overall_diff.copy()).copy());
    }

    // Gets the average chord of this arc, each chord is weighted
    // evenly, therefore the average is the arithmetic mean of the chords
    // <returns>The computed arithmetic mean.</returns>
    public double averageChord() {
        double argument = Geometry.angleDifference(this.lowerBound, this.upperBound);
        // Law of cosines for the chord between the two radius end points, halved.
        double value1 = MathUtil.sqrt(
                this.endRadius * this.endRadius + this.startRadius * this.startRadius -
                        2 * this.startRadius * this.endRadius * MathUtil.cos(argument)
        ) / 2.;
        // The plus sign gives the other diagonal, so the result does not depend only on the chord
        // across the arc.
        double value2 = MathUtil.sqrt(
                this.endRadius * this.endRadius + this.startRadius * this.startRadius +
                        2 * this.startRadius * this.endRadius * MathUtil.cos(argument)
        ) / 2.;

        // Mean of the two half-diagonals of the parallelogram spanned by the radii; with both
        // radii 1 and a right angle, each is about 0.707, so the mean is about 0.707.
        return (value1  + value2) / 2.;
    }
}
