package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedEnumerationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.DictionaryEntry2;

/**
 * SVGFEBlendElement corresponds to the &lt;feBlend&gt; filter primitive.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEBlendElement")
public class SVGFEBlendElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes
{

    /**
     * Unknown mode type.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_UNKNOWN")
    public static final int SVG_FEBLEND_MODE_UNKNOWN = 0;

    /**
     * Normal mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_NORMAL")
    public static final int SVG_FEBLEND_MODE_NORMAL = 1;

    /**
     * Multiply mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_MULTIPLY")
    public static final int SVG_FEBLEND_MODE_MULTIPLY = 2;

    /**
     * Screen mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_SCREEN")
    public static final int SVG_FEBLEND_MODE_SCREEN = 3;

    /**
     * Darken mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_DARKEN")
    public static final int SVG_FEBLEND_MODE_DARKEN = 4;

    /**
     * Lighten mode.
     */
    @DOMNameAttribute(name = "SVG_FEBLEND_MODE_LIGHTEN")
    public static final int SVG_FEBLEND_MODE_LIGHTEN = 5;

    /**
     * Field initializers run only after super(name, doc) returns. Anything reached from
     * SVGElement's constructor that reads these fields would still find them null.
     */
    private final AnimatedLengthProperty xPropertyMaker = new AnimatedLengthProperty(this, "x", "0%");

    private final AnimatedLengthProperty yPropertyMaker = new AnimatedLengthProperty(this, "y", "0%");

    /**
     * width and height are built with "100%", and x and y with "0%". Keep each string paired with
     * its own attribute name.
     */
    private final AnimatedLengthProperty widthPropertyMaker = new AnimatedLengthProperty(this, "width", "100%");

    private final AnimatedLengthProperty heightPropertyMaker = new AnimatedLengthProperty(this, "height", "100%");

    private final UriReferenceAttribute resultPropertyMaker = new UriReferenceAttribute(this, "result");

    /**
     * This binds the markup attribute "in", while getIn1 is published under the DOM name "in1".
     * Changing either string changes a different side: the attribute read or the name the DOM
     * sees.
     */
    private final UriReferenceAttribute in1PropertyMaker = new UriReferenceAttribute(this, "in");

    private final UriReferenceAttribute in2PropertyMaker = new UriReferenceAttribute(this, "in2");

    /**
     * The mode enumeration is built by DictionaryEntry2 from this element alone. getMode returns
     * whatever it produces, and 0 means SVG_FEBLEND_MODE_UNKNOWN.
     */
    private final AnimatedEnumerationProperty modePropertyMaker = new DictionaryEntry2(this);

    /**
     * Create new instance of the SVGFEBlendElement.
     * @param name The qualified name.
     * @param doc The parent document.
     */
    public SVGFEBlendElement(QualifiedName name, HtmlDocument doc)
    {
        super(name, doc);
    }

    /**
     * Corresponds to attribute x on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getX()
    {
        // The result of getValue is cast, so if the property ever yields another type this getter
        // throws ClassCastException.
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute y on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getY()
    {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute width on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getWidth()
    {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute height on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getHeight()
    {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute result on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @Override
    public SVGAnimatedString getResult()
    {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1()
    {
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in2 on the given &lt;feBlend&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in2")
    public SVGAnimatedString getIn2()
    {
        return (SVGAnimatedString) in2PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute mode on the given &lt;feBlend&gt; element.
     * A value of 0 (SVG_FEBLEND_MODE_UNKNOWN) represents an unknown mode.
     * 
     * @get {@link SVGAnimatedEnumeration}
     */
    @DOMNameAttribute(name = "mode")
    public SVGAnimatedEnumeration getMode()
    {
        return (SVGAnimatedEnumeration) modePropertyMaker.getValue();
    }
}
