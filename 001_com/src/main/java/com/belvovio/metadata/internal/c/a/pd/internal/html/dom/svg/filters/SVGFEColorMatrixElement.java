package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedNumberListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedEnumerationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.commands;

/**
 * SVGFEColorMatrixElement corresponds to the &lt;feColorMatrix&gt; filter
 * primitive, which applies a matrix transformation to the color and alpha
 * values of each pixel.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFEColorMatrixElement")
public class SVGFEColorMatrixElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes
{

    /**
     * Unknown type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_UNKNOWN")
    public static final int SVG_FECOLORMATRIX_TYPE_UNKNOWN = 0;

    /**
     * Matrix type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_MATRIX")
    public static final int SVG_FECOLORMATRIX_TYPE_MATRIX = 1;

    /**
     * Saturate type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_SATURATE")
    public static final int SVG_FECOLORMATRIX_TYPE_SATURATE = 2;

    /**
     * Hue rotate type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_HUEROTATE")
    public static final int SVG_FECOLORMATRIX_TYPE_HUEROTATE = 3;

    /**
     * Luminance to alpha type.
     */
    @DOMNameAttribute(name = "SVG_FECOLORMATRIX_TYPE_LUMINANCETOALPHA")
    public static final int SVG_FECOLORMATRIX_TYPE_LUMINANCETOALPHA = 4;

    /**
     * Unlike the other properties, values is given no default string and is read through
     * this.values. When the "values" attribute is absent, getValues returns whatever
     * AnimatedNumberListProperty yields in that case.
     */
    private final AnimatedNumberListProperty values = new AnimatedNumberListProperty(this, "values");

    /**
     * These initializers run after super(name, doc) has returned. SVGElement's constructor must
     * not reach the getters, because the fields are still null at that point.
     */
    private final AnimatedLengthProperty xPropertyMaker = new AnimatedLengthProperty(this, "x", "0%");
    
    private final AnimatedLengthProperty yPropertyMaker = new AnimatedLengthProperty(this, "y", "0%");
    
    private final AnimatedLengthProperty widthPropertyMaker = new AnimatedLengthProperty(this, "width", "100%");
  
    private final AnimatedLengthProperty heightPropertyMaker = new AnimatedLengthProperty(this, "height", "100%");
    
    private final UriReferenceAttribute resultPropertyMaker = new UriReferenceAttribute(this, "result");
    
    /**
     * This binds the markup attribute "in", but getIn1 is published to the DOM as "in1". Changing
     * either string changes a different side.
     */
    private final UriReferenceAttribute inPropertyMaker = new UriReferenceAttribute(this, "in");
    
    /**
     * The type enumeration is built by commands from this element alone. 0 is
     * SVG_FECOLORMATRIX_TYPE_UNKNOWN, and 1 to 4 are matrix, saturate, hue rotate and luminance to
     * alpha.
     */
    private final AnimatedEnumerationProperty typePropertyMaker = new commands(this);

    /**
     * Create new instance of the SVGFEColorMatrixElement.
     * @param name The qualified name.
     * @param doc The parent document.
     */
    public SVGFEColorMatrixElement(QualifiedName name, HtmlDocument doc)
    {
        super(name, doc);
    }

    /**
     * Corresponds to attribute x on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getX()
    {
        // The cast trusts getValue to return an SVGAnimatedLength. Any other type throws
        // ClassCastException here.
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute y on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getY()
    {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute width on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getWidth()
    {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute height on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getHeight()
    {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute result on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @Override
    public SVGAnimatedString getResult()
    {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1()
    {
        return (SVGAnimatedString) inPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute type on the given &lt;feColorMatrix&gt; element.
     * A value of 0 (SVG_FECOLORMATRIX_TYPE_UNKNOWN) represents an unknown type.
     * 
     * @get {@link SVGAnimatedEnumeration}
     */
    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType()
    {
        return (SVGAnimatedEnumeration) typePropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute values on the given &lt;feColorMatrix&gt; element.
     * 
     * @get {@link SVGAnimatedNumberList}
     */
    @DOMNameAttribute(name = "values")
    public SVGAnimatedNumberList getValues()
    {
        return (SVGAnimatedNumberList) this.values.getValue();
    }
}
