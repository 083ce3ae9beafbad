/*
 * Models a line element whose geometry is the segment from (x1,y1) to (x2,y2). The constructor
 * marks the element as both a shape and a graphics node. The shape flag sends
 * SVGGraphicsElement.getBBox down its equivalent-path branch, and the graphics flag lets a parent
 * container include the line when it is rendered. equivalentPath overrides the empty default with
 * a move followed by a line, so getTotalLength, getPointAtLength and the bounding box all measure
 * this two-point path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute()
@DOMNameAttribute(name = "SVGLineElement")
public class SVGLineElement extends SVGGeometryElement {

    /**
     * The four coordinate properties are created without a default argument.
     */
    private final AnimatedLengthProperty x1 = new AnimatedLengthProperty(this, "x1");
    private final AnimatedLengthProperty y1 = new AnimatedLengthProperty(this, "y1");
    private final AnimatedLengthProperty x2 = new AnimatedLengthProperty(this, "x2");
    private final AnimatedLengthProperty y2 = new AnimatedLengthProperty(this, "y2");

    public SVGLineElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);

        flags.set(Node.NodeFlag.NODE_IS_SHAPE, true);
        flags.set(Node.NodeFlag.NODE_IS_GRAPHICS, true);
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

    @Override
    public SVGPathSegList equivalentPath() {
        // Base values are read, not animated ones, so the path reflects the attributes as written
        // rather than any animated state. For x1=0, y1=0, x2=3 and y2=4, the list holds an
        // absolute move to (0,0) followed by an absolute line to (3,4).
        GenericList segments = new GenericList<>();
        segments.addItem(new SVGPathSegMovetoAbs(getX1().getBaseVal().getValue(), getY1().getBaseVal().getValue()));
        segments.addItem(new SVGPathSegLinetoAbs(getX2().getBaseVal().getValue(), getY2().getBaseVal().getValue()));
        return new SVGPathSegList(segments);
    }
}
