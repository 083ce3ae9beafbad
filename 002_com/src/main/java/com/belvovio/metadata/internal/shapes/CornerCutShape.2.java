/*
 * Builds the outline of a rectangle that has one rounded corner and one cut corner on the same
 * edge, and computes the text area that avoids those corners. createPath takes the rounding radius
 * (radX) and the cut length (radY) from the first two preset-geometry adjust values, each scaled
 * by the shorter side of the bounds over 100000; without preset geometry it uses 0.16 of the
 * shorter side for both. It then picks the corner pair from shapeContext.orientation (1 to 4),
 * adds arcs and lines to a GraphicsPath and closes it. applyInset runs the same radius rule
 * through insetByCorners on shapeContext's bounds and stores the shrunken rectangle as the text
 * rectangle.
 */
package com.belvovio.metadata.internal.shapes;

/// <summary>
/// Represents Corner Cut autoshape
/// </summary>
class CornerCutShape extends ShapeBase2 {
    /// <summary>
    /// Initializes a new instance of the <see cref="CornerCutShape" /> class.
    /// </summary>
    CornerCutShape(RenderContext2 rc, float parentWidth, float parentHeight, ShapeOptions options) throws Exception {
        // All setup is left to ShapeBase2; this class only adds the geometry in createPath and the
        // text inset in applyInset, both of which read the inherited shapeContext.
        super(rc, parentWidth, parentHeight, options);
    }

    /// <summary>
    /// Creates the path that represents autoshapes geometry.
    /// </summary>
    /// <param name="bounds">The rectangle that defines autoshapes bounds.</param>
    @Override
    com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF bounds) {
        // radX is the radius of the rounded corner and radY is the leg length of the cut corner;
        // both stay zero unless a branch below assigns them.
        float radX = 0;
        float radY = 0;
        float diameter = 0;
        com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF[] points;
        // Six slots cover the most points any branch computes; the branches with a zero radius
        // fill only slots 0 to 4.
        points = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF[6];
        com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF arcRect;
        com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.drawing2d.GraphicsPath path;
        // A new path is built on every call, so the arcs and lines added below never mix with an
        // earlier result.
        path = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.drawing2d.GraphicsPath();

        // Preset geometry supplies the radii as adjust values; without it a fixed fraction of the
        // shorter side is used instead.
        if (shapeContext.getPresetGeometry() != null) {
            // Index 1 is read only when the list holds a second value. Otherwise radY stays zero.
            if (shapeContext.getPresetGeometry().adjustValues.size() > 0) {
                // Adjust values are in 1/100000 of the shorter side, for example a value of 20000
                // on 100 by 50 bounds gives 20000 * 50 / 100000 = 10.
                radX =
                        (com.belvovio.metadata.internal.presentation.render.shapes.ms.system.NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0)) *
                                Math.min(bounds.getWidth(), bounds.getHeight())) / 100000.0f;
                if (shapeContext.getPresetGeometry().adjustValues.size() > 1) {
                    radY =
                            (com.belvovio.metadata.internal.presentation.render.shapes.ms.system.NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(1)) *
                                    Math.min(bounds.getWidth(), bounds.getHeight())) / 100000.0f;
                }
            } else {
                // An empty adjust list leaves both radii zero, which later selects the plain
                // rectangle branch.
                radX = radY = 0;
            }
            // The rounded corner is drawn as a quarter of an ellipse whose bounding square is
            // twice radX on each side.
            diameter = radX * 2;
        } else {
            // With no preset geometry both radii are 0.16 of the shorter side, for example 100 by
            // 50 bounds give 8 for each and a diameter of 16.
            radX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
            radY = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
            diameter = radX * 2;
        }

        // The arc square starts at the top-left corner of the bounds; branches that round a
        // different corner move it with setX or setY before drawing.
        arcRect = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF(bounds.getLocation(), new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.SizeF(diameter, diameter));

        // The orientation selects which corner is rounded and which one is cut
        if (shapeContext.getPresetGeometry() != null) {
            // Both radii non-zero gives the full shape, one arc plus one diagonal cut, so the
            // six-point outline is used.
            if (radX != 0 && radY != 0) {
                switch (shapeContext.orientation) {
                    // Orientation 1 rounds the top-left corner and cuts the top-right one;
                    // points[0] and points[5] are the arc's own end points, so they are computed
                    // but not added as lines.
                    case 1:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY() + radY);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radX);

                        // Starting at 180 degrees with a 90 degree sweep runs the arc from the
                        // left edge at y + radX up to the top edge at x + radX, the ends that
                        // points[5] and points[0] mark.
                        path.addArc(arcRect, 180, 90);
                        // The gap from the arc's end to points[1] along the top edge is not added
                        // as its own segment; the next line continues the open figure from there.
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                        // The outline stops at the bottom-left corner; closeFigure at the end
                        // draws the left edge back up to the arc's start.
                        path.addLine(points[3], points[4]);
                        break;

                    // Orientation 2 cuts the bottom-right corner by radY and rounds the
                    // bottom-left corner with radius radX.
                    case 2:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radY);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getBottom());
                        points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radX);

                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);

                        // The arc square is moved down so its bottom edge sits on the bounds'
                        // bottom, with its left edge still on the bounds' left side.
                        arcRect.setY(bounds.getBottom() - diameter);
                        // Starting at 90 degrees the quarter arc runs from the bottom edge at x +
                        // radX to the left edge at bottom - radX; closing the figure then draws
                        // the left edge up to the top-left start.
                        path.addArc(arcRect, 90, 90);
                        break;
                    // Orientation 3 rounds the bottom-right corner with radX and cuts the
                    // bottom-left corner by radY.
                    case 3:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radX);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getBottom());
                        points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radY);

                        path.addLine(points[0], points[1]);

                        // Both setX and setY are needed here because this arc sits in the
                        // bottom-right corner, the opposite corner from where the square was
                        // built.
                        arcRect.setX(bounds.getRight() - diameter);
                        arcRect.setY(bounds.getBottom() - diameter);
                        // The arc runs from the right edge at bottom - radX to the bottom edge at
                        // right - radX, taking the place of points[2] and points[3].
                        path.addArc(arcRect, 0, 90);

                        // The bottom edge joins from the arc's end to points[4], then the diagonal
                        // cut runs to points[5] and the left edge back to the top-left corner.
                        path.addLine(points[4], points[5]);
                        path.addLine(points[5], points[0]);
                        break;
                    // Orientation 4 rounds the top-right corner with radX and cuts the top-left
                    // corner by radY; the arc supplies the outline between points[1] and
                    // points[2].
                    case 4:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), radX);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radY);

                        // Only the x position moves, putting the arc square flush with the
                        // top-right corner.
                        arcRect.setX(bounds.getRight() - diameter);
                        // Starting at 270 degrees the arc runs from the top edge at right - radX
                        // down to the right edge.
                        path.addArc(arcRect, 270, 90);

                        path.addLine(points[3], points[4]);
                        path.addLine(points[4], points[5]);
                        // The last line ends at the top edge at x + radY, and closeFigure joins it
                        // across the top to the arc's starting point.
                        path.addLine(points[5], points[0]);
                        break;
                }
            } else if (radX == 0 && radY != 0) {
                // With only a cut corner the outline is a pentagon of five straight points; the
                // switch fills them for orientations 1 to 4 and the shared lines below connect
                // them.
                switch (shapeContext.orientation) {
                    // The cut corners match the full shape: orientation 1 cuts top-right, 2
                    // bottom-right, 3 bottom-left and 4 top-left, each by radY along both edges.
                    case 1:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY() + radY);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        break;
                    case 2:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radY);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        break;
                    case 3:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radY);
                        break;
                    case 4:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radY);
                        break;
                }

                // These five lines trace points[0] through points[4] and back to points[0], so the
                // pentagon is already closed before closeFigure runs.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[0]);
            } else if (radX != 0 && radY == 0) {
                // With only a rounded corner, the cut corner's slot becomes a plain square corner,
                // so only five points are computed and the arc replaces two of them.
                switch (shapeContext.orientation) {
                    case 1:
                        // Orientation 1 again rounds the top-left corner; points[0] and points[4]
                        // coincide with the arc's ends and are not added as lines.
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radX);


                        path.addArc(arcRect, 180, 90);
                        // After the arc the outline runs down the right edge and along the bottom;
                        // closing the figure draws the left edge back to the arc's start at y +
                        // radX.
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                        break;
                    // Orientation 2 rounds the bottom-left corner; the top and right edges are
                    // drawn first, then the arc, joined from the bottom-right corner.
                    case 2:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radX);

                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);

                        // Moving the square down to the bottom edge places the arc in the
                        // bottom-left corner, the same position as in the two-radius branch.
                        arcRect.setY(bounds.getBottom() - diameter);
                        path.addArc(arcRect, 90, 90);
                        break;
                    // Orientation 3 rounds the bottom-right corner and leaves the other three
                    // corners square.
                    case 3:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radX);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());

                        path.addLine(points[0], points[1]);

                        // The square is moved to the bottom-right corner before drawing, as in the
                        // two-radius branch for this orientation.
                        arcRect.setX(bounds.getRight() - diameter);
                        arcRect.setY(bounds.getBottom() - diameter);
                        path.addArc(arcRect, 0, 90);

                        // The bottom edge runs from the arc's end to the bottom-left corner, and
                        // closeFigure draws the left edge up to points[0].
                        path.addLine(points[3], points[4]);
                        break;
                    // Orientation 4 rounds the top-right corner; the figure closes from the
                    // bottom-left corner back to the top-left one along the left edge.
                    case 4:
                        points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                        points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getY());
                        points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY() + radX);
                        points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                        points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());

                        arcRect.setX(bounds.getRight() - diameter);
                        // The arc starts on the top edge at right - radX, so the top edge from
                        // points[0] is supplied by the final closing join.
                        path.addArc(arcRect, 270, 90);

                        path.addLine(points[3], points[4]);
                        path.addLine(points[4], points[0]);
                        break;
                }

            } else {
                // Zero for both radii, which includes an empty adjust list, draws the plain bounds
                // rectangle.
                path.addRectangle(bounds);
            }
        } else {
            // This branch recomputes the same default radii as the first block, so both are 0.16
            // of the shorter side and the rounded corner and the cut have equal size.
            radX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
            radY = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
            diameter = radX * 2;

            // The arc square is rebuilt at the top-left origin so the orientation cases can move
            // it from a known starting position.
            arcRect = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF(bounds.getLocation(), new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.SizeF(diameter, diameter));

            // The cases match the two-radius preset branch: 1 rounds top-left and cuts top-right,
            // 2 cuts bottom-right and rounds bottom-left, 3 rounds bottom-right and cuts
            // bottom-left, 4 rounds top-right and cuts top-left.
            switch (shapeContext.orientation) {
                case 1:
                    points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getY());
                    points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getY());
                    points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY() + radY);
                    points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                    points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                    points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radX);

                    path.addArc(arcRect, 180, 90);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    break;

                case 2:
                    points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                    points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                    points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radY);
                    points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radY, bounds.getBottom());
                    points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radX, bounds.getBottom());
                    points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radX);

                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);

                    arcRect.setY(bounds.getBottom() - diameter);
                    path.addArc(arcRect, 90, 90);
                    break;
                case 3:
                    points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY());
                    points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY());
                    points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom() - radX);
                    points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getBottom());
                    points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getBottom());
                    points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom() - radY);

                    path.addLine(points[0], points[1]);

                    arcRect.setX(bounds.getRight() - diameter);
                    arcRect.setY(bounds.getBottom() - diameter);
                    path.addArc(arcRect, 0, 90);

                    path.addLine(points[4], points[5]);
                    path.addLine(points[5], points[0]);
                    break;
                case 4:
                    points[0] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX() + radY, bounds.getY());
                    points[1] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight() - radX, bounds.getY());
                    points[2] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getY() + radX);
                    points[3] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getRight(), bounds.getBottom());
                    points[4] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getBottom());
                    points[5] = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.PointF(bounds.getX(), bounds.getY() + radY);

                    arcRect.setX(bounds.getRight() - diameter);
                    path.addArc(arcRect, 270, 90);

                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    path.addLine(points[5], points[0]);
                    break;
            }
        }

        // Closing the figure joins the last added point to the first one, which is what completes
        // the side each arc branch leaves open.
        path.closeFigure();
        return path;
    }

    /**
     * The text rectangle is derived from the shape's own bounds in shapeContext, not from the
     * bounds passed to createPath.
     */
    @Override
    void applyInset() throws Exception {
        super.setTextRectangle(insetByCorners(shapeContext.getBounds()));
    }

    // Shrinks the bounds by the rounded and cut corners
    private com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF insetByCorners(com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF bounds) {
        // The radii are recomputed here with the same rule as createPath, so the inset tracks the
        // drawn corners for the same bounds.
        com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF tempRect;
        float radX = 0;
        float radY = 0;

        // As in createPath, index 1 is read only when a second adjust value exists; an empty list
        // leaves both radii zero and returns the bounds unchanged.
        if (shapeContext.getPresetGeometry() != null) {
            if (shapeContext.getPresetGeometry().adjustValues.size() > 0) {
                radX =
                        (com.belvovio.metadata.internal.presentation.render.shapes.ms.system.NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0)) *
                                Math.min(bounds.getWidth(), bounds.getHeight())) / 100000.0f;
                if (shapeContext.getPresetGeometry().adjustValues.size() > 1) {
                    radY =
                            (com.belvovio.metadata.internal.presentation.render.shapes.ms.system.NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(1)) *
                                    Math.min(bounds.getWidth(), bounds.getHeight())) / 100000.0f;
                }
            }
        } else {
            // The default radius matches createPath, so 100 by 50 bounds give 8 for both radX and
            // radY.
            radX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
            radY = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
        }

        // If neither radius is positive no inset is needed, and the input bounds object itself is
        // returned rather than a copy.
        if (radX > 0 || radY > 0) {
            // The copy is the only rectangle changed below, so the bounds passed in are left as
            // they were.
            tempRect = new com.belvovio.metadata.internal.presentation.render.shapes.ms.system.drawing.RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            // The rounded corner gives a third of its radius as inset and the cut corner gives
            // half its length; with both radii at 8 these are about 2.667 and 4.
            float flat1 = radX / 3;
            float flat2 = radY / 2;
            float insetLeft = 0;
            float insetTop = 0;
            float insetRight = 0;
            float insetBottom = 0;

            // Each orientation insets the two sides next to its corners, plus the top or bottom
            // edge they share by the larger of the two amounts; orientations outside 1 to 4 leave
            // all insets zero.
            switch (shapeContext.orientation) {
                // The cut top-right corner sets the left inset and the rounded top-left sets the
                // right, so with radii of 8 the result is left 4, top 4 and right about 2.667.
                case 1:
                    insetLeft = flat2;
                    insetTop = flat1 > flat2 ? flat1 : flat2;
                    insetRight = flat1;
                    break;
                // Orientation 2 has both corners at the bottom, so the bottom is inset by the
                // larger amount and the top is left alone.
                case 2:
                    insetLeft = flat2;
                    insetBottom = flat1 > flat2 ? flat1 : flat2;
                    insetRight = flat1;
                    break;
                // Orientation 3 swaps the left and right insets of orientation 2: the rounded
                // share goes to the left and the cut share to the right.
                case 3:
                    insetLeft = flat1;
                    insetBottom = flat1 > flat2 ? flat1 : flat2;
                    insetRight = flat2;
                    break;
                // Orientation 4 also swaps the sides of orientation 1, so the left edge takes the
                // rounded share and the right edge takes the cut share.
                case 4:
                    insetLeft = flat1;
                    insetTop = flat1 > flat2 ? flat1 : flat2;
                    insetRight = flat2;
                    break;
            }

            // The left inset moves the x position and also reduces the width, so the right edge
            // stays where it was until the right inset is subtracted.
            tempRect.setX(tempRect.getX() + insetLeft);
            tempRect.setWidth(tempRect.getWidth() - insetLeft);
            // After both subtractions, 100 by 50 bounds with orientation 1 and default radii give
            // a width of 100 - 4 - 2.667, about 93.333.
            tempRect.setWidth(tempRect.getWidth() - insetRight);
            // The top inset moves y and shrinks the height, then the bottom inset shrinks the
            // height again; with orientation 1 the height goes from 50 to 46.
            tempRect.setY(tempRect.getY() + insetTop);
            tempRect.setHeight(tempRect.getHeight() - insetTop);
            tempRect.setHeight(tempRect.getHeight() - insetBottom);
            return tempRect;
        } else {
            return bounds;
        }
    }
}
