/*
 * Draws a path block and, when the context stroke defines arrows, an arrow cap at each requested
 * end. PathGeometryBuilder first builds the path with its end line segments shortened by the arrow
 * lengths. Closed figures set the context bounds and are drawn, then open figures are drawn. Each
 * cap is itself a point block, built untrimmed and drawn under a pushed transform that scales it,
 * turns it along the end segment and moves it to the end point.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.AngleMath;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.bitmap2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BezierPoint;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BlockBase;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.FloatBlock;

public class PathWithArrowsRenderer extends ElementRenderer<BlockBase> {

    public PathWithArrowsRenderer(BlockBase renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        float startTrim = 0;
        float endTrim = 0;

        if (context.getStroke() != null) {
            // Arrow sizes scale with twice the stroke width; stroke width 1.5 and arrow length 3
            // give a trim of 3 * 3 = 9 units.
            float arrowScale = context.getStroke().getWidth() * 2;
            if (context.getStroke().getStartArrow() != null)
                startTrim = context.getStroke().getStartArrow().getLength() * arrowScale;

            if (context.getStroke().getEndArrow() != null)
                endTrim = context.getStroke().getEndArrow().getLength() * arrowScale;
        }

        PathGeometryBuilder pathGeometryBuilder = new PathGeometryBuilder(element, startTrim, endTrim);

        pathGeometryBuilder.buildFigures();

        // Only closed figures feed the bounds: open polylines never enlarge them, and a path with
        // no closed figure reports empty bounds.
        if (pathGeometryBuilder.getClosedFigures() != null) {
            GeometryVisitor visitor = new GeometryVisitor();
            RectangleF bounds = visitor.measure((DrawingElement) pathGeometryBuilder.getClosedFigures());
            context.setBounds(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
            context.drawPath(pathGeometryBuilder.getClosedFigures());
        } else {
            context.setBounds(RectangleF2.getEmpty());
        }

        if (pathGeometryBuilder.getPolylines() != null) {
            context.drawPath(pathGeometryBuilder.getPolylines());
        }

        BezierPoint points[] = element.getPoints();
        // Arrows need two points to get a direction, and without a stroke nothing is drawn beyond
        // the path.
        if (context.getStroke() == null || points.length < 2) return;

        float arrowScale = context.getStroke().getWidth() * 2;
        float width = context.getStrokeWidth();

        if (context.getStroke().getStartArrow() != null) {
            BezierPoint firstPoint = points[0];
            BezierPoint secondPoint = points[1];
            // The angle runs from the second point to the first, so the start cap faces away from
            // the path. Raw points are used, so the second point may be a control point.
            double angle = MathUtils.atan2(firstPoint.getY() - secondPoint.getY(), firstPoint.getX() - secondPoint.getX());

            Matrix2 matrix = new Matrix2();
            // The negative factor also mirrors the start cap on y, unlike the end cap.
            matrix.scale(arrowScale, -arrowScale, 1);
            matrix.rotate((float) AngleMath.toDegrees(angle), 1);
            matrix.translate(firstPoint.getX(), firstPoint.getY(), 1);
            context.pushTransform(matrix);

            // The pen width is divided by arrowScale to offset the scaling in the pushed matrix,
            // so cap outlines are not thickened by it.
            drawArrowCap(context, context.getStroke().getStartArrow(), width / arrowScale);

            context.popTransform();
        }

        if (context.getStroke().getEndArrow() != null) {
            int count = points.length;
            BezierPoint lastPoint = points[count - 1];
            BezierPoint prevPoint = points[count - 2];
            // For the end cap the direction runs from the second-to-last point to the last one.
            double angle = MathUtils.atan2(lastPoint.getY() - prevPoint.getY(), lastPoint.getX() - prevPoint.getX());
            Matrix2 matrix = new Matrix2();
            matrix.scale(arrowScale, arrowScale, 1);
            matrix.rotate((float) AngleMath.toDegrees(angle), 1);
            matrix.translate(lastPoint.getX(), lastPoint.getY(), 1);

            // Each push is matched by a pop, so the cap transform does not leak into later
            // drawing.
            context.pushTransform(matrix);
            drawArrowCap(context, context.getStroke().getEndArrow(), width / arrowScale);

            context.popTransform();
        }
    }

    /**
     * Fills closed parts of the cap with a solid brush and strokes open parts with a pen, both in
     * the resolved stroke colour. resetPaint comes before each setPaint, and the last paint set
     * stays on the context afterwards.
     */
    private static void drawArrowCap(RenderContext context, FloatBlock block, float penWidth) {
        PathGeometryBuilder pathGeometryBuilder = new PathGeometryBuilder(block, 0, 0);
        pathGeometryBuilder.buildFigures();
        if (pathGeometryBuilder.getClosedFigures() != null) {
            context.resetPaint();
            context.setPaint(new SolidBrush((Color2) context.getColorResolver().resolve(context.getStroke().getColor())));
            context.drawPath(pathGeometryBuilder.getClosedFigures());
        }

        if (pathGeometryBuilder.getPolylines() != null) {
            context.resetPaint();
            context.setPaint(new Pen((Color2) context.getColorResolver().resolve(context.getStroke().getColor()), penWidth));
            context.drawPath(pathGeometryBuilder.getPolylines());
        }
    }
}
