/*
 * Models a tile filter primitive element. Four length properties give the primitive's region, a
 * result reference names its output and an in reference names its input. The region and result
 * getters are the ISVGFilterPrimitiveStandardAttributes overrides, and the input is exposed by a
 * separate getter. Every getter casts its property's value to the animated type it returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFETileElement")
public class SVGFETileElement extends SVGElement  implements ISVGFilterPrimitiveStandardAttributes {

    /**
     * Region defaults are "0%" for x and y and "100%" for width and height, the same four strings
     * the turbulence element uses.
     */
    private final AnimatedLengthProperty x = new AnimatedLengthProperty(this, "x", "0%");
    private final AnimatedLengthProperty y = new AnimatedLengthProperty(this, "y", "0%");
    private final AnimatedLengthProperty width = new AnimatedLengthProperty(this, "width", "100%");
    private final AnimatedLengthProperty height = new AnimatedLengthProperty(this, "height", "100%");

    /**
     * Both result and in are UriReferenceAttribute instances, yet their getters cast to
     * SVGAnimatedString. getValue must therefore return that type, or those getters throw
     * ClassCastException.
     */
    private final UriReferenceAttribute result = new UriReferenceAttribute(this, "result");
    private final UriReferenceAttribute in = new UriReferenceAttribute(this, "in");

    public SVGFETileElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }


    @Override
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) this.x.getValue();
    }

    @Override
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) this.y.getValue();
    }

    @Override
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) this.width.getValue();
    }

    @Override
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) this.height.getValue();
    }

    @Override
    public SVGAnimatedString getResult() {
        return (SVGAnimatedString) this.result.getValue();
    }

    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1() {
        return (SVGAnimatedString) this.in.getValue();
    }
}
