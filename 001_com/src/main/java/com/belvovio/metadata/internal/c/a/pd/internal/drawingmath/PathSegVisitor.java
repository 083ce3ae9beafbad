/*
 * Walks an SVG path segment list and hands each segment to a typed hook chosen by its numeric type
 * code. Per list the calls run enterPathSegList, then for each segment enterPathSeg, at most one
 * visit method and exitPathSeg, then exitPathSegList. Every hook here is empty, so a subclass
 * overrides only the steps it needs and inherits a no-op for the rest. The class keeps no state of
 * its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;

import java.util.Iterator;

/**
 * Provides a base implementation of path segment visitor.
 */
public abstract class PathSegVisitor {
    /**
     * Called once per list; the enter and exit hooks still run for an empty list.
     */
    protected void visitPathSegList(final SVGPathSegList segs) {
        enterPathSegList(segs);

        // The iterator is raw, so each element is cast to SVGPathSeg; an element of another type
        // would throw ClassCastException.
        final Iterator iterator = segs.iterator();
        while (iterator.hasNext()) {
            final SVGPathSeg seg = (SVGPathSeg)iterator.next();
            visitPathSeg(seg);
        }

        exitPathSegList(segs);
    }

    protected void visitPathSeg(final SVGPathSeg seg) {
        enterPathSeg(seg);

        // Each type code is paired with the matching to* conversion and visit method, so the
        // converted type and the hook always agree; the order of the cases has no effect.
        switch (seg.getPathSegType())
        {
            case 1:
                visitClosePath(seg.toClosePath());
                break;
            case 6:
                visitCurvetoCubicAbs(seg.toCurvetoCubicAbs());
                break;
            case 7:
                visitCurvetoCubicRel(seg.toCurvetoCubicRel());
                break;
            case 8:
                visitCurvetoQuadraticAbs(seg.toCurvetoQuadraticAbs());
                break;
            case 9:
                visitCurvetoQuadraticRel(seg.toCurvetoQuadraticRel());
                break;
            case 10:
                visitArcAbs(seg.toArcAbs());
                break;
            case 11:
                visitArcRel(seg.toArcRel());
                break;
            case 16:
                visitCurvetoCubicSmoothAbs(seg.toCurvetoCubicSmoothAbs());
                break;
            case 17:
                visitCurvetoCubicSmoothRel(seg.toCurvetoCubicSmoothRel());
                break;
            case 18:
                visitCurvetoQuadraticSmoothAbs(seg.toCurvetoQuadraticSmoothAbs());
                break;
            case 19:
                visitCurvetoQuadraticSmoothRel(seg.toCurvetoQuadraticSmoothRel());
                break;
            case 2:
                visitMovetoAbs(seg.toMovetoAbs());
                break;
            case 3:
                visitMovetoRel(seg.toMovetoRel());
                break;
            case 4:
                visitLinetoAbs(seg.toLinetoAbs());
                break;
            case 5:
                visitLinetoRel(seg.toLinetoRel());
                break;
            case 12:
                visitLinetoHorizontalAbs(seg.toLinetoHorizontalAbs());
                break;
            case 13:
                visitLinetoHorizontalRel(seg.toLinetoHorizontalRel());
                break;
            case 14:
                visitLinetoVerticalAbs(seg.toLinetoVerticalAbs());
                break;
            case 15:
                visitLinetoVerticalRel(seg.toLinetoVerticalRel());
                break;
            // A code with no case gets no visit call, but enterPathSeg and exitPathSeg still run
            // for it.
            default:
                break;
        }

        // Runs after the typed visit returns, so an override here sees any work that visit did.
        exitPathSeg(seg);
    }

    /**
     * Runs before the first segment is read.
     */
    protected void enterPathSegList(final SVGPathSegList segs) {
    }

    /**
     * Runs after the last exitPathSeg.
     */
    protected void exitPathSegList(final SVGPathSegList segs) {
    }

    /**
     * Runs before dispatch, for every segment including unknown codes.
     */
    protected void enterPathSeg(final SVGPathSeg seg) {
    }

    protected void exitPathSeg(final SVGPathSeg seg) {
    }

    /**
     * The visit methods receive the segment as converted, with no current-point tracking here;
     * relative and absolute forms come to separate hooks, so a subclass must handle both to cover
     * a path.
     */
    protected void visitMovetoAbs(final SVGPathSegMovetoAbs seg) {
    }

    protected void visitMovetoRel(final SVGPathSegMovetoRel seg) {
    }

    protected void visitLinetoVerticalAbs(final SVGPathSegLinetoVerticalAbs seg) {
    }

    protected void visitLinetoVerticalRel(final SVGPathSegLinetoVerticalRel seg) {
    }

    protected void visitLinetoAbs(final SVGPathSegLinetoAbs seg) {
    }

    protected void visitLinetoRel(final SVGPathSegLinetoRel seg) {
    }

    protected void visitLinetoHorizontalAbs(final SVGPathSegLinetoHorizontalAbs seg) {
    }

    protected void visitLinetoHorizontalRel(final SVGPathSegLinetoHorizontalRel seg) {
    }

    /**
     * Smooth curve segments also arrive as they are; this class does not work out their implied
     * control point.
     */
    protected void visitCurvetoQuadraticSmoothRel(final SVGPathSegCurvetoQuadraticSmoothRel seg) {
    }

    protected void visitCurvetoQuadraticSmoothAbs(final SVGPathSegCurvetoQuadraticSmoothAbs seg) {
    }

    protected void visitCurvetoQuadraticRel(final SVGPathSegCurvetoQuadraticRel seg) {
    }

    protected void visitCurvetoQuadraticAbs(final SVGPathSegCurvetoQuadraticAbs seg) {
    }

    protected void visitCurvetoCubicSmoothRel(final SVGPathSegCurvetoCubicSmoothRel seg) {
    }

    protected void visitCurvetoCubicSmoothAbs(final SVGPathSegCurvetoCubicSmoothAbs seg) {
    }

    protected void visitCurvetoCubicRel(final SVGPathSegCurvetoCubicRel seg) {
    }

    protected void visitCurvetoCubicAbs(final SVGPathSegCurvetoCubicAbs seg) {
    }

    /**
     * Close-path segments have their own hook and are not turned into a line here.
     */
    protected void visitClosePath(final SVGPathSegClosePath seg) {
    }

    protected void visitArcRel(final SVGPathSegArcRel seg) {
    }

    /**
     * Arc segments are passed on as arcs, not split into curves.
     */
    protected void visitArcAbs(final SVGPathSegArcAbs seg) {
    }
}
