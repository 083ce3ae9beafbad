/*
 * Builds SVG path segment lists for a circle and a rounded rectangle, either from CSS shape values
 * read in pixels or from plain pixel numbers. The CssShapeValues overloads only read and convert
 * the values, then pass them to the path builders, which emit absolute moves, straight edges and
 * elliptical arcs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssShapeValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PathShapeFactory {
    public static SVGPathSegList createCircle(final CssShapeValues shapeValues) {
        // Each of cx, cy and r is read in pixels and narrowed to float before the path is built.
        return createCirclePath((float)shapeValues.getCx().getValue(UnitType.PX), (float)shapeValues.getCy().getValue(UnitType.PX), (float)shapeValues.getR().getValue(UnitType.PX));
    }

    public static SVGPathSegList createCirclePath(final float x, final float y, final float radius) {
        final GenericList<SVGPathSeg> segs = new GenericList<SVGPathSeg>();
        // Starts at the rightmost point and draws four quarter arcs, each with large-arc off and
        // sweep on; x=10, y=10, radius 5 gives a move to (15,10), then arcs to (10,15), (5,10),
        // (10,5) and back to (15,10). No close-path segment is added.
        segs.addItem(new SVGPathSegMovetoAbs(x + radius, y));
        segs.addItem(new SVGPathSegArcAbs(x, y + radius, radius, radius, 0.0f, false, true));
        segs.addItem(new SVGPathSegArcAbs(x - radius, y, radius, radius, 0.0f, false, true));
        segs.addItem(new SVGPathSegArcAbs(x, y - radius, radius, radius, 0.0f, false, true));
        segs.addItem(new SVGPathSegArcAbs(x + radius, y, radius, radius, 0.0f, false, true));
        return new SVGPathSegList(segs);
    }

    public static SVGPathSegList createRoundedRect(final CssShapeValues shapeValues) {
        return createRoundedRectPath((float)shapeValues.getX().getValue(UnitType.PX), (float)shapeValues.getY().getValue(UnitType.PX), (float)shapeValues.getWidth().getValue(UnitType.PX), (float)shapeValues.getHeight().getValue(UnitType.PX), (float)shapeValues.getRx().getValue(UnitType.PX), (float)shapeValues.getRy().getValue(UnitType.PX));
    }

    public static SVGPathSegList createRoundedRectPath(final float x, final float y, final float width, final float height, final float rx, final float ry) {
        // Both radii must be positive to draw corner arcs. Otherwise the lines are not moved in,
        // so a zero rx with a positive ry gives a plain rectangle.
        final boolean isRound = rx > 0.0f && ry > 0.0f;
        final float edgeRx = isRound ? rx : 0.0f;
        final float edgeRy = isRound ? ry : 0.0f;
        final GenericList<SVGPathSeg> segs = new GenericList<SVGPathSeg>();
        // Edges run top, right, bottom, left with a corner arc after each when round; x=0, y=0,
        // width 100, height 50, rx=ry=10 gives move (10,0), H 90, arc to (100,10), V 40, arc to
        // (90,50), H 10, arc to (0,40), V 10, arc to (10,0).
        segs.addItem(new SVGPathSegMovetoAbs(x + edgeRx, y));
        segs.addItem(new SVGPathSegLinetoHorizontalAbs(x + width - edgeRx));
        if (isRound) {
            segs.addItem(new SVGPathSegArcAbs(x + width, y + ry, rx, ry, 0.0f, false, true));
        }
        segs.addItem(new SVGPathSegLinetoVerticalAbs(y + height - edgeRy));
        if (isRound) {
            segs.addItem(new SVGPathSegArcAbs(x + width - rx, y + height, rx, ry, 0.0f, false, true));
        }
        segs.addItem(new SVGPathSegLinetoHorizontalAbs(x + edgeRx));
        if (isRound) {
            segs.addItem(new SVGPathSegArcAbs(x, y + height - ry, rx, ry, 0.0f, false, true));
        }
        segs.addItem(new SVGPathSegLinetoVerticalAbs(y + edgeRy));
        if (isRound) {
            segs.addItem(new SVGPathSegArcAbs(x + rx, y, rx, ry, 0.0f, false, true));
        }
        // The pen is already back at the start here in both cases, so the close adds a zero-length
        // edge and marks the subpath as closed.
        segs.addItem(new SVGPathSegClosePath());
        return new SVGPathSegList(segs);
    }
}
