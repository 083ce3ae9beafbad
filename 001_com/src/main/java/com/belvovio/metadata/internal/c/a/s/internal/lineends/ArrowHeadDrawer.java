/*
 * Draws an arrowhead line end as one closed four-point path, with every offset scaled by a factor
 * from a TransformHelper built from the current transform and render options.
 */
package com.belvovio.metadata.internal.c.a.s.internal.lineends;

import com.belvovio.metadata.internal.c.a.s.internal.transform.TransformHelper;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.PathSink;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderOptions;

import java.awt.geom.AffineTransform;

public class ArrowHeadDrawer extends LineEndDrawer {

    private final TransformHelper transformHelper;

    public ArrowHeadDrawer(AffineTransform ctm, RenderOptions options) {
        this.transformHelper = new TransformHelper(ctm, options, false);
    }

    @Override
    protected void drawShape(PathSink pathSink, float x, float y, float w, float h, float outerLineOffsetX, float outerLineOffsetY) {
        // Scaling 1.0 gives a single multiplier for all offsets; with coef 1, start (0, 0), w 1
        // and h 0, the vertices are (0, 1), (1, 0), (0, -1), then the offset point.
        float coef = transformHelper.scale(1.0f);
        // (-h, w) and (h, -w) are (w, h) turned a quarter turn each way, so the first and third
        // vertices sit on either side of the tip at equal distance.
        pathSink.moveTo(x - coef * h, y + coef * w);
        pathSink.lineTo(x + coef * w, y + coef * h);
        pathSink.lineTo(x + coef * h, y - coef * w);
        pathSink.lineTo(x + coef * outerLineOffsetX, y + coef * outerLineOffsetY);
        pathSink.close();
    }
}
