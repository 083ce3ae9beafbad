/*
 * Margin data for a composed alignment. It computes its own bounds from the whole segment through
 * the base constructor, and it also holds one plain MarginData per sub-segment, each built from
 * the same start and end point objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.ComposedSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.PathAlignment;

import java.util.ArrayList;
import java.util.List;

public class CompoundMarginData extends MarginData {

    public List<MarginData> margins;

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<MarginData> getCompoundMargins() {
        return margins;
    }

    /**
     * Children are built with the MarginData constructor rather than create, so a sub-segment that
     * is itself compound is not expanded further. All children share the two FloatPoint instances
     * given here.
     */
    public CompoundMarginData(ComposedSegment composedSegment, FloatPoint floatPoint, FloatPoint floatPoint2) {
        super(composedSegment, floatPoint, floatPoint2);
        List<? extends PathAlignment> segments = composedSegment.getSegments();
        margins = new ArrayList<MarginData>(segments.size());
        for (PathAlignment seg: segments)
            margins.add(new MarginData(seg, floatPoint, floatPoint2));
    }
}
