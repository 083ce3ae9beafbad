/*
 * Draws a custom cap by filling it. The outline's fill path is scaled by a ratio from a
 * ZoomCalculator. Every point, control points included, is then mapped through transformX and
 * transformY to the cap position. The mapped calls are written straight into the caller's sink, in
 * the order the path yields them, with nothing stroked or buffered in between.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p773;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zoom.ZoomCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.geom.AffineTransform;

public class TransformedCapDrawer extends CapDrawerBase {
    private final ZoomCalculator transformer;

    public TransformedCapDrawer(AffineTransform transform, StrokePen pen) {
        super(pen);
        // Built once from the constructor's transform and pen, then reused for every cap this
        // drawer draws.
        transformer = new ZoomCalculator(transform, pen);
    }

    @Override
    protected void drawCap(PathSink sink, StrokePath outline, float x, float y, float dx, float dy) {
        // Both extents are multiplied by the same ratio; for example, a ratio of 2 with dx 3 and
        // dy 1.5 passes 6 and 3 as the width and height.
        float ratio = transformer.computeScale(outline);

        GraphicsPath path = outline.getFillPath();
        drawTransformed(path, sink, x, y, ratio * dx, ratio * dy);
    }

    private void drawTransformed(GraphicsPath path, PathSink sink, float x, float y, float width, float height) {
        PathFiller.feed(path, new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
                sink.moveTo(transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void lineTo(float x1, float y1) {
                sink.lineTo(transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void quadTo(float xc, float yc, float x1, float y1) {
                sink.quadTo(transformX(x, width, height, xc, yc), transformY(y, width, height, xc, yc),
                        transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void curveTo(float xc1, float yc1, float xc2, float yc2, float x1, float y1) {
                sink.curveTo(transformX(x, width, height, xc1, yc1), transformY(y, width, height, xc1, yc1),
                        transformX(x, width, height, xc2, yc2), transformY(y, width, height, xc2, yc2),
                        transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void closePath() {
                sink.closePath();
            }

            // finish is not forwarded, which leaves the caller's sink open for the rest of its
            // geometry.
            @Override
            public void finish() {
            }
        });
    }
}
