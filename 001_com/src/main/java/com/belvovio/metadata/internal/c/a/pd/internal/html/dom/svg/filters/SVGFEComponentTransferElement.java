package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;

/**
 * SVGFEComponentTransferElement corresponds to the &lt;feComponentTransfer&gt;
 * filter primitive and exposes the SVG attributes x, y, width, height, in and result.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEComponentTransferElement")
public class SVGFEComponentTransferElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes
{

    /**
     * These fields are assigned only after super(name, doc) returns, so they are null if anything
     * in SVGElement's constructor reads them.
     */
    private final AnimatedLengthProperty xPropertyMaker = new AnimatedLengthProperty(this, "x", "0%");

    private final AnimatedLengthProperty yPropertyMaker = new AnimatedLengthProperty(this, "y", "0%");
    
    /**
     * width and height get "100%" and x and y get "0%". Keep each string paired with its own
     * attribute.
     */
    private final AnimatedLengthProperty widthPropertyMaker = new AnimatedLengthProperty(this, "width", "100%");
    
    private final AnimatedLengthProperty heightPropertyMaker = new AnimatedLengthProperty(this, "height", "100%");
    
    private final UriReferenceAttribute resultPropertyMaker = new UriReferenceAttribute(this, "result");
    
    /**
     * The markup attribute is "in" while the getter's DOM name is "in1". Editing one string does
     * not update the other.
     */
    private final UriReferenceAttribute in1PropertyMaker = new UriReferenceAttribute(this, "in");

    /**
     * Create new instance of the SVGFEComponentTransferElement.
     * @param name The qualified name.
     * @param doc The parent document.
     */
    public SVGFEComponentTransferElement(QualifiedName name, HtmlDocument doc)
    {
        super(name, doc);
    }

    /**
     * Corresponds to attribute x on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getX()
    {
        // Casts the result of getValue. Any other type would throw ClassCastException.
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute y on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getY()
    {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute width on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getWidth()
    {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute height on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getHeight()
    {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute result on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @Override
    public SVGAnimatedString getResult()
    {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in on the given &lt;feComponentTransfer&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1()
    {
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }
}
