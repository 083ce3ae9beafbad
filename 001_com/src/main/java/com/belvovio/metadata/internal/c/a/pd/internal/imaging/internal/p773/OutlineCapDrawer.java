/*
 * Draws a custom line cap whose shape is itself stroked rather than filled. For each cap, the
 * custom stroke path is scaled by a zoom ratio and mapped to the cap position. It is then stroked
 * by a PathStroker2 that reads a private StrokeContext, and the resulting outline segments go into
 * the caller's sink. That context and the ZoomCalculator are built once in the constructor and
 * reused by every drawCap call, which overwrites the context's shape, pen, transform and closed
 * flag each time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p773;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zoom.ZoomCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p779.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathStroker2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.ShapePathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class OutlineCapDrawer extends CapDrawerBase {
    private final StrokeContext pathSource;
    private final ZoomCalculator transformer;

    public OutlineCapDrawer(StrokeContext pathSource) {
        super(pathSource.getPen());
        // The setters in drawCap act on this new object rather than on the StrokeContext passed
        // in.
        this.pathSource = new StrokeContext(pathSource);
        // Built from the original transform and pen before drawCap replaces them in the private
        // context, so every ratio is based on the caller's settings.
        transformer = new ZoomCalculator(pathSource.getTransform(), pathSource.getPen());
    }

    @Override
    protected void drawCap(PathSink sink, StrokePath outline, float x, float y, float dx, float dy) {
        Pen state = createStrokeState(outline);

        // The doubled width is what gets compared: with a minimum of 1, a width of 0.4 (giving
        // 0.8) is skipped while 0.5 (giving 1.0) is drawn.
        if (2 * state.getWidth() < pen.getMinWidth()) {
            return; // Do not paint very thin segments
        }

        float ratio = transformer.computeScale(outline);

        Shape capShape = transformPath(outline.getStrokePath(), x, y, ratio * dx, ratio * dy);

        // The context is reset for this cap: the mapped path, a pen built from the computed state
        // with the original minimum width, an identity transform, and an open path.
        pathSource.setShape(GraphicsPath.fromShape(capShape));
        StrokePen strokePen = new StrokePen(state, pathSource.getPen().getMinWidth());
        pathSource.setPen(strokePen);
        pathSource.setTransform(Matrix2.IDENTITY.toAffineTransform());
        pathSource.setClosed(false);
        PathStroker2 stroker = new PathStroker2(pathSource);

        // Each segment holds three parts, all fed in order to the same sink. The caller's sink is
        // not finished here, since the caller keeps adding geometry to it.
        PathSink capSink = new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
                sink.moveTo(x1, y1);
            }

            @Override
            public void lineTo(float x1, float y1) {
                sink.lineTo(x1, y1);
            }

            @Override
            public void quadTo(float xc, float yc, float x1, float y1) {
                sink.quadTo(xc, yc, x1, y1);
            }

            @Override
            public void curveTo(float xc1, float yc1, float xc2, float yc2, float x1, float y1) {
                sink.curveTo(xc1, yc1, xc2, yc2, x1, y1);
            }

            @Override
            public void closePath() {
                sink.closePath();
            }

            @Override
            public void finish() {
            }
        };
        for (PathSegment segment : stroker.getOutline().getSegments()) {
            PathFiller.feed(segment.first, capSink);
            PathFiller.feed(segment.second, capSink);
            PathFiller.feed(segment.third, capSink);
        }
    }

    /**
     * Builds the Pen that strokes the cap from the stroke pen's brush, a scale-only transform, and
     * the outline's width factor, line join and cap codes.
     */
    private Pen createStrokeState(StrokePath outline) {
        Pen state = new Pen(pen.getPen().getBrush());
        AffineTransform m = pen.getPen().getTransform().toAffineTransform();
        // When the diagonal entry is zero, as with a quarter-turn rotation, the shear term of the
        // same column stands in as the scale.
        double scaleX = m.getScaleX() != 0 ? Math.abs(m.getScaleX()) : Math.abs(m.getShearY());
        double scaleY = m.getScaleY() != 0 ? Math.abs(m.getScaleY()) : Math.abs(m.getShearX());
        double shearX = Math.abs(m.getShearX());
        double shearY = Math.abs(m.getShearY());
        // Any factor below 1 is inverted so both factors are at least 1; 0.5 becomes 2 while 3
        // stays 3. Translation and shear are dropped.
        state.setTransform(Matrix2.fromAffineTransform(new AffineTransform(scaleX < 1 ? 1 / scaleX : scaleX, 0, 0,
                scaleY < 1 ? 1 / scaleY : scaleY, 0, 0)));

        // The width is set only when neither factor was inverted; an original width of 4 with a
        // width factor of 1.5 gives 6.
        if (scaleX >= 1 && scaleY >= 1) {
            state.setWidth(pen.getOriginalWidth() * outline.getWidthFactor());
        }

        state.setLineJoin(outline.getCapStyle());
        int[] sc = new int[1];
        int[] ec = new int[1];
        // getPoint fills the two one-element arrays as out parameters with the outline's start and
        // end cap codes.
        outline.getPoint(sc, ec);
        state.setStartCap(sc[0]);
        state.setEndCap(ec[0]);
        return state;
    }

    /**
     * Maps every point, control points included, through transformX and transformY using the cap
     * origin and the scaled extents. The results are collected in a ShapePathBuilder, and the
     * built path is returned.
     */
    private Shape transformPath(GraphicsPath path, float x, float y, float width, float height) {
        ShapePathBuilder shape = new ShapePathBuilder();

        PathFiller.feed(path, new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
                shape.moveTo(transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void lineTo(float x1, float y1) {
                shape.lineTo(transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void quadTo(float xc, float yc, float x1, float y1) {
                shape.quadTo(transformX(x, width, height, xc, yc), transformY(y, width, height, xc, yc),
                        transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void curveTo(float xc1, float yc1, float xc2, float yc2, float x1, float y1) {
                shape.curveTo(transformX(x, width, height, xc1, yc1), transformY(y, width, height, xc1, yc1),
                        transformX(x, width, height, xc2, yc2), transformY(y, width, height, xc2, yc2),
                        transformX(x, width, height, x1, y1), transformY(y, width, height, x1, y1));
            }

            @Override
            public void closePath() {
                shape.closePath();
            }

            @Override
            public void finish() {
            }
        });

        return shape.getPath();
    }
}
