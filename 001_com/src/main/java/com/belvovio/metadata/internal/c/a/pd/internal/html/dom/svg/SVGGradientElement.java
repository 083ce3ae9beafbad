/*
 * Holds the DOM surface shared by gradient paint servers: the href reference, gradientUnits,
 * gradientTransform and spreadMethod. Each value lives in an attribute object created with this
 * element as its owner. Each getter reads it back by casting that object's getValue result to the
 * animated DOM type. The spread-method constants give script the numeric codes for the enumeration
 * returned by getSpreadMethod. Subclasses such as SVGLinearGradientElement add their own geometry
 * attributes on top of these and inherit the URI and unit-type interfaces declared here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TransformListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.enumerations.EnumerationAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.enumerations.SpreadMethodAttribute;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGGradientElement")
public class SVGGradientElement extends SVGElement implements ISVGURIReference, ISVGUnitTypes {
    /**
     * Numeric codes 0 to 3 are exported to the DOM under the same names; 0 stands for an unknown
     * spread method, and 1 to 3 for pad, reflect and repeat.
     */
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_UNKNOWN")
    public static final int SVG_SPREADMETHOD_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_PAD")
    public static final int SVG_SPREADMETHOD_PAD = 1;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_REFLECT")
    public static final int SVG_SPREADMETHOD_REFLECT = 2;
    @DOMNameAttribute(name = "SVG_SPREADMETHOD_REPEAT")
    public static final int SVG_SPREADMETHOD_REPEAT = 3;

    /**
     * The href attribute is given a null default and xlink:href as a second name; SVGImageElement
     * passes an empty string as its default instead.
     */
    private final UriReferenceAttribute href = new UriReferenceAttribute(this, "href", null, "xlink:href");
    /**
     * gradientUnits is created with objectBoundingBox as its default value.
     */
    private final EnumerationAttribute gradientUnits = new EnumerationAttribute(this, "gradientUnits", "objectBoundingBox");
    private final TransformListAttribute gradientTransform = new TransformListAttribute(this, "gradientTransform");
    /**
     * The spread method has its own attribute type, which takes only the owning element.
     */
    private final SpreadMethodAttribute spreadMethod = new SpreadMethodAttribute(this);

    public SVGGradientElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getValue();
    }

    @DOMNameAttribute(name = "gradientUnits")
    public SVGAnimatedEnumeration getGradientUnits() {
        return (SVGAnimatedEnumeration) gradientUnits.getValue();
    }

    @DOMNameAttribute(name = "gradientTransform")
    public SVGAnimatedTransformList getGradientTransform() {
        return (SVGAnimatedTransformList) gradientTransform.getValue();
    }

    @DOMNameAttribute(name = "spreadMethod")
    public SVGAnimatedEnumeration getSpreadMethod() {
        return (SVGAnimatedEnumeration) spreadMethod.getValue();
    }

}
