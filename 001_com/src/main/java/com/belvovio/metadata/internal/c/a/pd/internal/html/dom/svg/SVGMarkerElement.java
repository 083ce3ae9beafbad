/*
 * Models an SVG marker element as a DOM object whose attributes are held in property objects
 * created once per element and bound to it. Each getter asks its holder for the current value and
 * casts it to the SVG data type the DOM interface exposes, so parsing and defaults live in the
 * holder classes. The orient attribute is handled differently from the rest: one holder yields
 * both the orient enumeration and the orient angle, and the two setter methods write through those
 * objects rather than through attribute text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.metadata.internal.xml.BreakSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.RectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedPreserveAspectRatioProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.SVGMarkerUnitsAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.SVGMarkerOrientAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMarkerElement")
public class SVGMarkerElement extends SVGElement implements ISVGFitToViewBox {
    /**
     * The marker-units codes here and the orient codes below reuse the numbers 0 to 2 but belong
     * to separate enumerations, so 1 means user space for markerUnits and auto for orient.
     */
    @DOMNameAttribute(name = "SVG_MARKERUNITS_UNKNOWN")
    public static final int SVG_MARKERUNITS_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MARKERUNITS_USERSPACEONUSE")
    public static final int SVG_MARKERUNITS_USERSPACEONUSE = 1;
    @DOMNameAttribute(name = "SVG_MARKERUNITS_STROKEWIDTH")
    public static final int SVG_MARKERUNITS_STROKEWIDTH = 2;
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_UNKNOWN")
    public static final int SVG_MARKER_ORIENT_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_AUTO")
    public static final int SVG_MARKER_ORIENT_AUTO = 1;
    @DOMNameAttribute(name = "SVG_MARKER_ORIENT_ANGLE")
    public static final int SVG_MARKER_ORIENT_ANGLE = 2;
    /**
     * Each holder is constructed with this element, so it is tied to one instance; the string,
     * where given, names the attribute it is bound to.
     */
    private final RectAttribute viewBox = new RectAttribute(this, "viewBox");
    private final AnimatedPreserveAspectRatioProperty preserveAspectRatio =
            new AnimatedPreserveAspectRatioProperty(this);
    private final AnimatedLengthProperty refX = new AnimatedLengthProperty(this, "refX");
    private final AnimatedLengthProperty refY = new AnimatedLengthProperty(this, "refY");
    private final SVGMarkerUnitsAttribute markerUnits = new SVGMarkerUnitsAttribute(this);
    /**
     * markerWidth and markerHeight, unlike refX and refY, pass the string "3" as a third argument
     * to their holders.
     */
    private final AnimatedLengthProperty markerWidth =
            new AnimatedLengthProperty(this, "markerWidth", "3");
    private final AnimatedLengthProperty markerHeight =
            new AnimatedLengthProperty(this, "markerHeight", "3");
    /**
     * This single holder backs both orientType and orientAngle; each of those getters casts its
     * value to BreakSegment, so a value of any other type makes both throw ClassCastException.
     */
    private final SVGMarkerOrientAttribute orient = new SVGMarkerOrientAttribute(this);

    public SVGMarkerElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // Marks the node as attributes-ready and renderable; the flags are set only after
        // super(...) has run, since the flag set is inherited state.
        flags.setFlag(Node.NodeFlag.ATTRIBUTES_READY, true);
        flags.setFlag(Node.NodeFlag.RENDERABLE, true);
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        // Returns the holder's value object cast to the exposed type; the cast throws
        // ClassCastException if the holder yields another type, and the other getters follow the
        // same pattern.
        return (SVGAnimatedRect) viewBox.getValue();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) preserveAspectRatio.getValue();
    }

    @DOMNameAttribute(name = "refX")
    public SVGAnimatedLength getRefX() {
        return (SVGAnimatedLength) refX.getValue();
    }

    @DOMNameAttribute(name = "refY")
    public SVGAnimatedLength getRefY() {
        return (SVGAnimatedLength) refY.getValue();
    }

    @DOMNameAttribute(name = "markerUnits")
    public SVGAnimatedEnumeration getMarkerUnits() {
        return (SVGAnimatedEnumeration) markerUnits.getValue();
    }

    @DOMNameAttribute(name = "markerWidth")
    public SVGAnimatedLength getMarkerWidth() {
        return (SVGAnimatedLength) markerWidth.getValue();
    }

    @DOMNameAttribute(name = "markerHeight")
    public SVGAnimatedLength getMarkerHeight() {
        return (SVGAnimatedLength) markerHeight.getValue();
    }

    @DOMNameAttribute(name = "orientType")
    public SVGAnimatedEnumeration getOrientType() {
        return (SVGAnimatedEnumeration) ((BreakSegment) orient.getValue()).getEnumeration();
    }

    @DOMNameAttribute(name = "orientAngle")
    public SVGAnimatedAngle getOrientAngle() {
        return (SVGAnimatedAngle) ((BreakSegment) orient.getValue()).getAngle();
    }

    @DOMNameAttribute(name = "setOrientToAuto")
    public void setOrientToAuto() {
        // Passes the literal 1, equal to SVG_MARKER_ORIENT_AUTO, to the orient enumeration's base
        // value; renumbering the constant would not change this call.
        getOrientType().setBaseVal(1);
    }

    @DOMNameAttribute(name = "setOrientToAngle")
    public void setOrientToAngle(SVGAngle angle) {
        // Only the angle object's base value is written; this method itself makes no call that
        // sets orientType.
        getOrientAngle().setBaseVal(angle);
    }
}
