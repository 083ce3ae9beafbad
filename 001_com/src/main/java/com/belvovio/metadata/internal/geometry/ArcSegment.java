/*
 * Models an arc around a center point with an angle range and a radius at each end of that range,
 * and can map the arc through a point transform. The center is kept in pathTransform and turned
 * into a point with GeometryUtils.toVector whenever the end points are needed. transform rebuilds
 * a new arc from the mapped center and mapped end points. averageChordLength gives a single length
 * figure from the two radii and the angle between them.
 */
package com.belvovio.metadata.internal.geometry;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.shapes.LineSegment;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.shapes.GeometryUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.shapes.Transform;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.primitives.ColorComponents;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.primitives.Vector2;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.numerics.MathUtils;

// Arc segment
class ArcSegment {
    // Radii at the lower and upper angle
    public double firstRadius, secondRadius;
    // Source min and max angles
    public double lowerBound, upperBound;
    /**
     * Center of the arc; transform and pointAt read the center position from it.
     */
    public ColorComponents pathTransform;

    /**
     * Sorts the two angles so lowerBound <= upperBound, keeping bottomRight paired with angle1 and
     * topRight with angle2; e.g. (90, 30, 5, 7) gives lower 30 with radius 7 and upper 90 with
     * radius 5. Equal angles take the else branch.
     */
    public ArcSegment(double angle1, double angle2, double bottomRight, double topRight,
                      ColorComponents matrix) {
        // Fills a fresh instance through copyTo rather than keeping the argument's reference.
        this.pathTransform = new ColorComponents();
        matrix.copyTo(this.pathTransform);
        if (angle1 > angle2) {
            upperBound = angle1;
            lowerBound = angle2;
            secondRadius = bottomRight;
            firstRadius = topRight;
        } else {
            lowerBound = angle1;
            upperBound = angle2;
            firstRadius = bottomRight;
            secondRadius = topRight;
        }
    }

    /**
     * Maps the center and both end points, then treats the mapped center-to-end segments as the
     * new arc: their angles become the bounds and their lengths the radii. The new constructor
     * sorts the angles again.
     */
    public ArcSegment transform(Transform.PointMapper matrix) {
        // Get source chord ends
        Vector2 sourceA = GeometryUtils.pointAt(firstRadius, lowerBound, GeometryUtils.toVector(pathTransform)).point.copy();
        Vector2 sourceB = GeometryUtils.pointAt(secondRadius, upperBound, GeometryUtils.toVector(pathTransform)).point.copy();
        Vector2 sourceCenter = matrix.map(GeometryUtils.toVector(pathTransform)).copy();
        // Get transform mapped chord ends
        Vector2 destA = matrix.map(sourceA.copy()).copy();
        Vector2 destB = matrix.map(sourceB.copy()).copy();
        // Build chords from the mapped center to the mapped ends
        LineSegment sourceChord = new LineSegment(sourceCenter.copy(), destA.copy());
        LineSegment destChord = new LineSegment(sourceCenter.copy(), destB.copy());
        // Get new radii
        float firstLength = GeometryUtils.distance(sourceCenter.copy(), destA.copy());
        float secondLength = GeometryUtils.distance(sourceCenter.copy(), destB.copy());
        return new ArcSegment(sourceChord.getAngle(), destChord.getAngle(), firstLength, secondLength,
                GeometryUtils.wrap(sourceCenter.copy()).toComponents());
    }

    public double averageChordLength() {
        // Get chord central angle
        double angle = GeometryUtils.angleBetween(lowerBound, upperBound);
        // Get chord length
        double chord = secondRadius * secondRadius + firstRadius * firstRadius - 2 * firstRadius * secondRadius * MathUtils.cos(angle);
        chord = MathUtils.sqrt(chord);
        // With the plus sign this is the length of the sum of the two radius vectors, twice the
        // distance from the center to the chord's midpoint.
        double midChord = secondRadius * secondRadius + firstRadius * firstRadius + 2 * firstRadius * secondRadius * MathUtils.cos(angle);
        midChord = MathUtils.sqrt(midChord);
        // Averages the half chord and the center-to-midpoint distance; for both radii 1 and an
        // angle whose cosine is 0, both are sqrt(2)/2, so the result is about 0.707.
        return (chord / 2d + midChord / 2d) / 2d;
    }
}
