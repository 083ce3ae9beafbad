/*
 * Models an SVG path element whose geometry comes from the d attribute, held in one animated
 * path-segment-list property. The two list getters read the base and animated lists from that same
 * property object, and equivalentPath hands on the animated one. The many create methods are plain
 * factories: each constructs a new segment from its arguments and returns it, and nothing in this
 * class inserts that segment into either list. Distance lookup along the path always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.ISVGAnimatedPathData;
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
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedPathSegListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathElement")
public class SVGPathElement extends SVGGeometryElement implements ISVGAnimatedPathData {
    /**
     * The single holder for d; both list getters and equivalentPath go through it, and its value
     * is cast to SVGAnimatedPathSegList on each call.
     */
    private final AnimatedPathSegListProperty d = new AnimatedPathSegListProperty(this, "d", 1);

    public SVGPathElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // Sets PATH_DATA and GEOMETRY, not the ATTRIBUTES_READY and RENDERABLE flags that the
        // marker and mask constructors set.
        this.flags.setFlag(Node.NodeFlag.PATH_DATA, true);
        this.flags.setFlag(Node.NodeFlag.GEOMETRY, true);
    }

    @Override
    public SVGPathSegList getPathSegList() {
        // Returns baseVal of d's animated list; the animated getter below reads animVal from the
        // same object, so both lists come from one holder.
        return (SVGPathSegList) ((SVGAnimatedPathSegList) d.getValue()).getBaseVal();
    }

    @Override
    public SVGPathSegList getAnimatedPathSegList() {
        return (SVGPathSegList) ((SVGAnimatedPathSegList) d.getValue()).getAnimVal();
    }

    @DOMNameAttribute(name = "getPathSegAtLength")
    public long getPathSegAtLength(float distance) {
        // Throws NotSupportedException3 for every distance, including 0 and negative values; no
        // lookup is performed and no long is ever returned.
        throw new NotSupportedException3();
    }

    @DOMNameAttribute(name = "createSVGPathSegClosePath")
    public SVGPathSegClosePath createSVGPathSegClosePath() {
        // Like the factories below, builds a fresh segment on each call, so two calls never return
        // the same object, and the segment is not added to d.
        return new SVGPathSegClosePath();
    }

    @DOMNameAttribute(name = "createSVGPathSegMovetoAbs")
    public SVGPathSegMovetoAbs createSVGPathSegMovetoAbs(float x, float y) {
        // Moveto and lineto factories take only the end point; the Abs and Rel variants pass the
        // same two numbers to different classes, so the absolute or relative reading depends on
        // which method is called.
        return new SVGPathSegMovetoAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegMovetoRel")
    public SVGPathSegMovetoRel createSVGPathSegMovetoRel(float x, float y) {
        return new SVGPathSegMovetoRel(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoAbs")
    public SVGPathSegLinetoAbs createSVGPathSegLinetoAbs(float x, float y) {
        return new SVGPathSegLinetoAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoRel")
    public SVGPathSegLinetoRel createSVGPathSegLinetoRel(float x, float y) {
        return new SVGPathSegLinetoRel(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicAbs")
    public SVGPathSegCurvetoCubicAbs createSVGPathSegCurvetoCubicAbs(float x, float y, float x1, float y1, float x2, float y2) {
        // Arguments go through in declared order: end point x, y first, then control points x1, y1
        // and x2, y2. For example, createSVGPathSegCurvetoCubicAbs(100, 50, 10, 0, 90, 0) gives
        // end (100, 50) with controls (10, 0) and (90, 0).
        return new SVGPathSegCurvetoCubicAbs(x, y, x1, y1, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicRel")
    public SVGPathSegCurvetoCubicRel createSVGPathSegCurvetoCubicRel(float x, float y, float x1, float y1, float x2, float y2) {
        return new SVGPathSegCurvetoCubicRel(x, y, x1, y1, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticAbs")
    public SVGPathSegCurvetoQuadraticAbs createSVGPathSegCurvetoQuadraticAbs(float x, float y, float x1, float y1) {
        // The quadratic form has one control point, x1, y1, placed after the end point just as in
        // the cubic factories.
        return new SVGPathSegCurvetoQuadraticAbs(x, y, x1, y1);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticRel")
    public SVGPathSegCurvetoQuadraticRel createSVGPathSegCurvetoQuadraticRel(float x, float y, float x1, float y1) {
        return new SVGPathSegCurvetoQuadraticRel(x, y, x1, y1);
    }

    @DOMNameAttribute(name = "createSVGPathSegArcAbs")
    public SVGPathSegArcAbs createSVGPathSegArcAbs(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        // Passes end point, r1, r2, angle and the two flags in the same order; both flags are
        // boolean, so swapping them at a call site still compiles.
        return new SVGPathSegArcAbs(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }

    @DOMNameAttribute(name = "createSVGPathSegArcRel")
    public SVGPathSegArcRel createSVGPathSegArcRel(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        return new SVGPathSegArcRel(x, y, r1, r2, angle, largeArcFlag, sweepFlag);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalAbs")
    public SVGPathSegLinetoHorizontalAbs createSVGPathSegLinetoHorizontalAbs(float x) {
        // Horizontal lineto takes only x and vertical lineto only y, so each builds its segment
        // from one number.
        return new SVGPathSegLinetoHorizontalAbs(x);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoHorizontalRel")
    public SVGPathSegLinetoHorizontalRel createSVGPathSegLinetoHorizontalRel(float x) {
        return new SVGPathSegLinetoHorizontalRel(x);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalAbs")
    public SVGPathSegLinetoVerticalAbs createSVGPathSegLinetoVerticalAbs(float y) {
        return new SVGPathSegLinetoVerticalAbs(y);
    }

    @DOMNameAttribute(name = "createSVGPathSegLinetoVerticalRel")
    public SVGPathSegLinetoVerticalRel createSVGPathSegLinetoVerticalRel(float y) {
        return new SVGPathSegLinetoVerticalRel(y);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothAbs")
    public SVGPathSegCurvetoCubicSmoothAbs createSVGPathSegCurvetoCubicSmoothAbs(float x, float y, float x2, float y2) {
        // The smooth cubic takes only the second control point x2, y2 besides the end point; there
        // is no x1, y1 parameter.
        return new SVGPathSegCurvetoCubicSmoothAbs(x, y, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoCubicSmoothRel")
    public SVGPathSegCurvetoCubicSmoothRel createSVGPathSegCurvetoCubicSmoothRel(float x, float y, float x2, float y2) {
        return new SVGPathSegCurvetoCubicSmoothRel(x, y, x2, y2);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothAbs")
    public SVGPathSegCurvetoQuadraticSmoothAbs createSVGPathSegCurvetoQuadraticSmoothAbs(float x, float y) {
        // The smooth quadratic takes only its end point, with no control-point parameter.
        return new SVGPathSegCurvetoQuadraticSmoothAbs(x, y);
    }

    @DOMNameAttribute(name = "createSVGPathSegCurvetoQuadraticSmoothRel")
    public SVGPathSegCurvetoQuadraticSmoothRel createSVGPathSegCurvetoQuadraticSmoothRel(float x, float y) {
        return new SVGPathSegCurvetoQuadraticSmoothRel(x, y);
    }

    @Override
    public SVGPathSegList equivalentPath() {
        // Returns the animated list, not the base list, so callers of equivalentPath get animVal
        // from d.
        return getAnimatedPathSegList();
    }
}
