/*
 * Draws a custom line-end cap whose outline has a stroke path by turning that path into filled
 * triangles. drawPath first builds LineEndSettings from the span and skips caps whose doubled
 * width is below the context's minimum. It then maps the stroke path onto the line end with
 * toShape, loads the result into the private RenderState and tessellates it, walking each triangle
 * into the sink. The RenderState field is overwritten on every call, so successive drawPath calls
 * on one instance share and replace that state.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.customcaps;

import com.belvovio.metadata.internal.imaging.raster2.internal.pens.LineEndSettings;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.OutlineSpan;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.PathData;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroke.StrokeWidthCalculator;
import com.belvovio.metadata.internal.imaging.raster2.internal.tessellation.Triangle;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.LineEndContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathWalker;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.RenderState;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.ShapeBuilder;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.Tessellator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class OutlinedLineEnd extends AbstractLineEnd {
    /**
     * Created in the constructor as a new RenderState from the given one, so drawPath's setters
     * act on this object and not on the one the caller passed.
     */
    private final RenderState state;
    private final StrokeWidthCalculator widthCalculator;

    /**
     * Constructor for OutlinedLineEnd.
     *
     * @param state A state to render line end.
     */
    public OutlinedLineEnd(RenderState state) {
        super(state.getContext());
        this.state = new RenderState(state);
        this.widthCalculator = new StrokeWidthCalculator(state.getWorldTransform(), state.getContext());
    }

    @Override
    protected void drawPath(PathSink sink, OutlineSpan span, float x, float y, float xx, float xy) {
        LineEndSettings settings = this.createLayout(span);
        // Caps too thin to show are dropped: with a layout width of 0.4 and a minimum of 1.0, 0.8
        // is below 1.0 and nothing reaches the sink.
        if (settings.getWidth() * 2f < context.getMinimumWidth()) {
            return;
        }

        float width = widthCalculator.measure(span);
        // Scaling the direction by the measured width sizes the outline. Each point (sx, sy) lands
        // at (x + sx*xx - sy*xy, y + sx*xy + sy*xx), so with origin (10, 5), scaled direction (2,
        // 0) and point (1, 1) it goes to (12, 7).
        PathData path = PathData.fromShape(toShape(span.getStrokePath(), x, y, xx * width, xy * width));
        state.setPath(path);
        // Swaps in the new layout settings but keeps the minimum width of whatever context the
        // state holds at this moment.
        state.setContext(new LineEndContext(settings, state.getContext().getMinimumWidth()));

        // The path is already in final coordinates, so an identity transform keeps the tessellator
        // from moving it again. All of these settings must be in place before the Tessellator is
        // built from state.
        state.setTransform(Matrix3.IDENTITY.toAffineTransform());
        state.setClosed(false);

        Tessellator tessellator = new Tessellator(state);

        // The a, b and c parts of each triangle are walked into the sink in that order.
        for (Triangle t : tessellator.tessellate().getTriangles()) {
            PathWalker.walk(t.a, sink);
            PathWalker.walk(t.b, sink);
            PathWalker.walk(t.c, sink);
        }
    }

    /**
     * Builds the tessellator's settings from three sources: the brush from the context's settings,
     * a pure scale matrix from the settings transform, and width, style and segment values from
     * the span.
     */
    private LineEndSettings createLayout(OutlineSpan span) {
        LineEndSettings layout = new LineEndSettings(context.getSettings().getBrush());

        // Scaling
        AffineTransform scale = context.getSettings().getTransform().toAffineTransform();
        // When the scale entry is zero, as in a 90-degree rotation, the matching shear entry is
        // used instead.
        double abs00 = scale.getScaleX() != 0 ? Math.abs(scale.getScaleX()) : Math.abs(scale.getShearY());
        double abs11 = scale.getScaleY() != 0 ? Math.abs(scale.getScaleY()) : Math.abs(scale.getShearX());
        double abs20 = Math.abs(scale.getShearX());
        double abs21 = Math.abs(scale.getShearY());
        // Magnitudes below one are inverted so the factor never shrinks, which means 0.5 and 2.0
        // both give 2.0.
        double s00 = abs00 < 1.0 ? 1.0 / abs00 : abs00;
        double s11 = abs11 < 1.0 ? 1.0 / abs11 : abs11;
        layout.setTransform(Matrix3.fromAffineTransform(new AffineTransform(s00, 0.0, 0.0, s11, 0.0, 0.0)));

        // The width is set only when neither axis magnitude is below one.
        if (abs00 >= 1.0 && abs11 >= 1.0) {
            layout.setWidth(context.getScale() * span.getWidthScale());
        }
        // style
        layout.setStyle(span.getStyle());
        int[] segment = new int[1];
        int[] segmentCount = new int[1];
        // getSegments fills the one-element arrays as out parameters.
        span.getSegments(segment, segmentCount);
        layout.setSegment(segment[0]);
        layout.setSegmentCount(segmentCount[0]);
        return layout;
    }

    /**
     * Rebuilds the path as a Shape with every point mapped through transformX and transformY.
     * closePath is forwarded and finish is dropped.
     */
    private Shape toShape(PathData data, final float lx, final float ly, final float xx, final float xy) {
        final ShapeBuilder builder = new ShapeBuilder();
        PathWalker.walk(data, new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                builder.moveTo(transformX(lx, xx, xy, x, y), transformY(ly, xx, xy, x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                builder.lineTo(transformX(lx, xx, xy, x, y), transformY(ly, xx, xy, x, y));
            }

            @Override
            public void finish() {}

            @Override
            public void closePath() {
                builder.closePath();
            }

            @Override
            public void quadTo(float c1x, float c1y, float c2x, float c2y) {
                builder.quadTo(transformX(lx, xx, xy, c1x, c1y), transformY(ly, xx, xy, c1x, c1y),
                        transformX(lx, xx, xy, c2x, c2y), transformY(ly, xx, xy, c2x, c2y));
            }

            @Override
            public void curveTo(float c1x, float c1y, float c2x, float c2y, float c3x, float c3y) {
                builder.curveTo(transformX(lx, xx, xy, c1x, c1y), transformY(ly, xx, xy, c1x, c1y),
                        transformX(lx, xx, xy, c2x, c2y), transformY(ly, xx, xy, c2x, c2y),
                        transformX(lx, xx, xy, c3x, c3y), transformY(ly, xx, xy, c3x, c3y));
            }
        });
        return builder.getShape();
    }
}
