/*
 * Models an SVG mask element as a DOM object whose attributes sit in holder objects bound to the
 * element at construction. Three string-list holders serve the conditional-processing getters of
 * ISVGTests, while two enumeration holders and four length holders carry the unit modes and the
 * mask rectangle, each created with its own starting text. Every getter reads its holder's value
 * and casts it to the exposed SVG type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.SVGStringListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.EnumerationAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGMaskElement")
public class SVGMaskElement extends SVGElement implements ISVGTests, ISVGUnitTypes {
    /**
     * requiredFeatures and requiredExtensions are built with the same two arguments, differing
     * only in the attribute name.
     */
    private final SVGStringListAttribute requiredFeatures = new SVGStringListAttribute(this, "requiredFeatures");
    private final SVGStringListAttribute requiredExtensions = new SVGStringListAttribute(this, "requiredExtensions");
    /**
     * This property takes an extra argument 1, which the other string lists do not.
     */
    private final SVGStringListAttribute systemLanguage = new SVGStringListAttribute(this, "systemLanguage", 1);
    /**
     * maskUnits and maskContentUnits are given different keyword strings, objectBoundingBox and
     * userSpaceOnUse, so the two holders do not share one setting.
     */
    private final EnumerationAttribute maskUnits = new EnumerationAttribute(this, "maskUnits", "objectBoundingBox");
    private final EnumerationAttribute maskContentUnits = new EnumerationAttribute(this, "maskContentUnits", "userSpaceOnUse");
    /**
     * The four length strings describe one rectangle: x = -10% with width = 120% runs from -10% to
     * 110% (-10 + 120) horizontally, and y with height does the same vertically, leaving a 10%
     * margin on each side.
     */
    private final AnimatedLengthProperty x = new AnimatedLengthProperty(this, "x", "-10%");
    private final AnimatedLengthProperty y = new AnimatedLengthProperty(this, "y", "-10%");
    private final AnimatedLengthProperty width = new AnimatedLengthProperty(this, "width", "120%");
    private final AnimatedLengthProperty height = new AnimatedLengthProperty(this, "height", "120%");

    public SVGMaskElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // Sets the same two flags as the marker element's constructor, after super(...) has run.
        flags.setFlag(Node.NodeFlag.ATTRIBUTES_READY, true);
        flags.setFlag(Node.NodeFlag.RENDERABLE, true);
    }

    @Override
    public SVGStringList getRequiredFeatures() {
        return (SVGStringList) requiredFeatures.getValue();
    }

    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) requiredExtensions.getValue();
    }

    @Override
    public SVGStringList getSystemLanguage() {
        return (SVGStringList) systemLanguage.getValue();
    }

    @DOMNameAttribute(name = "maskUnits")
    public SVGAnimatedEnumeration getMaskUnits() {
        // Like each getter here, returns the holder's value cast to the exposed type; a value of
        // another type would throw ClassCastException.
        return (SVGAnimatedEnumeration) maskUnits.getValue();
    }

    @DOMNameAttribute(name = "maskContentUnits")
    public SVGAnimatedEnumeration getMaskContentUnits() {
        return (SVGAnimatedEnumeration) maskContentUnits.getValue();
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getValue();
    }
}
