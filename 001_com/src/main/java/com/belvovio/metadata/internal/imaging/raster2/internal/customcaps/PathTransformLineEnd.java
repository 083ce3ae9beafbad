/*
 * Draws a custom line-end cap by writing the outline's fill path straight into the sink, with each
 * point moved, rotated and scaled to the line end. Unlike the stroked variant there is no
 * minimum-width check and no tessellation. drawPath measures the width, and transformPath maps
 * every segment as it streams through.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.customcaps;

import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.OutlineSpan;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.PathData;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroke.StrokeWidthCalculator;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.LineEndContext;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathWalker;

import java.awt.geom.AffineTransform;

public class PathTransformLineEnd extends AbstractLineEnd {
    private final StrokeWidthCalculator widthCalculator;

    /**
     * Constructor for PathTransformLineEnd.
     *
     * @param worldTransform A world transformation matrix.
     * @param context A context reference.
     */
    public PathTransformLineEnd(AffineTransform worldTransform, LineEndContext context) {
        super(context);
        this.widthCalculator = new StrokeWidthCalculator(worldTransform, context);
    }

    @Override
    protected void drawPath(PathSink sink, OutlineSpan span, float x, float y, float xx, float xy) {
        // The measured width scales the direction vector, so a direction of (1, 0) with width 3
        // becomes (3, 0) and puts outline points three times farther from (x, y).
        float width = this.widthCalculator.measure(span);
        transformPath(span.getFillPath(), sink, x, y, xx * width, xy * width);
    }

    /**
     * Each point (sx, sy) goes to (lx + sx*xx - sy*xy, ly + sx*xy + sy*xx). The local x axis
     * follows (xx, xy) and the local y axis follows its perpendicular (-xy, xx).
     */
    private void transformPath(PathData data, final PathSink sink, final float lx, final float ly, final float xx, final float xy) {
        PathWalker.walk(data, new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                sink.moveTo(transformX(lx, xx, xy, x, y), transformY(ly, xx, xy, x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                sink.lineTo(transformX(lx, xx, xy, x, y), transformY(ly, xx, xy, x, y));
            }

            // finish is not passed on, so the sink receives only segment and close calls from this
            // walk.
            @Override
            public void finish() {
            }

            @Override
            public void closePath() {
                sink.closePath();
            }

            @Override
            public void quadTo(float c1x, float c1y, float c2x, float c2y) {
                sink.quadTo(transformX(lx, xx, xy, c1x, c1y), transformY(ly, xx, xy, c1x, c1y),
                        transformX(lx, xx, xy, c2x, c2y), transformY(ly, xx, xy, c2x, c2y));
            }

            @Override
            public void curveTo(float c1x, float c1y, float c2x, float c2y, float c3x, float c3y) {
                sink.curveTo(transformX(lx, xx, xy, c1x, c1y), transformY(ly, xx, xy, c1x, c1y),
                        transformX(lx, xx, xy, c2x, c2y), transformY(ly, xx, xy, c2x, c2y),
                        transformX(lx, xx, xy, c3x, c3y), transformY(ly, xx, xy, c3x, c3y));
            }
        });
    }
}
