/*
 * Groups the per-dash alignments of a dashed pen under one source alignment. getSegments hands
 * back the list, while every tangent and sample query goes straight to the source. It reports
 * itself closed and not curved, whatever the source or the list hold.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSample;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;

import java.util.List;

public class ComposedSegment implements PathAlignment {
    private PathAlignment source;
    /**
     * Held by reference, not copied, so getSegments returns the very list passed in and later
     * changes to it show here.
     */
    private List<PathAlignment> segments;

    public ComposedSegment(PathAlignment source, List<PathAlignment> segments) {
        this.source = source;
        this.segments = segments;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public List<PathAlignment> getSegments() {
        return this.segments;
    }

    @Override
    public boolean isCurved() {
        return false;
    }

    @Override
    public QuadBounds getStartTangent(float slopeX, float slopeY) {
        return this.source.getStartTangent(slopeX, slopeY);
    }

    @Override
    public QuadBounds getEndTangent(float slopeX, float slopeY) {
        return this.source.getEndTangent(slopeX, slopeY);
    }

    @Override
    public CurveSample getEndSample(float[] curve, int start) {
        return this.source.getEndSample(curve, start);
    }

    @Override
    public CurveSegment getStartSample(float[] curve, int start) {
        return this.source.getStartSample(curve, start);
    }
}
