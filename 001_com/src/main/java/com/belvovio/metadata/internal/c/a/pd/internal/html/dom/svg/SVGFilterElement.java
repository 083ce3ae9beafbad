/*
 * Describes an SVG filter element: an href reference, the unit systems for the filter region and
 * for its primitives, and the region's position and size. Each one is an attribute object created
 * in the constructor and returned through its animated value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.enumerations.EnumerationAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFilterElement")
public class SVGFilterElement extends SVGElement implements ISVGURIReference, ISVGUnitTypes {

    private final UriReferenceAttribute href;

    private final EnumerationAttribute filterUnits;

    private final EnumerationAttribute primitiveUnits;

    private final AnimatedLengthProperty x;

    private final AnimatedLengthProperty y;

    private final AnimatedLengthProperty width;

    private final AnimatedLengthProperty height;

    public SVGFilterElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);

        // Passes both the href name and the xlink:href name to the reference attribute.
        href = new UriReferenceAttribute(this, "href", null, "xlink:href");
        // The default unit strings match SVG: the region is measured against the bounding box, and
        // primitives use user space.
        filterUnits = new EnumerationAttribute(this, "filterUnits", "objectBoundingBox");
        primitiveUnits = new EnumerationAttribute(this, "primitiveUnits", "userSpaceOnUse");
        // With bounding-box units these defaults pad the box by 10% on each side: for a box 200
        // wide at x=0, the region spans from -20 to 220.
        x = new AnimatedLengthProperty(this, "x", "-10%");
        y = new AnimatedLengthProperty(this, "y", "-10%");
        width = new AnimatedLengthProperty(this, "width", "120%");
        height = new AnimatedLengthProperty(this, "height", "120%");
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getAnimatedValue();
    }

    @DOMNameAttribute(name = "filterUnits")
    public SVGAnimatedEnumeration getFilterUnits() {
        return (SVGAnimatedEnumeration) filterUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "primitiveUnits")
    public SVGAnimatedEnumeration getPrimitiveUnits() {
        return (SVGAnimatedEnumeration) primitiveUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) width.getAnimatedValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) height.getAnimatedValue();
    }
}
