/*
 * Builds the outline by solving the start side on the stroke path, then the end side on the start
 * result's path reversed, so the end solver also works from what is, to it, the first point. The
 * end result's path is reversed back and its tangent negated. The outline takes both sides'
 * segments, start points and tangents. createSolver maps cap codes 17 to 20 to ArcSolver and code
 * 255 to a CurveSolver or LineSolver by marker segment; any other code, or a missing marker,
 * passes the path through unchanged.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Segment;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.OutlineData;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathData;
import com.belvovio.metadata.internal.core.resources.shared.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.core.resources.shared.exceptions.OperationException;

/**
 * Builds outline path.
 *
 */
public class OutlineBuilder {
    /**
     * Builds outline.
     *
     * @param renderOptions Render options.
     * @param pathData Offset path.
     * @return Outline.
     */
    public OutlineData buildOutline(RenderOptions renderOptions, PathData pathData) {
        final OutlineData outline = new OutlineData();

        // The order is important, start incomming path may be updated!
        final PathSolver.SolveResult start = buildStart(renderOptions, pathData);
        outline.setStartSegment(start.segment);
        // buildEnd reads start.path, so the end side sees the start side's edits.
        final PathSolver.SolveResult end = buildEnd(renderOptions, start.path);
        outline.setEndSegment(end.segment);
        outline.setPath(end.path);
        outline.setStartPoint(start.startPoint);
        outline.setStartTangent(start.tangent);
        // The end side was solved on the reversed path, so its startPoint is the outline's end
        // point.
        outline.setEndPoint(end.startPoint);
        outline.setEndTangent(end.tangent);
        return outline;
    }

    /**
     * Builds start marker.
     *
     * @param renderOptions Render options.
     * @param path Stroke path.
     * @return SolveResult.
     */
    private PathSolver.SolveResult buildStart(RenderOptions renderOptions, final PathData path) {
        Segment segmentType = null;
        // A marker is read only for code 255; an OperationException leaves segmentType null, which
        // createSolver turns into a pass-through.
        if (renderOptions.getStroke().getStartCap() == 255) {
                try {
                    segmentType = renderOptions.getStroke().getStartMarker();
                } catch (OperationException e) {
                }
        }

        return solveSide(renderOptions, renderOptions.getStroke().getStartCap(), segmentType, path);
    }

    /**
     * Builds end marker.
     *
     * @param renderOptions Render options.
     * @param path Stroke path.
     * @return SolveResult.
     */
    private PathSolver.SolveResult buildEnd(RenderOptions renderOptions, final PathData path) {
        // Reversing makes the stroke's last point the first point the end solver sees.
        PathData reversePath = path.reverse();

        Segment segmentType = null;
        if (renderOptions.getStroke().getEndCap() == 255) {
                try {
                    segmentType = renderOptions.getStroke().getEndMarker();
                } catch (OperationException e) {
                }
        }

        PathSolver.SolveResult result = solveSide(renderOptions, renderOptions.getStroke().getEndCap(), segmentType, reversePath);
        // for end side we don't like reverse path
        result.path = result.path.reverse();
        // The tangent is null for a pass-through result; otherwise negating it turns it back to
        // the forward direction.
        if (result.tangent != null) {
            result.tangent.setX(-result.tangent.getX());
            result.tangent.setY(-result.tangent.getY());
        }

        return result;
    }

    private PathSolver.SolveResult solveSide(RenderOptions renderOptions, int type, Segment segmentType, final PathData pathData) {
        PathSolver solver = createSolver(renderOptions, type, segmentType);
        if (solver == null) {
            // Pass-through result: only path is set, and segment, startPoint and tangent stay
            // null.
            PathSolver.SolveResult result = new PathSolver.SolveResult();
            result.path = pathData;
            return result;
        }

        return solver.solve(pathData);
    }

    private PathSolver createSolver(RenderOptions renderOptions, int type, Segment segmentType) {
        switch (type) {
            case 20:
            case 19:
            case 18:
            case 17:
                return new ArcSolver(renderOptions, type);
            case 255:
            {
                // Code 255 without a marker segment gets no solver.
                if(segmentType == null)
                    return null;
                else if(segmentType.isCurve()){
                    return new CurveSolver(renderOptions, segmentType);
                } else {
                    return new LineSolver(renderOptions, segmentType);
                }
            }
            default:
                return null;
        }
    }
}
