/*
 * Holds one contour taken from a LoopContour (its points, text shape, thickness and explicit-close
 * flag), plus working state that GeometryBuilder reads and writes while it builds geometry:
 * processed and hole flags, a group index and an array of bridge edges. The bounding box is
 * computed lazily on the first call to getMinCorner or getMaxCorner and cached from then on, so
 * point edits made after that call do not show in the corners. isClosed compares the first and
 * last points, and GeometryBuilder checks it before appending a closing point.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.polygon;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.loops.LoopContour;
import com.belvovio.metadata.internal.shaded.formats.cd.system.collections.Generic.List;

/// <summary>
/// This class represents single contour.
/// </summary>

class Contour {
    /// <summary>
    /// Gets or sets the contour points.
    /// </summary>
    private List<Vector3D> points;

    public final List<Vector3D> getPoints() {
        return points;
    }

    public final void setPoints(List<Vector3D> value) {
        points = value;
    }

    /**
     * GeometryBuilder's overlap grouping skips contours that have this flag unset.
     */
    private boolean processed;

    public final boolean isProcessed() {
        return processed;
    }

    public final void setProcessed(boolean value) {
        processed = value;
    }

    /**
     * GeometryBuilder's grouping sets this for a contour whose box overlapped none of the others,
     * and grouping skips contours that already carry it.
     */
    private boolean hole;

    public final boolean isHole() {
        return hole;
    }

    public final void setHole(boolean value) {
        hole = value;
    }

    /**
     * Bridge edges to the other rings of the same group, indexed by the other ring's position in
     * the group list; computeConnectingEdges sizes the array to the group and stores each shared
     * Edge at both of its ends.
     */
    private Edge[] edges;

    public final Edge[] getEdges() {
        return edges;
    }

    public final void setEdges(Edge[] value) {
        edges = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this polygon is explicitly closed.
    /// </summary>
    /// <value>
    /// <c>true</c> if explicitly closed; otherwise, <c>false</c>.
    /// </value>
    private boolean explicitlyClosed;

    public final boolean isExplicitlyClosed() {
        return explicitlyClosed;
    }

    /// <summary>
    /// Gets the minimum polygon corner.
    /// </summary>
    private boolean boundsComputed = false;
    /**
     * computeBounds fills both corners together, and boundsComputed caches them.
     */
    private Vector3D minCorner;

    public final Vector3D getMinCorner() {
        if (!boundsComputed) {
            computeBounds();
        }
        return minCorner;
    }

    /// <summary>
    /// Gets the maximum polygon corner.
    /// </summary>
    private Vector3D maxCorner;

    public final Vector3D getMaxCorner() {
        if (!boundsComputed) {
            computeBounds();
        }
        return maxCorner;
    }

    /**
     * -1 means no group yet; any other value is an index into the list of groups that
     * GeometryBuilder's grouping builds.
     */
    private int group = -1;

    public final int getGroup() {
        return group;
    }

    public final void setGroup(int value) {
        group = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Contour"/> class.
    /// </summary>
    /// <param name="contour">Contour to copy data from.</param>
    public Contour(LoopContour contour) {
        // If the source has no points, points stays null; isClosed reports that as closed, and
        // computeBounds gives default corners for it.
        explicitlyClosed = contour.isExplicitlyClosed();
        if (contour.getPoints() != null) {
            setPoints(new List<Vector3D>(SystemArray.getArray(contour.getPoints())));
        }
        setShape(contour.getShape());
        setThickness(contour.getThickness());
    }

    /// <summary>
    /// Gets or sets the shape.
    /// </summary>
    private GlyphRun shape;

    public final GlyphRun getShape() {
        return shape;
    }

    public final void setShape(GlyphRun value) {
        shape = value;
    }

    /// <summary>
    /// Gets or sets the thickness.
    /// </summary>
    private float thickness;

    public final float getThickness() {
        return thickness;
    }

    public final void setThickness(float value) {
        thickness = value;
    }

    /**
     * Null or fewer than two points count as closed, so closeContourIfNeeded never appends to
     * them; otherwise the contour is closed when its first point equals its last, e.g. A, B, C, A.
     */
    public final boolean isClosed() {
        if (getPoints() == null || getPoints().size() < 2)
            return true;
        return getPoints().get_Item(0).equals(getPoints().get_Item(getPoints().size() - 1));
    }

    /**
     * One pass over X4/Y4 tracks the extremes: points (1,5), (3,2), (2,7) give min (1,2) and max
     * (3,7). The flag is also set for a null or empty list, which gets default-constructed
     * corners.
     */
    private void computeBounds() {
        if (getPoints() != null && getPoints().size() > 0) {
            double minX = getPoints().get_Item(0).getX4();
            double minY = getPoints().get_Item(0).getY4();
            double maxX = getPoints().get_Item(0).getX4();
            double maxY = getPoints().get_Item(0).getY4();

            for (int i = 1; i < getPoints().size(); ++i) {
                if (getPoints().get_Item(i).getX4() < minX)
                    minX = getPoints().get_Item(i).getX4();
                if (getPoints().get_Item(i).getX4() > maxX)
                    maxX = getPoints().get_Item(i).getX4();
                if (getPoints().get_Item(i).getY4() < minY)
                    minY = getPoints().get_Item(i).getY4();
                if (getPoints().get_Item(i).getY4() > maxY)
                    maxY = getPoints().get_Item(i).getY4();
            }

            minCorner = new Vector3D(minX, minY);
            maxCorner = new Vector3D(maxX, maxY);
        } else {
            minCorner = new Vector3D();
            maxCorner = new Vector3D();
        }
        boundsComputed = true;
    }
}
