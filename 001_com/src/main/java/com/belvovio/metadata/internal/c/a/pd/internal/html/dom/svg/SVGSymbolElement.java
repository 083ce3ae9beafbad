/*
 * Models an SVG symbol element. It exposes its viewBox and preserveAspectRatio settings through
 * the fit-to-view-box interface, and each getter casts the stored property value to its animated
 * type. The constructor flags the node as establishing a viewport and as never rendered, so it
 * carries viewport geometry without being drawn itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.RectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedPreserveAspectRatioProperty;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGSymbolElement")
public class SVGSymbolElement extends SVGGraphicsElement implements ISVGFitToViewBox {

    /**
     * The field initializers run after the superclass constructor, so both properties are built
     * with this fully set up as an element.
     */
    private final RectAttribute viewBox = new RectAttribute(this, "viewBox");

    private final AnimatedPreserveAspectRatioProperty preserveAspectRatio = new AnimatedPreserveAspectRatioProperty(
        this);

    public SVGSymbolElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // Both flags go on the flags object the superclass constructor built.
        this.flags.setFlag(Node.NodeFlag.ESTABLISHES_VIEWPORT, true);
        this.flags.setFlag(Node.NodeFlag.NEVER_RENDERED, true);
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        return (SVGAnimatedRect) this.viewBox.getValue();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getValue();
    }
}
