/*
 * Holds the margins a source record computes for a direction, given as the end point, along with
 * the start and end points. The create methods choose between the plain and the compound form by
 * asking the source whether it is compound, so callers should go through create rather than the
 * constructors.
 */
package com.belvovio.metadata.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ClipShape;

import java.util.List;

public class CompoundMargin {

    public ClipShape startPoint;
    public Margins margins;
    public ClipShape endPoint;

    protected CompoundMargin(com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source, ClipShape start, ClipShape end) {
        startPoint = start;
        // The margins come only from end's coordinates; start is just stored.
        margins = source.computeMargins(end.getX(), end.getY());
        endPoint = end;
    }

    public boolean isCompound() {
        return false;
    }

    /**
     * Throws UnsupportedOperationException; only compound margins have children.
     */
    public List<CompoundMargin> getChildren() {
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static CompoundMargin create(
            com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source,
            float x1, float y1, float x2, float y2) {
        // Wraps the four coordinates in new points, then dispatches on whether the source is
        // compound.
        return create(source, new ClipShape(x1, y1), new ClipShape(x2, y2));
    }

    public static CompoundMargin create(
            com.belvovio.metadata.internal.c.a.s.internal.caps.MetafileRecord source,
            ClipShape start, ClipShape end) {
        if (source.isCompound()) {
            return new CompoundCap((com.belvovio.metadata.internal.c.a.s.internal.caps.LayoutBase) source, start, end);
        } else {
            return new CompoundMargin(source, start, end);
        }
    }
}
