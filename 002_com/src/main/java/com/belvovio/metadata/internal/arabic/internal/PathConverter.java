/*
 * Turns an outline's point list into closed figures of move and quadratic curve commands, negating
 * every y to flip the vertical axis. createPath builds a one-shot converter, and its buildSegments
 * walks the points once. replaceCurrentSegment remembers the start of the current contour so each
 * contour can wrap back to it. Off-curve points become curve controls. Between two off-curve
 * points in a row, a curve end is placed at their midpoint.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class PathConverter {
    private PathSegment currentSegment;
    private PathSource source;

    private PathConverter(PathSource source) {
        this.source = source;
    }

    // ==================== Public API ====================

    public static AffineMatrix createScaledVector(float fontSizeWorld, int emInLayoutUnits) {
        // Divides world font size by em size: 24 over 1000 gives 0.024, which goes to setScale
        // with 0 as the second argument. The int em is promoted to float, so an em of 0 yields
        // infinity rather than an exception.
        float scale = fontSizeWorld / emInLayoutUnits;
        AffineMatrix matrix = new AffineMatrix();
        matrix.setScale(scale, 0);
        return matrix;
    }

    public static GraphicsState createPath(PathSource source) {
        PathConverter converter = new PathConverter(source);
        return converter.buildSegments();
    }

    // ==================== Path Building ====================

    private GraphicsState buildSegments() {
        // With no points the result is a state with no figures.
        if (source.getSegments().getCount() == 0) {
            return new GraphicsState();
        }

        GraphicsState result = new GraphicsState();
        ColorRamp figure = new ColorRamp();

        // The first point opens the first contour and is remembered as its start.
        currentSegment = source.getSegments().getAt(0);
        currentSegment.setContourStart(true);
        PathSegment prevSegment = currentSegment;
        CollectionUtil.addAndGetIndex(figure.getCommands(), new MoveToCommand(
                new float[]{currentSegment.getX(), -1 * currentSegment.getY()}));

        // Runs one index past the last point so the final contour can wrap back to its start
        // point.
        for (int i = 1; i <= source.getSegments().getCount(); i++) {
            // After a contour end, or past the last index, the remembered contour start is used
            // instead, which closes the contour. The point at i becomes the new start when it is
            // not null.
            PathSegment curSegment = (i < source.getSegments().getCount() && !prevSegment.isContourEnd())
                    ? source.getSegments().getAt(i)
                    : replaceCurrentSegment(source.getSegments().getAt(i));

            // On-curve and corner points are emitted as a MoveToCommand at that point.
            if (curSegment.isOnCurve() || curSegment.isCorner()) {
                CollectionUtil.addAndGetIndex(figure.getCommands(), new MoveToCommand(
                        new float[]{curSegment.getX(), -1 * curSegment.getY()}));
            } else {
                // An off-curve point needs the next point to settle where the curve ends; the same
                // wrap to the contour start applies here.
                PathSegment nextSegment = (i + 1 < source.getSegments().getCount() && !curSegment.isContourEnd())
                        ? source.getSegments().getAt(i + 1)
                        : replaceCurrentSegment(source.getSegments().getAt(i + 1));

                // An off-curve point followed by an on-curve one makes one curve from the previous
                // point. i then skips the end point it used.
                if (nextSegment.isOnCurve()) {
                    CollectionUtil.addAndGetIndex(figure.getCommands(), new CurveCommand(
                            PointUtil.create(prevSegment.getX(), -1 * prevSegment.getY()),
                            PointUtil.create(curSegment.getX(), -1 * curSegment.getY()),
                            PointUtil.create(nextSegment.getX(), -1 * nextSegment.getY())));
                    prevSegment = curSegment;
                    curSegment = nextSegment;
                    i++;
                } else {
                    // Implied on-curve point halfway between two off-curve points
                    int virtualX = MathUtil.toIntSafe((nextSegment.getX() - curSegment.getX()) / 2.0F);
                    int virtualY = MathUtil.toIntSafe((nextSegment.getY() - curSegment.getY()) / 2.0F);
                    // The end point is the current point plus half the difference, truncated
                    // through MathUtil.toIntSafe: current (10,0) and next (20,4) give (15,2). The
                    // next off-curve point is not used up, so it becomes the control of the
                    // following curve.
                    PathSegment virtualSegment = new PathSegment(virtualX, virtualY,
                            curSegment.getX() + virtualX, curSegment.getY() + virtualY, true, false);
                    CollectionUtil.addAndGetIndex(figure.getCommands(), new CurveCommand(
                            PointUtil.create(prevSegment.getX(), -1 * prevSegment.getY()),
                            PointUtil.create(curSegment.getX(), -1 * curSegment.getY()),
                            PointUtil.create(virtualSegment.getX(), -1 * virtualSegment.getY())));
                    prevSegment = curSegment;
                    curSegment = virtualSegment;
                }
            }

            // A finished contour is closed and stored, and a new figure is begun. curSegment is
            // reset to the point at i so the next pass continues from it.
            if (prevSegment.isContourEnd()) {
                appendFigure(figure, result);
                figure = new ColorRamp();
                if (i < source.getSegments().getCount()) {
                    curSegment = source.getSegments().getAt(i);
                }
            }

            prevSegment = curSegment;
        }

        // Leftover commands get a final move to the last contour start before they are closed.
        if (currentSegment != null && figure.getCommands().size() > 0) {
            CollectionUtil.addAndGetIndex(figure.getCommands(), new MoveToCommand(
                    new float[]{currentSegment.getX(), -1 * currentSegment.getY()}));
        }

        if (figure.getCommands().size() > 0) {
            appendFigure(figure, result);
        }

        return result;
    }

    /**
     * Returns the previous contour start and records the argument, flagged as a start, as the new
     * one.
     */
    private PathSegment replaceCurrentSegment(PathSegment segment) {
        PathSegment prevSegment = currentSegment;
        if (segment != null) {
            currentSegment = segment;
            currentSegment.setContourStart(true);
        }
        return prevSegment;
    }

    /**
     * Every stored figure is marked closed.
     */
    private static void appendFigure(ColorRamp figure, GraphicsState target) {
        figure.setClosed(true);
        CollectionUtil.addAndGetIndex(target.getFigures(), figure);
    }
}
