/*
 * Converts a visited tree of path nodes into an AWT GeneralPath. The visitor callbacks share
 * mutable state. visitPathStart creates the current path. The polyline and Bezier callbacks append
 * moveTo, lineTo and curveTo calls to it, tracking the figure's start and last point.
 * visitPathFigureEnd closes figures with a line back to the start. In collecting mode, each
 * finished path is transformed by its matrix when present and appended to a combined path, with
 * enclosing paths kept on a stack. getPath is read after the visit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l15k;

import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Builds an AWT GeneralPath while visiting a tree of path nodes.
 */
public class PathBuilder extends RenderVisitor
{
	/**
	 * Passed to MathHelper.round when comparing Bezier points, so points that round equal at this
	 * precision count as coincident.
	 */
	private static final int PRECISION = 2;
    /**
     * Holds enclosing paths while a nested path is built; only used when collectFigures is true.
     */
    private Deque<GeneralPath> pathStack = new LinkedList<>();
	private GeneralPath currentPath;
    /**
     * True from a figure's first point until visitPathFigureEnd; decides whether a segment starts
     * with moveTo or connects with lineTo.
     */
    private boolean figureOpen;
    private PointF2 figureStart;
    private PointF2 lastPoint;
	/**
	 * When false, each path start replaces currentPath, matrices are ignored and getPath returns
	 * only the last path begun.
	 */
	private boolean collectFigures;
	/**
	 * Created once, for the first path seen while currentPath is null, using that path's fill
	 * mode.
	 */
	private GeneralPath combinedPath;

	public PathBuilder()
	{			
	}

	public PathBuilder(boolean collectFigures)
	{
		this.collectFigures = collectFigures;
	}

	@Override
	public void visitPathStart(PathNode path)
    {
		if (collectFigures)
		{
			// Paths may be nested: an enclosing path is saved on the stack, while the
			// first path creates the combined (output) path.
			if (currentPath != null)
			{
				pathStack.push(currentPath);
			}
            else
            {
                combinedPath = new GeneralPath(path.getFillMode());
            }
		}
        // Every path start gets a fresh path, so without collecting, earlier paths are dropped.
        currentPath = new GeneralPath(path.getFillMode());
	}

	@Override
	public void visitPathEnd(PathNode path) 
    {
		// The current path is transformed by the path's matrix, if any, and added to the
		// combined (output) path as a separate figure; then the enclosing path, if any,
		// becomes the current path again.
		if (collectFigures)
		{
			if (path.getMatrix() != null)
            {
				AffineTransform transform = toAffineTransform(path.getMatrix());
				currentPath.transform(transform);
			}
			// connect is false so this path's figures are not joined to the previous figure by a
			// line.
			combinedPath.append(currentPath, false);
            // After the outermost path ends currentPath stays set, so a later sibling path is
            // pushed as if nested and combinedPath is not recreated.
            if (pathStack.size() != 0)
			{
				currentPath = pathStack.pop();
			}
		}
	}

	@Override
	public void visitPathFigureStart(PathFigure pathFigure)
    {
	}

	@Override
	public void visitPathFigureEnd(PathFigure pathFigure) 
    {
		// A closed figure re-links its end point to its start point by appending a line segment.
        figureOpen = false;
		// No closing line is added when the last point already equals the start point.
		if (pathFigure.isClosed() && PointF2.isNotEqual(lastPoint, figureStart))
        {
            currentPath.lineTo(figureStart.getX(), figureStart.getY());
        }
        figureStart = null;
	}

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment)
    {
        // An empty or missing point list adds nothing and leaves the figure state unchanged.
        if (segment.getPoints() == null || segment.getPoints().size() <= 0)
        {
            return;
        }

        lastPoint = (PointF2) segment.getPoints().get(0);

        // The first point opens a figure; otherwise it is joined by a line from the previous
        // segment's end.
        if (!figureOpen)
        {
            currentPath.moveTo(lastPoint.getX(), lastPoint.getY());
            figureStart = lastPoint;
            figureOpen = true;
        }
        else
        {
            currentPath.lineTo(lastPoint.getX(), lastPoint.getY());
        }

        PointF2 previousPoint = lastPoint;
        for (int index = 1; index < segment.getPoints().size(); index++)
        {
            lastPoint = (PointF2) segment.getPoints().get(index);
            // Consecutive duplicate points are skipped, e.g. (0,0),(0,0),(5,0) gives moveTo(0,0)
            // then one lineTo(5,0).
            if (PointF2.isNotEqual(lastPoint, previousPoint))
            {
                currentPath.lineTo(lastPoint.getX(), lastPoint.getY());
            }
            previousPoint = lastPoint;
        }
    }

    @Override
	public void visitBezierSegment(BezierSegment2 segment)
    {
        if (!figureOpen)
        {
            currentPath.moveTo(segment.getCurve().start().getX(), segment.getCurve().start().getY());
            figureOpen = true;
            figureStart = segment.getCurve().start();
        }
        else
        {
            // Exact comparison; a connecting line is added only when the curve does not start
            // where the previous segment ended.
            if (lastPoint.getX() != segment.getCurve().start().getX() || lastPoint.getY() != segment.getCurve().start().getY())
            {
                currentPath.lineTo(segment.getCurve().start().getX(), segment.getCurve().start().getY());
            }
        }

        // Sometimes Bezier curve could be a line, in this case we don't draw curve
        if ((MathHelper.round((double) segment.getCurve().start().getX(), PRECISION) == MathHelper.round((double) segment.getCurve().control1().getX(), PRECISION) &&
                MathHelper.round((double) segment.getCurve().start().getY(), PRECISION) == MathHelper.round((double) segment.getCurve().control1().getY(), PRECISION)) &&
                (MathHelper.round((double) segment.getCurve().control1().getX(), PRECISION) == MathHelper.round((double) segment.getCurve().control2().getX(), PRECISION) &&
                MathHelper.round((double) segment.getCurve().control1().getY(), PRECISION) == MathHelper.round((double) segment.getCurve().control2().getY(), PRECISION)) &&
                (MathHelper.round((double) segment.getCurve().control2().getX(), PRECISION) == MathHelper.round((double) segment.getCurve().end().getX(), PRECISION) &&
                MathHelper.round((double) segment.getCurve().control2().getY(), PRECISION) == MathHelper.round((double) segment.getCurve().end().getY(), PRECISION)))
        {
            // Reached only when start, both controls and end all compare equal after rounding, so
            // a lineTo to the end replaces the curve.
            currentPath.lineTo(segment.getCurve().end().getX(), segment.getCurve().end().getY());
        }
        else
        {
            currentPath.curveTo(segment.getCurve().control1().getX(), segment.getCurve().control1().getY(),
                    segment.getCurve().control2().getX(), segment.getCurve().control2().getY(),
                    segment.getCurve().end().getX(), segment.getCurve().end().getY());
        }
        // The curve's end becomes the reference point for the next segment's connection check and
        // for figure closing.
        lastPoint = segment.getCurve().end();
	}

	/**
	 * Returns null if no path was visited.
	 */
	public GeneralPath getPath()
	{
		if (!collectFigures)
			return currentPath;		
		
		return combinedPath;
	}

	static AffineTransform toAffineTransform(Matrix2 matrix2)
    {
		// The first six matrix elements map in order to AffineTransform's m00, m10, m01, m11, m02,
		// m12, so the array must hold at least six values.
		return new AffineTransform(matrix2.getElements()[0], matrix2.getElements()[1], matrix2.getElements()[2],
				matrix2.getElements()[3], matrix2.getElements()[4], matrix2.getElements()[5]);
	}
}
