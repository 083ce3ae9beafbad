/*
 * Holds a triangle as an apex and two end points, together with the route segments each side came
 * from. Equality and hashing use only the three points, and the apex is the point it is indexed
 * by.
 */
package com.belvovio.metadata.internal.c.a.b.internal.matching;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.runtime.Casts;
import com.belvovio.metadata.internal.geometry.warp.RouteSegment;
import com.belvovio.metadata.internal.imaging.recognition.barcode.internal.spatial.Indexable;

/**
 * A candidate is a triple of points (apex and two edge ends) with the edges they were found on.
 */
public class TriangleCandidate implements Indexable {

    public RouteSegment leftEdge = null;
    public RouteSegment rightEdge = null;

    public PointI apex = new PointI();
    public PointI leftPoint = new PointI();
    public PointI rightPoint = new PointI();

    /**
     * The points are copied into the candidate's own PointI objects, while the edges are kept by
     * reference.
     */
    public TriangleCandidate(RouteSegment left, RouteSegment right, PointI a, PointI l, PointI r) {
        leftEdge = left;
        rightEdge = right;
        a.copyTo(apex);
        l.copyTo(leftPoint);
        r.copyTo(rightPoint);
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that does not coerce to a candidate is unequal; the edges play no part in
        // equality.
        TriangleCandidate other = Casts.coerce(obj, TriangleCandidate.class);
        if (other == null)
            return false;

        return PointI.equalPoints(apex, other.apex)
            && PointI.equalPoints(leftPoint, other.leftPoint)
            && PointI.equalPoints(rightPoint, other.rightPoint);
    }

    @Override
    public int hashCode() {
        // Combines the same three points that equals compares, so equal candidates hash alike.
        return ((-1248228680 * -1521134295 + apex.hashCode()) * -1521134295 + leftPoint.hashCode())
            * -1521134295 + rightPoint.hashCode();
    }

    @Override
    public PointI getPoint() {
        return apex;
    }
}
