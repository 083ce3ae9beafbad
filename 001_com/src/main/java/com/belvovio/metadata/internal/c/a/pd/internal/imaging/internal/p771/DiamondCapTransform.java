/*
 * Wraps a DiamondCapRenderer so it can be used wherever a CapStyle is expected. The renderer is
 * built once from the stroke width and transform given to the constructor. Both cap calls forward
 * their sink, margins and segment position to it unchanged, so all output and any errors come from
 * that renderer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p771;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.DiamondCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.AffineTransform;

public class DiamondCapTransform implements CapStyle {
    private final DiamondCapRenderer delegate;

    public DiamondCapTransform(float strokeWidth, AffineTransform transform) {
        delegate = new DiamondCapRenderer(strokeWidth, transform);
    }

    @Override
    public void strokeCap(PathSink sink, MarginData margins, LineSegment.SegmentPosition position) {
        delegate.strokeCap(sink, margins, position);
    }

    @Override
    public void outlineCap(PathSink sink, MarginData margins, LineSegment.SegmentPosition position) {
        delegate.outlineCap(sink, margins, position);
    }
}
