/*
 * Represents an image element as a graphics leaf described by the x, y, width, height,
 * preserveAspectRatio and href attributes. The constructor sets the graphics flag, so a containing
 * element's getBBox includes this image whenever it is rendered. Its own box comes from the image
 * branch of SVGGraphicsElement.getBBox, which reads the animated x, y, width and height exposed
 * here. Each getter casts the matching property object's getValue result to its DOM type, and this
 * element is the owner passed to every property object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedPreserveAspectRatioProperty;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGImageElement")
public class SVGImageElement extends SVGGraphicsElement implements ISVGURIReference {

    /**
     * The four length properties are created with the same extra argument 1, which the line
     * element's coordinates do not pass.
     */
    private final AnimatedLengthProperty x = new AnimatedLengthProperty(this, "x", 1);
    private final AnimatedLengthProperty y = new AnimatedLengthProperty(this, "y", 1);
    private final AnimatedLengthProperty width = new AnimatedLengthProperty(this, "width", 1);
    private final AnimatedLengthProperty height = new AnimatedLengthProperty(this, "height", 1);
    private final AnimatedPreserveAspectRatioProperty preserveAspectRatio = new AnimatedPreserveAspectRatioProperty(this);
    /**
     * Unlike the gradient's href, this one is created with an empty-string default; xlink:href is
     * given as a second name.
     */
    private final UriReferenceAttribute href = new UriReferenceAttribute(this, "href", "", "xlink:href");

    public SVGImageElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);

        // Without the graphics flag, a container's getBBox would skip this image, because it has
        // no container or shape flag of its own.
        flags.set(Node.NodeFlag.NODE_IS_GRAPHICS, true);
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

    @DOMNameAttribute(name = "preserveAspectRatio")
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) preserveAspectRatio.getValue();
    }

    @Override
    public SVGAnimatedString getHref() {
        return (SVGAnimatedString) href.getValue();
    }

}
