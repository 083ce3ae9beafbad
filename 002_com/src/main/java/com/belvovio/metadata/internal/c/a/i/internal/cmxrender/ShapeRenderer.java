/*
 * Draws a path spec. It first builds the closed and open paths, with the line ends pulled in by
 * the pen's arrow lengths, then draws the closed path, the open path, any arrowheads and the clip
 * contents in that order. Arrowheads are path specs themselves and go through the same
 * PathBuilder, under a matrix that places them at the first or last spec point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.PathPointSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.math.Angles;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.Brush2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.Color2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.ImageBrush;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.BoundsCalculator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class ShapeRenderer extends RendererBase<PathSpec>
{
    @Override
    public void draw(DrawContext context)
    {
        float insetStart = 0.0f;
        float insetEnd = 0.0f;
        if (context.getPen() != null)
        {
            // The inset is twice the line width times the arrow's length scale, so width 1.5 and
            // scale 2 give 3 * 2 = 6. Without a pen, both insets stay zero.
            float arrowLen = context.getPen().getLineWidth() * 2;

            if (context.getPen().getStartArrow() != null)
            {
                insetStart = arrowLen * context.getPen().getStartArrow().getLengthScale();
            }
            if (context.getPen().getEndArrow() != null)
            {
                insetEnd = arrowLen * context.getPen().getEndArrow().getLengthScale();
            }
        }
        PathBuilder pathBuilder = new PathBuilder(this.spec, insetStart, insetEnd);

        pathBuilder.buildPaths();

        // Closed surface is not empty?
        if (pathBuilder.getClosedPath() != null)
        {
            RectangleF2 bounds = new BoundsCalculator().measure(pathBuilder.getClosedPath());

            context.setBounds(new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));

            context.drawPath(pathBuilder.getClosedPath());
        }
        else
        {
            // Only closed figures feed the bounds, so a spec with only open polylines reports
            // empty bounds.
            context.setBounds(RectangleF.empty());
        }

        // Open path is not empty?
        if (pathBuilder.getOpenPath() != null)
        {
            context.drawPath(pathBuilder.getOpenPath());
        }

        // Draw arrows at the path ends when the pen defines them.
        PathPointSpec[] pointArray = this.spec.getPoints();
        // Arrowheads are placed from the raw spec points rather than the inset ones, and they need
        // at least two points to get a direction.
        if (context.getPen() != null && pointArray.length >= 2)
        {
            float metarrowsize = context.getPen().getLineWidth() * 2;
            float originalLineScale = context.getLineScale();

            if (context.getPen().getStartArrow() != null)
            {
                PathPointSpec firstPoint = pointArray[0];
                PathPointSpec secondPoint = pointArray[1];
                // The start arrow points from the second point back toward the first, which is the
                // direction the line leaves its start.
                double startAngle = MathHelper.atan2(firstPoint.getY() - secondPoint.getY(), firstPoint.getX() - secondPoint.getX());

                // Create transform
                Matrix arrowMatrix = new Matrix();
                // The start arrow flips y with a negative scale, while the end arrow keeps it
                // positive. Both are scaled by twice the line width, then rotated and moved to
                // their end point.
                arrowMatrix.scale(metarrowsize, -metarrowsize, 1);
                arrowMatrix.rotate((float)Angles.toRadians(startAngle), 1);
                arrowMatrix.translate(firstPoint.getX(), firstPoint.getY(), 1);
                context.setTransform(arrowMatrix);

                // Dividing the line scale by the arrow size offsets the matrix scale, so line
                // scale 1 with arrow size 3 strokes the arrow at 1/3 in its own units.
                drawFigures(context, context.getPen().getStartArrow(), originalLineScale / metarrowsize);

                context.restoreState();
            }
            if (context.getPen().getEndArrow() != null)
            {
                int lastIdx = pointArray.length - 1;
                PathPointSpec lastPoint = pointArray[lastIdx];
                PathPointSpec beforeLastPoint = pointArray[lastIdx - 1];
                // The end arrow points from the next-to-last point toward the last.
                double endAngle = MathHelper.atan2(lastPoint.getY() - beforeLastPoint.getY(), lastPoint.getX() - beforeLastPoint.getX());

                // Create transform
                Matrix arrowMatrix = new Matrix();
                arrowMatrix.scale(metarrowsize, metarrowsize, 1);
                arrowMatrix.rotate((float)Angles.toRadians(endAngle), 1);
                arrowMatrix.translate(lastPoint.getX(), lastPoint.getY(), 1);
                context.setTransform(arrowMatrix);

                drawFigures(context, context.getPen().getEndArrow(), originalLineScale / metarrowsize);

                context.restoreState();
            }
        }

        // Process close area.
        if (this.spec.hasClip() && this.spec.getClip() != null)
        {
            // The transform is cleared before clipping to the closed path, and the clip contents
            // are drawn by the inherited drawClip before the state is restored.
            context.setTransform(null);

            // Apply clipping mask.
            context.clipPath(pathBuilder.getClosedPath());

            drawClip(context, this.spec.getClip());

            context.restoreState();
        }
    }


    /**
     * Builds the arrow shape with no insets. Closed figures are filled with an image brush in the
     * pen color, and open figures are stroked with a pen of that color at the given width. Each
     * part saves the state before it swaps the brush or pen.
     */
    private static void drawFigures(DrawContext context, ArcSpec spec, float originalLineScale)
    {
        // Build surface for fill and boundary path for line.
        PathBuilder pathBuilder = new PathBuilder(spec, 0.0f, 0.0f);
        pathBuilder.buildPaths();

        // Closed surface is not empty?
        if (pathBuilder.getClosedPath() != null)
        {
            context.saveState();

            context.setBrush(new ImageBrush((Color2)context.getColorConverter().convert(context.getPen().getColor())));

            context.drawPath(pathBuilder.getClosedPath());
        }

        // Open path is not empty?
        if (pathBuilder.getOpenPath() != null)
        {
            context.saveState();

            context.setPen(new Brush2((Color2)context.getColorConverter().convert(context.getPen().getColor()), originalLineScale));

            context.drawPath(pathBuilder.getOpenPath());
        }
    }
}
