/*
 * Looks ahead in the reader to the next ModuleMapper, takes its point as this operator's target,
 * and hands every operator it read back to the reader. On render, when the current point differs
 * from the target, it draws a line with the context's pen from the current point to the target and
 * then makes the target the current point. parse must run first; with no ModuleMapper ahead, the
 * target stays at (0, 0).
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.BrushTransform;
import com.belvovio.metadata.internal.lib.image.psd.ColorStop;
import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.lib.image.psd.internal.drawing.PathDrawer;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;

/**
 Moves to point
 */
public class MoveToOperator implements PathOperator {

    private float x;
    public final float getX() {
        return x;
    }
    private void setX(float value) {
        x = value;
    }
    private float y;
    public final float getY() {
        return y;
    }
    private void setY(float value) {
        y = value;
    }

    /**
     * Becomes true the first time render finds the current point away from the target; it is never
     * cleared afterwards.
     */
    private boolean moved = false;
    public final boolean isMoved() {
        return moved;
    }
    private void setMoved(boolean value) {
        moved = value;
    }

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // takes the start point of the subpath, then puts the read operators back
        Report fillSubpathOperators = new Report();
        PathOperator nextOperator = reader.next();
        while (nextOperator != null && !TypeUtils.isOfType(nextOperator, ModuleMapper.class)) {
            fillSubpathOperators.push(nextOperator);
            nextOperator = reader.next();
        }

        // A null here means the reader ran out before a ModuleMapper, so x and y keep their
        // previous values.
        if (nextOperator != null) {
            fillSubpathOperators.push(nextOperator);
            setX(TypeUtils.castTo(nextOperator, ModuleMapper.class).getX());
            setY(TypeUtils.castTo(nextOperator, ModuleMapper.class).getY());
        }

        // Drains the Report, including the ModuleMapper, into reader.pushOperator until peek
        // returns null.
        while (fillSubpathOperators.peek() != null) {
            reader.pushOperator(fillSubpathOperators.pop());
        }
    }

    @Override
    public final void render(RenderContext psdRenderContext) {
        // The comparison is exact on floats, so a target that differs only by a fraction still
        // triggers drawing.
        if (psdRenderContext.getCurrentPoint().getX() != getX() || psdRenderContext.getCurrentPoint().getY() != getY()) {
            setMoved(true);

            // The start point is truncated by an int cast, while the end point goes through
            // TypeUtils.toInt; for example, a current x of 4.7 starts the line at 4.
            new PathDrawer(
                    BrushTransform.fromImage(psdRenderContext.getCanvas().getImage()),
                    psdRenderContext.getCanvas(),
                    psdRenderContext.getBrush(),
                    psdRenderContext.getPen(),
                    psdRenderContext.getOptions()).drawLine((int) psdRenderContext.getCurrentPoint().getX(), (int) psdRenderContext.getCurrentPoint().getY(), TypeUtils.toInt(getX()), TypeUtils.toInt(getY()),
                            (float) (psdRenderContext.getPen().getWidth()));

            psdRenderContext.setCurrentPoint(new ColorStop(getX(), getY()));
        }
    }
}
