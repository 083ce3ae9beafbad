/*
 * Per-end margin record: a start point, a second point, and the QuadBounds the alignment computes
 * from that second point. The builders pass a direction vector as endPoint. create picks the
 * compound subclass when the alignment reports itself compound. The compound-specific accessors
 * are meant to be called only after isCompound returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.ComposedSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;

import java.util.List;

public class MarginData {
    public QuadBounds bounds;
    public FloatPoint startPoint;
    public FloatPoint endPoint;

    public boolean isCompound() {
        return false;
    }

    public List<MarginData> getCompoundMargins() {
        // The base class always throws, so callers must check isCompound first.
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    protected MarginData(PathAlignment alignment, float startX, float startY, float endX, float endY) {
        this(alignment, new FloatPoint(startX, startY), new FloatPoint(endX, endY));
    }

    /**
     * The points are stored as given, not copied, so whoever passes them must not mutate them
     * afterwards. Bounds depend only on endPoint.
     */
    protected MarginData(PathAlignment alignment, FloatPoint startPoint, FloatPoint endPoint) {
        this.startPoint = startPoint;
        this.bounds = alignment.computeBounds(endPoint.getX(), endPoint.getY());
        this.endPoint = endPoint;
    }

    public static MarginData createFromCoordinates(PathAlignment alignment, float startX, float startY, float endX, float endY) {
        return MarginData.create(alignment, new FloatPoint(startX, startY), new FloatPoint(endX, endY));
    }

    /**
     * Any alignment whose isCompound returns true must be a ComposedSegment, or the cast fails
     * with ClassCastException.
     */
    public static MarginData create(PathAlignment alignment, FloatPoint startPoint, FloatPoint endPoint) {
        if (alignment.isCompound())
            return new CompoundMarginData((ComposedSegment) alignment, startPoint, endPoint);
        return new MarginData(alignment, startPoint, endPoint);
    }
}
