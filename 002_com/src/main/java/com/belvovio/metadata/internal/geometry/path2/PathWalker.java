/*
 * Strokes a path by checking line ends against a circle of the context radius around the current
 * origin. Line ends inside the circle add nothing; the first end on or beyond it is emitted and
 * sets pastLimit, after which the base loop copies every remaining command unchanged. The stroke
 * style's own path is the template from which StrokeProcessor derives radius and width.
 */
package com.belvovio.metadata.internal.geometry.path2;

import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.Matrix;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.StrokeStyle;
import com.belvovio.metadata.internal.core.lib.drawing.internal.pathdata.PathCommand;
import com.belvovio.metadata.internal.core.lib.drawing.internal.pathdata.PathData;
import com.belvovio.metadata.internal.core.lib.drawing.internal.rendering.RenderContext;

public class PathWalker extends StrokeProcessor {


    public PathWalker(RenderContext hostContext, StrokeStyle strokeStyle) {
        super(hostContext, strokeStyle);
    }

    @Override
    protected GraphicsPath createTemplatePath() {
        return strokeStyle.createPath();
    }

    @Override
    protected CurveContext newContext() {
        return new CurveContext();
    }

    @Override
    protected void onStrokeLine(CurveContext ctx) {
        float endX = ctx.BlankValue[0];
        float endY = ctx.BlankValue[1];
        float prevX = ctx.lastX;
        float prevY = ctx.lastY;

        // Distance is taken from the sub-path origin, not from the previous point, so a line is
        // judged by where it ends relative to the last move.
        double segmentDist = GeometryUtils.distance(ctx.originX, ctx.originY, endX, endY);

        // Ends closer than style width times brush width add nothing here, though
        // updateStrokePoint below may still set pastLimit if they lie beyond the radius.
        if (segmentDist < strokeStyle.getWidth() * metrics.getWidth()) {
            // closer to the origin than the scaled stroke width: nothing is emitted
        } else if (segmentDist == ctx.radius) {
            // An end exactly on the radius discards everything output so far and keeps only this
            // line.
            ctx.outputPath.clear();
            ctx.outputPath.appendCommand(PathCommand.lineTo(endX, endY));
            ctx.pastLimit = true;

        } else if (segmentDist > ctx.radius) {
            ctx.outputPath.appendCommand(PathCommand.lineTo(endX, endY));
            ctx.pastLimit = true;

            // Skipped when the line starts at the origin, as the first line after a move does;
            // solveArcAngle also stores the circle crossing in ctx.intersection for finishStroke.
            if (ctx.originX != prevX || ctx.originY != prevY) {

                float arcAngle = solveArcAngle(ctx, prevX, prevY, endX, endY);

                if (arcAngle != 0.0f) {


                    Matrix rotMatrix = new Matrix();
                    rotMatrix.rotate((float) Math.toDegrees(arcAngle));



                    GraphicsPath rotatedPath = strokeStyle.createPath();
                    rotatedPath.transform(rotMatrix);
                    ctx.strokeStyle = this.strokeStyle;


                }
            }
        }

        // Runs on every branch, so the last point advances even when nothing is emitted.
        updateStrokePoint(ctx, endX, endY);
    }

    @Override
    protected void onLine(ProcessingContext ctx) {
        onStrokeLine((CurveContext) ctx);
    }

    @Override
    public PathDrawer.CacheKey process(PathData pathData) {
        return super.process(pathData);
    }
}
