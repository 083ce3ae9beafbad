/*
 * Builds a glyph outline from relative moves. Each addSegment call multiplies its delta by the
 * constructor's scale, converts it through UnitConverter.twentiethPointsToPixels and advances a
 * running pen position. Each stored PathSegment keeps both the converted delta and the pen
 * position after the move. Callers read the segments back by index or by iterating.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ResettableIterator;

/**
 * A glyph path.
 */
public class GlyphPath implements Enumerable<PathSegment> {
    private int penX;
    private int penY;
    private final ObjectList<PathSegment> segments = new ObjectList<PathSegment>();
    private final float scale;

    public GlyphPath() {
        this(1.0f);
    }

    public GlyphPath(float scale) {
        this.scale = scale;
    }

    /**
     * 
     * @param index 
     * @return The segment.
     */
    public final PathSegment getSegment(int index) {
        // Out-of-range indices return null rather than throwing, including -1 on an empty path;
        // getLastSegment relies on this.
        if (index < 0 || index >= segments.size()) {
            return null;
        }

        return segments.get_Item(index);
    }

    public final void addSegment(int dx, int dy, boolean isCurve, boolean isClosed) {
        int deltaX = UnitConverter.twentiethPointsToPixels(dx * scale);
        int deltaY = UnitConverter.twentiethPointsToPixels(dy * scale);

        penX += deltaX;
        penY += deltaY;

        PathSegment segment = new PathSegment(deltaX, deltaY, penX, penY, isCurve, isClosed);
        if (getLastSegment() != null) {
            // skip repeated close commands.
            if (getLastSegment().isClosedSegment() && segment.isClosedSegment()) {
                return;
            }
        }

        segments.addItem(segment);
    }

    /**
     * Gets the number of segments.
     * 
     * @return The number of segments.
     */
    public final int getSegmentCount() {
        return segments.size();
    }

    private PathSegment getLastSegment() {
        return getSegment(segments.size() - 1);
    }

    /**
     * 
     * @param x
     * @param y
     */
    public final void moveTo(int x, int y) {
        // Sets the absolute pen position directly without adding a segment, so the positions of
        // later segments accumulate from here.
        this.penX = x;
        this.penY = y;
    }

    @Override
    public final ResettableIterator<PathSegment> iterator() {
        return segments.iterator();
    }
}
