/*
 * Models an SVG ellipse as four animated lengths, the centre and two radii, and turns their
 * current animated values into an equivalent path made of a move and four arcs. The constructor
 * marks the node as both a shape and a graphic in the node flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGEllipseElement")
public class SVGEllipseElement extends SVGGeometryElement {
    /**
     * Centre coordinates; rx and ry below serve as the arc radii in equivalentPath.
     */
    private final AnimatedLengthProperty cx;

    private final AnimatedLengthProperty cy;

    private final AnimatedLengthProperty rx;

    private final AnimatedLengthProperty ry;

    public SVGEllipseElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);

        cx = new AnimatedLengthProperty(this, "cx", 1);
        cy = new AnimatedLengthProperty(this, "cy", 1);
        rx = new AnimatedLengthProperty(this, "rx", 1);
        ry = new AnimatedLengthProperty(this, "ry", 1);

        flags.set(Node.NodeFlag.Shape, true);
        flags.set(Node.NodeFlag.Graphic, true);
    }

    @DOMNameAttribute(name = "cx")
    public SVGAnimatedLength getCx() {
        return (SVGAnimatedLength) cx.getAnimatedValue();
    }

    @DOMNameAttribute(name = "cy")
    public SVGAnimatedLength getCy() {
        return (SVGAnimatedLength) cy.getAnimatedValue();
    }

    @DOMNameAttribute(name = "rx")
    public SVGAnimatedLength getRx() {
        return (SVGAnimatedLength) rx.getAnimatedValue();
    }

    @DOMNameAttribute(name = "ry")
    public SVGAnimatedLength getRy() {
        return (SVGAnimatedLength) ry.getAnimatedValue();
    }

    @Override
    public SVGPathSegList equivalentPath() {
        GenericList segs = new GenericList<>();
        segs.addItem(new SVGPathSegMovetoAbs(getCx().getAnimVal().getValue() + getRx().getAnimVal().getValue(), getCy().getAnimVal().getValue()));
        segs.addItem(new SVGPathSegArcAbs(getCx().getAnimVal().getValue(), getCy().getAnimVal().getValue() + getRy().getAnimVal().getValue(), getRx().getAnimVal().getValue(), getRy().getAnimVal().getValue(), 0.0F, false, true));
        segs.addItem(new SVGPathSegArcAbs(getCx().getAnimVal().getValue() - getRx().getAnimVal().getValue(), getCy().getAnimVal().getValue(), getRx().getAnimVal().getValue(), getRy().getAnimVal().getValue(), 0.0F, false, true));
        segs.addItem(new SVGPathSegArcAbs(getCx().getAnimVal().getValue(), getCy().getAnimVal().getValue() - getRy().getAnimVal().getValue(), getRx().getAnimVal().getValue(), getRy().getAnimVal().getValue(), 0.0F, false, true));
        segs.addItem(new SVGPathSegArcAbs(getCx().getAnimVal().getValue() + getRx().getAnimVal().getValue(), getCy().getAnimVal().getValue(), getRx().getAnimVal().getValue(), getRy().getAnimVal().getValue(), 0.0F, false, true));
        return new SVGPathSegList(segs);
    }

}
