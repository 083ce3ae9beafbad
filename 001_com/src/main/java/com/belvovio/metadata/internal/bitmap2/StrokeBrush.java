/*
 * A stroke paint built on a path: a StrokeState created from the path holds the colour, line
 * style, dashes, transform and resulting Paint, while the width is kept separately. Accessors
 * forward to that state, copy duplicates the state and path through their own copy methods, and
 * release and reset both end in state.reset, which leaves the width and path unchanged.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.colors.Color2;
import com.belvovio.metadata.internal.colors.PaintUtils;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.PaintObject;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.Transform;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.drawing2d.LineStyle;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.drawing2d.PathF;
import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.drawing2d.StrokeState;

import java.awt.Paint;

public class StrokeBrush extends PaintObject implements PaintSource {
    private StrokeState state;
    private int width;
    private PathF source;

    /**
     * Used only by copy, which sets every field itself.
     */
    private StrokeBrush() {
    }

    public StrokeBrush(PathF source, int width) {
        this.source = source;
        this.state = new StrokeState(source);
        this.width = width;
    }

    //region Property accessors

    public Color2 getColor() {
        return state.getStrokeColor();
    }

    public void setColor(Color2 value) {
        state.setStrokeColor(value);
    }

    public LineStyle getStyle() {
        return state.getLineStyle();
    }

    public void setStyle(LineStyle value) {
        state.setLineStyle(value);
    }

    public Transform getTransform() {
        return state.getStrokeTransform();
    }

    public Color2[] getDashes() {
        return state.getDashColors();
    }

    public void setDashes(Color2[] value) {
        state.setDashColors(value);
    }

    public int getWidth() {
        return width;
    }
    // endregion

    //region Methods

    @Override
    public Object copy() {
        StrokeBrush copy = new StrokeBrush();
        copy.state = state.copyState();
        copy.source = source.copyPath();
        copy.width = width;
        return copy;
    }

    protected void resetState(boolean resetMatrix) {
        state.reset();
    }

    /**
     * Returns the stroke state itself as the base paint object, so changes made through it affect
     * this brush.
     */
    @Override
    public PaintObject getBase() {
        return state;
    }

    /**
     * Converts the source path to a group node through PaintUtils on each call; nothing is cached
     * here.
     */
    public GroupNode getBrushNode() {
        return PaintUtils.toGroupNode(source);
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void reset() {
        resetState(true);
    }
    //endregion

    @Override
    public Paint getPaint() {
        return state.getPaint();
    }
}
