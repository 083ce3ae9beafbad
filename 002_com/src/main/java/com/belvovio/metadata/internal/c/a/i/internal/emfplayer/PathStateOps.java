/*
 * Applies a new clip shape to a GraphicsState by an integer combine mode from 0 to 5. The shape
 * can be a stroke path, a Region or a rectangle. Mode 0 stores the shape outright. Mode 1 stores
 * it as is when the state has neither pattern nor path, and otherwise combines it into the current
 * pattern. Mode 2 does nothing on such an empty state and otherwise calls replaceWith. Modes 3 to
 * 5 intersect, union or xor, starting from a new Region when the state is empty. Other mode values
 * leave the state unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplayer;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.graphics.paths.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PathRegions;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;

public final class PathStateOps {

    /**
     * The stroke is turned into a Region with PathRegions.regionFromPath only when it must be
     * merged into the pattern. In modes 0 and 1 on an empty state it is kept as a path through
     * setPath. In mode 1 a null conversion or a null pattern skips the combine, but the pattern is
     * still written back.
     */
    public static void applyStroke(GraphicsState state, int fillMode, GraphicsPath stroke) {
        switch (fillMode) {
            case 0:
                state.setPath(stroke);
                break;
            case 1:
                // "Empty" means hasNoPattern and hasNoPath are both true. The same test picks the
                // branch in every mode below.
                if (state.hasNoPattern() && state.hasNoPath()) {
                    state.setPath(stroke);
                    return;
                }
                Region obj = state.getPattern();
                Region convertPath = PathRegions.regionFromPath(stroke);
                if (convertPath != null && obj != null) {
                    obj.combine(convertPath);
                }
                state.setPattern(obj);
                break;
            case 2:
                if (state.hasNoPattern() && state.hasNoPath()) {
                    // Mode 2 has nothing to act on when the state is empty, so it returns without
                    // touching the state.
                    return;
                }
                Region region = state.getPattern();
                region.replaceWith(PathRegions.regionFromPath(stroke));
                state.setPattern(region);
                break;
            case 3:
                // A fresh Region is the left operand when the state is empty, so the operation
                // never reads a pattern the state does not have.
                Region region2 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                region2.intersectWith(PathRegions.regionFromPath(stroke));
                state.setPattern(region2);
                break;
            case 4:
                Region region3 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                region3.unionWith(PathRegions.regionFromPath(stroke));
                state.setPattern(region3);
                break;
            case 5:
                Region region4 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                region4.xorWith(PathRegions.regionFromPath(stroke));
                state.setPattern(region4);
                break;
            default:
                break;
        }
    }

    /**
     * Same mode table as applyStroke, but the Region is used directly and is always stored with
     * setPattern, never setPath. In modes 1 to 5, a null path or a null current pattern returns
     * early and leaves the state unchanged.
     */
    public static void applyPath(GraphicsState state, int fillMode, Region path) {
        switch (fillMode) {
            case 0:
                state.setPattern(path);
                break;
            case 1:
                if (state.hasNoPattern() && state.hasNoPath()) {
                    state.setPattern(path);
                    return;
                } else if (path != null) {
                    Region region = state.getPattern();
                    if (region != null) {
                        region.combine(path);
                        state.setPattern(region);
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                // Acts only when the state has a pattern or a path and the incoming region is not
                // null. An empty state or a null path falls through to the return below.
                if ((!state.hasNoPattern() || !state.hasNoPath()) && path != null) {
                    Region region2 = state.getPattern();
                    if (region2 != null) {
                        region2.replaceWith(path);
                        state.setPattern(region2);
                        break;
                    } else {
                        return;
                    }
                }
                return;
            case 3:
                Region region3 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                // Either operand being null ends the call before setPattern, so a null is never
                // stored here.
                if (region3 == null || path == null) {
                    return;
                }
                region3.intersectWith(path);
                state.setPattern(region3);
                break;
            case 4:
                Region region4 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                if (region4 == null || path == null) {
                    return;
                }
                region4.unionWith(path);
                state.setPattern(region4);
                break;
            case 5:
                Region region5 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                if (region5 == null || path == null) {
                    return;
                }
                region5.xorWith(path);
                state.setPattern(region5);
                break;
            default:
                break;
        }
    }

    /**
     * Same mode table for a rectangle. Modes 0 and 1 on an empty state wrap it in a new
     * GraphicsPath built by PathBuilder.buildPath and store it with setPath. The other cases call
     * the rectangle variants on the current Region.
     */
    public static void applyPoint(GraphicsState state, int fillMode, RectangleF point) {
        switch (fillMode) {
            case 0:
                GraphicsPath graphicsPath = new GraphicsPath();
                graphicsPath.setPathData(PathBuilder.buildPath(point));
                state.setPath(graphicsPath);
                break;
            case 1:
                if (state.hasNoPattern() && state.hasNoPath()) {
                    GraphicsPath graphicsPath2 = new GraphicsPath();
                    graphicsPath2.setPathData(PathBuilder.buildPath(point));
                    state.setPath(graphicsPath2);
                    return;
                }
                Region pattern = state.getPattern();
                pattern.combineRect(point);
                state.setPattern(pattern);
                break;
            case 2:
                if (state.hasNoPattern() && state.hasNoPath()) {
                    return;
                }
                Region pattern2 = state.getPattern();
                pattern2.replaceRect(point);
                state.setPattern(pattern2);
                break;
            case 3:
                Region pattern3 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                pattern3.intersectRect(point);
                state.setPattern(pattern3);
                break;
            case 4:
                Region pattern4 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                // Modes 4 and 5 check the pattern for null, but setPattern still runs, so a null
                // pattern is written back as null.
                if (pattern4 != null) {
                    pattern4.unionRect(point);
                }
                state.setPattern(pattern4);
                break;
            case 5:
                Region pattern5 = state.hasNoPattern() && state.hasNoPath() ? new Region() : state.getPattern();
                if (pattern5 != null) {
                    pattern5.xorRect(point);
                }
                state.setPattern(pattern5);
                break;
        }
    }
}
