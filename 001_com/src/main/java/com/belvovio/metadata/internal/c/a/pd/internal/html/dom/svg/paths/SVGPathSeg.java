/*
 * Forms the common base of path segment values. Each segment records a numeric type code and a
 * command letter, which the constructor fixes through private setters and public getters expose.
 * The class also declares one to* conversion method for each segment kind, and here every one of
 * them throws NotImplementedException. A subclass overrides the method for its own kind, as
 * SVGPathSegArcAbs does by returning itself from toArcAbs. The static codes 0 to 19 are published
 * to the DOM by name so that callers can test pathSegType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotImplementedException;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSeg")
public abstract class SVGPathSeg extends SVGValueType {
    /**
     * The codes run from 0 to 19 with no gaps. From 2 upward each absolute code is even and is
     * followed by its relative partner, for example PATHSEG_MOVETO_ABS = 2 and PATHSEG_MOVETO_REL
     * = 3.
     */
    @DOMNameAttribute(name = "PATHSEG_UNKNOWN")
    public static final int PATHSEG_UNKNOWN = 0;
    @DOMNameAttribute(name = "PATHSEG_CLOSEPATH")
    public static final int PATHSEG_CLOSEPATH = 1;
    @DOMNameAttribute(name = "PATHSEG_MOVETO_ABS")
    public static final int PATHSEG_MOVETO_ABS = 2;
    @DOMNameAttribute(name = "PATHSEG_MOVETO_REL")
    public static final int PATHSEG_MOVETO_REL = 3;
    @DOMNameAttribute(name = "PATHSEG_LINETO_ABS")
    public static final int PATHSEG_LINETO_ABS = 4;
    @DOMNameAttribute(name = "PATHSEG_LINETO_REL")
    public static final int PATHSEG_LINETO_REL = 5;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_ABS")
    public static final int PATHSEG_CURVETO_CUBIC_ABS = 6;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_REL")
    public static final int PATHSEG_CURVETO_CUBIC_REL = 7;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_ABS")
    public static final int PATHSEG_CURVETO_QUADRATIC_ABS = 8;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_REL")
    public static final int PATHSEG_CURVETO_QUADRATIC_REL = 9;
    @DOMNameAttribute(name = "PATHSEG_ARC_ABS")
    public static final int PATHSEG_ARC_ABS = 10;
    @DOMNameAttribute(name = "PATHSEG_ARC_REL")
    public static final int PATHSEG_ARC_REL = 11;
    @DOMNameAttribute(name = "PATHSEG_LINETO_HORIZONTAL_ABS")
    public static final int PATHSEG_LINETO_HORIZONTAL_ABS = 12;
    @DOMNameAttribute(name = "PATHSEG_LINETO_HORIZONTAL_REL")
    public static final int PATHSEG_LINETO_HORIZONTAL_REL = 13;
    @DOMNameAttribute(name = "PATHSEG_LINETO_VERTICAL_ABS")
    public static final int PATHSEG_LINETO_VERTICAL_ABS = 14;
    @DOMNameAttribute(name = "PATHSEG_LINETO_VERTICAL_REL")
    public static final int PATHSEG_LINETO_VERTICAL_REL = 15;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_SMOOTH_ABS")
    public static final int PATHSEG_CURVETO_CUBIC_SMOOTH_ABS = 16;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_SMOOTH_REL")
    public static final int PATHSEG_CURVETO_CUBIC_SMOOTH_REL = 17;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS")
    public static final int PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS = 18;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL")
    public static final int PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL = 19;

    /**
     * These fields back pathSegType and pathSegTypeAsLetter. Both setters are private, so no code
     * in this class changes the fields after the constructor has run.
     */
    private int auto_PathSegType;
    private String auto_PathSegTypeAsLetter;

    /**
     * A subclass passes its own code and letter. For example, SVGPathSegArcAbs calls
     * super(PATHSEG_ARC_ABS, "A"), which gives pathSegType 10 and the letter "A". Neither value is
     * checked here for range or for agreement with the other.
     */
    public SVGPathSeg(int seg, String letter) {
        setPathSegType(seg);
        setPathSegTypeAsLetter(letter);
    }

    @DOMNameAttribute(name = "pathSegType")
    public int getPathSegType() {
        return auto_PathSegType;
    }

    /**
     * This private setter carries the same DOM name as the public getter. Inside this class it is
     * called only from the constructor.
     */
    @DOMNameAttribute(name = "pathSegType")
    private void setPathSegType(int value) {
        auto_PathSegType = value;
    }


    @DOMNameAttribute(name = "pathSegTypeAsLetter")
    public String getPathSegTypeAsLetter() {
        return auto_PathSegTypeAsLetter;
    }

    /**
     * As with the type code, the letter is set once, from the constructor argument, and a null
     * letter is stored as given.
     */
    @DOMNameAttribute(name = "pathSegTypeAsLetter")
    private void setPathSegTypeAsLetter(String value) {
        auto_PathSegTypeAsLetter = value;
    }

    /**
     * In this base class each conversion throws NotImplementedException, so asking a segment for a
     * kind it does not override fails instead of converting. A to* call returns a value only where
     * a subclass overrides that method.
     */
    public SVGPathSegMovetoAbs toMovetoAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegMovetoRel toMovetoRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoVerticalAbs toLinetoVerticalAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoVerticalRel toLinetoVerticalRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoAbs toLinetoAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoRel toLinetoRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoHorizontalAbs toLinetoHorizontalAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegLinetoHorizontalRel toLinetoHorizontalRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoQuadraticSmoothRel toCurvetoQuadraticSmoothRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoQuadraticSmoothAbs toCurvetoQuadraticSmoothAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoQuadraticRel toCurvetoQuadraticRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoQuadraticAbs toCurvetoQuadraticAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoCubicSmoothRel toCurvetoCubicSmoothRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoCubicSmoothAbs toCurvetoCubicSmoothAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoCubicRel toCurvetoCubicRel() {
        throw new NotImplementedException();
    }

    public SVGPathSegCurvetoCubicAbs toCurvetoCubicAbs() {
        throw new NotImplementedException();
    }

    public SVGPathSegClosePath toClosePath() {
        throw new NotImplementedException();
    }

    public SVGPathSegArcRel toArcRel() {
        throw new NotImplementedException();
    }

    /**
     * SVGPathSegArcAbs overrides this method to return itself, while every other to* call on that
     * class still reaches the throwing versions in this class.
     */
    public SVGPathSegArcAbs toArcAbs() {
        throw new NotImplementedException();
    }


}
