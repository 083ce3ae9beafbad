/*
 * Builds the convex hull of a point list with a Graham scan, then derives its area and answers
 * line-intersection and containment queries. The constructor runs computeHull before computeArea
 * because the area is summed over the finished hull. The queries either fan out from hull vertex 0
 * or walk the hull edges with wrap-around, so they rely on the vertices being in convex order.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.support.licensing.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.core.support.licensing.internal.collections.SimpleStack;
import com.belvovio.metadata.internal.core.support.licensing.internal.drawing.ColorComponents;
import com.belvovio.metadata.internal.core.support.licensing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.Comparison;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.MathUtils;

public class ConvexPolygon {
    private BarcodeList<ColorComponents> hull;
    private double area;

    public BarcodeList<ColorComponents> getHull() {
        return this.hull;
    }

    public double getArea() {
        return this.area;
    }

    private void setArea(double value) {
        this.area = value;
    }

    // Graham scan starting from the lowest point.
    private void computeHull(BarcodeList<ColorComponents> pts) {
        BarcodeList newPts = new BarcodeList<>(pts);
        int i = 0;
        for (int j = 0; j < newPts.size(); j++) {
            // The pivot is the point with the smallest x, with ties broken by the smallest y; such
            // an extreme point always lies on the hull.
            if (((ColorComponents) newPts.get(j)).getX() < ((ColorComponents) newPts.get(i)).getX() || ((ColorComponents) newPts.get(j)).getX() == ((ColorComponents) newPts.get(i)).getX() && ((ColorComponents) newPts.get(j)).getY() < ((ColorComponents) newPts.get(i)).getY()) {
                i = j;
            }
        }
        final ColorComponents[] p0 = new ColorComponents[]{(ColorComponents) newPts.getItem(i)};
        SimpleStack ptStack = new SimpleStack<>();
        ptStack.push(p0[0].copy());
        newPts.removeAt(i);
        newPts.sort(new Comparison<ColorComponents>() {
            @Override
            public int compare(ColorComponents p1, ColorComponents p2) {
                // Cross product of pivot→p1 and p1→p2; only its sign matters to the sort.
                // Collinear points are ordered by distance from the pivot, nearer first.
                int turnDirection = (p1.getX() - p0[0].getX()) * (p2.getY() - p1.getY()) - (p1.getY() - p0[0].getY()) * (p2.getX() - p1.getX());
                if (turnDirection != 0) {
                    return turnDirection;
                }
                return MathUtils.sign((double)GeometryUtils.distance(p1, p0[0]) - GeometryUtils.distance(p2, p0[0]));
            }
        });
        ColorComponents tmp1 = ((ColorComponents)ptStack.peek()).copy();
        ColorComponents tmp2 = ((ColorComponents)newPts.getItem(0)).copy();
        for (int k = 1; k < newPts.size(); k++) {
            ColorComponents p = ((ColorComponents)newPts.getItem(k)).copy();
            // A point equal to the current candidate is skipped so that duplicates don't enter the
            // hull.
            if (ColorComponents.areEqual(p, tmp2)) continue;
            // While tmp1→tmp2→p turns the wrong way (negative cross product), the candidate is
            // discarded and the stack entries below it become the new pair.
            while ((p.getX() - tmp1.getX()) * (tmp2.getY() - p.getY()) - (p.getY() - tmp1.getY()) * (tmp2.getX() - p.getX()) < 0) {
                ((ColorComponents)ptStack.pop()).copyTo(tmp2);
                ((ColorComponents)ptStack.peek()).copyTo(tmp1);
            }
            ptStack.push(tmp2.copy());
            tmp2.copyTo(tmp1);
            ((ColorComponents)newPts.getItem(k)).copyTo(tmp2);
        }
        // The last candidate is pushed after the loop, because inside the loop a candidate is
        // pushed only when the next point confirms it.
        ptStack.push(tmp2.copy());
        this.hull = new BarcodeList<ColorComponents>(ptStack);
    }

    public ConvexPolygon(BarcodeList<ColorComponents> pts) {
        // Fewer than three points cannot form a polygon.
        if (pts.size() < 3) {
            throw new ArgumentException("Array must contain at least three points.");
        }
        this.computeHull(pts);
        this.computeArea();
    }

    private void computeArea() {
        // Fan triangulation from hull vertex 0 uses triangles (i, i+1, 0), so n vertices give n−2
        // triangles. Each result is added to the existing field, so calling this a second time
        // would double the area.
        for (int i = 1; i < this.getHull().size() - 1; ++i) {
        	double x = GeometryUtils.triangleArea((ColorComponents)this.getHull().get(i), (ColorComponents)this.getHull().get(i + 1), (ColorComponents)this.getHull().get(0));
            this.setArea(this.getArea() + x);
        }
    }

    public PointPair intersect(LineSegment ls) {
        if (ls == null) {
            return null;
        }
        BarcodeList iPoints = new BarcodeList<ColorComponents>();
        for (int i = 0; i < this.hull.size(); ++i) {
        	double d1 = GeometryUtils.distanceToLine(this.hull.getItem(i).copy(), ls);
        	double d2 = GeometryUtils.distanceToLine(this.hull.getItem((i + 1) % this.hull.size()).copy(), ls);
            // If both ends are within 0.001 of the line, the edge lies on it and its endpoints are
            // the answer. The side test below uses the product of d1 and d2, so it relies on
            // distanceToLine being signed.
            if (MathUtils.abs(d1) < 0.001 && MathUtils.abs(d2) < 0.001) {
                return new PointPair((ColorComponents.toPointF(this.hull.getItem(i)).clonePoint()), (ColorComponents.toPointF(this.hull.getItem((i + 1) % this.hull.size())).clonePoint()));
            }
            // The end vertex lies on the line, so it is recorded, and ++i skips the next edge,
            // which starts at that same vertex and would add it again.
            if (Math.abs(d2) < 0.001) {
                iPoints.add(this.hull.get((i + 1) % this.hull.size()));
                ++i;
                if (iPoints.size() != 2) continue;
                return new PointPair((ColorComponents.toPointF((ColorComponents)iPoints.getItem(0)).clonePoint()), (ColorComponents.toPointF((ColorComponents)iPoints.getItem(1)).clonePoint()));
            }
            // When both endpoints are strictly on the same side, the edge doesn't cross the line.
            if (d1 * d2 > 0.0) continue;
            Line tmp = GeometryUtils.intersect(ls, new LineSegment((ColorComponents)this.hull.getItem(i), (ColorComponents)this.hull.getItem((i + 1) % this.hull.size())));
            // A failed edge intersection ends the whole query with null.
            if (tmp == null) {
                return null;
            }
            iPoints.addItem(tmp.getPoint().copy());
            if (iPoints.size() != 2) continue;
            return new PointPair((ColorComponents.toPointF((ColorComponents)iPoints.getItem(0)).clonePoint()), (ColorComponents.toPointF((ColorComponents)iPoints.getItem(1)).clonePoint()));
        }
        // Fewer than two crossings, where the line misses or only touches the hull, give null.
        return null;
    }

    public boolean containsPoint(ColorComponents p) {
        // The fan triangles from vertex 0 cover a convex hull completely, so a point inside any
        // one of them is inside the polygon.
        for (int i = 1; i < this.hull.size() - 1; ++i) {
            if (!GeometryUtils.isInTriangle(this.hull.getItem(0).copy(), this.hull.getItem(i).copy(), this.hull.getItem(i + 1).copy(), p.copy())) continue;
            return true;
        }
        return false;
    }
}
