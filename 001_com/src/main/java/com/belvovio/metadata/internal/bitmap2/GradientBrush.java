/*
 * A gradient brush that passes its start and end paths, wrap mode and angle to the base gradient,
 * and also keeps the paths and angle itself so copy can rebuild an equal brush.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.drawing2d.GradientBase;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.drawing2d.PathF;

public class GradientBrush extends GradientBase {
    private PathF start = null;
    private PathF end = null;
    private float angle;

    public GradientBrush(PathF start, PathF end, int wrapMode, float angle) {
        super(start, end, wrapMode, angle);
        this.angle = angle;

        if (start != null) {
            this.start = start;
        }

        if (end != null) {
            this.end = end;
        }
    }

    /**
     * The shorter constructors default the angle to 0 and the wrap mode to 0.
     */
    public GradientBrush(PathF start, PathF end, int wrapMode) {
        this(start, end, wrapMode, 0f);
    }

    public GradientBrush(PathF start, PathF end) {
        this(start, end, 0);
    }

    //region Methods

    @Override
    public Object copy() {
        // The copy shares the start and end paths with this brush and keeps its angle.
        GradientBrush result = new GradientBrush(start, end, this.getWrapMode(), angle);
        result.setBlend(getBlend());

        // One-element arrays act as out parameters that getStops fills with a stop position and
        // colour; setStops takes them in colour, position order.
        int[] position = new int[]{0}, color = new int[]{0};
        getStops(position, color);

        result.setStops(color[0], position[0]);
        return result;
    }
    //endregion

    //region Properties

    public PathF getStart() {
        return start;
    }

    public PathF getEnd() {
        return end;
    }
    //endregion
}
