/*
 * Adds the linear gradient's x1, y1, x2 and y2 vector attributes to the shared gradient properties
 * it inherits. Each getter casts the matching property object's getValue result to its animated
 * length type. The constructor flags the element as never rendered, which sets it apart from the
 * graphics elements that SVGGraphicsElement.getBBox measures.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGLinearGradientElement")
public class SVGLinearGradientElement extends SVGGradientElement {

    private final AnimatedLengthProperty x1 = new AnimatedLengthProperty(this, "x1");
    private final AnimatedLengthProperty y1 = new AnimatedLengthProperty(this, "y1");
    /**
     * Only x2 is given an explicit default, 100%.
     */
    private final AnimatedLengthProperty x2 = new AnimatedLengthProperty(this, "x2", "100%");
    private final AnimatedLengthProperty y2 = new AnimatedLengthProperty(this, "y2");

    public SVGLinearGradientElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);

        // The never-rendered flag is set after the superclass constructor has run, on the same
        // flags set that the graphics classes use.
        flags.set(Node.NodeFlag.NODE_NEVER_RENDERED, true);
    }

    @DOMNameAttribute(name = "x1")
    public SVGAnimatedLength getX1() {
        return (SVGAnimatedLength) x1.getValue();
    }

    @DOMNameAttribute(name = "y1")
    public SVGAnimatedLength getY1() {
        return (SVGAnimatedLength) y1.getValue();
    }

    @DOMNameAttribute(name = "x2")
    public SVGAnimatedLength getX2() {
        return (SVGAnimatedLength) x2.getValue();
    }

    @DOMNameAttribute(name = "y2")
    public SVGAnimatedLength getY2() {
        return (SVGAnimatedLength) y2.getValue();
    }
}
