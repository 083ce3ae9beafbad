/*
 * Models an SVG foreignObject element as a box of four animated lengths: x, y, width and height.
 * The constructor flags it as a graphic but, unlike SVGEllipseElement, does not set the shape
 * flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGForeignObjectElement")
public class SVGForeignObjectElement extends SVGGraphicsElement {
    /**
     * Position of the box; width and height below give its size, and all four are exposed as
     * animated lengths.
     */
    private final AnimatedLengthProperty x;

    private final AnimatedLengthProperty y;

    private final AnimatedLengthProperty width;

    private final AnimatedLengthProperty height;

    public SVGForeignObjectElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);

        x = new AnimatedLengthProperty(this, "x", 1);
        y = new AnimatedLengthProperty(this, "y", 1);
        width = new AnimatedLengthProperty(this, "width", 1);
        height = new AnimatedLengthProperty(this, "height", 1);

        flags.set(Node.NodeFlag.Graphic, true);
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
