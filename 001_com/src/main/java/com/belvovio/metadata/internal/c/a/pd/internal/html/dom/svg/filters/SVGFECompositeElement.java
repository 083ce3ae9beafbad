package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedFloatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedEnumerationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.SimpleList;

/**
 * SVGFECompositeElement corresponds to the &lt;feComposite&gt; filter primitive,
 * which combines two input images pixel-wise.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFECompositeElement")
public class SVGFECompositeElement extends SVGElement implements ISVGFilterPrimitiveStandardAttributes
{

    /**
     * Unknown operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_UNKNOWN")
    public static final int SVG_FECOMPOSITE_OPERATOR_UNKNOWN = 0;

    /**
     * Over operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_OVER")
    public static final int SVG_FECOMPOSITE_OPERATOR_OVER = 1;

    /**
     * In operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_IN")
    public static final int SVG_FECOMPOSITE_OPERATOR_IN = 2;

    /**
     * Out operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_OUT")
    public static final int SVG_FECOMPOSITE_OPERATOR_OUT = 3;

    /**
     * Atop operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_ATOP")
    public static final int SVG_FECOMPOSITE_OPERATOR_ATOP = 4;

    /**
     * Xor operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_XOR")
    public static final int SVG_FECOMPOSITE_OPERATOR_XOR = 5;

    /**
     * Arithmetic operator type.
     */
    @DOMNameAttribute(name = "SVG_FECOMPOSITE_OPERATOR_ARITHMETIC")
    public static final int SVG_FECOMPOSITE_OPERATOR_ARITHMETIC = 6;

    /**
     * Like every property field here, this is set only after super(name, doc) returns. Code
     * running in SVGElement's constructor would see null.
     */
    private final AnimatedLengthProperty xPropertyMaker = new AnimatedLengthProperty(this, "x", "0%");

    private final AnimatedLengthProperty yPropertyMaker = new AnimatedLengthProperty(this, "y", "0%");
    
    private final AnimatedLengthProperty widthPropertyMaker = new AnimatedLengthProperty(this, "width", "100%");
    
    private final AnimatedLengthProperty heightPropertyMaker = new AnimatedLengthProperty(this, "height", "100%");
    
    private final UriReferenceAttribute resultPropertyMaker = new UriReferenceAttribute(this, "result");
    
    /**
     * This reads the markup attribute "in" but is published to the DOM as "in1". in2 uses the same
     * name on both sides.
     */
    private final UriReferenceAttribute in1PropertyMaker = new UriReferenceAttribute(this, "in");
    
    private final UriReferenceAttribute in2PropertyMaker = new UriReferenceAttribute(this, "in2");
    
    /**
     * k1 to k4 all start from "0". Under the arithmetic operator they weight i1*i2, i1, i2 and a
     * constant term. With all four at 0, every result pixel is 0. k2 = 1 alone returns "in"
     * unchanged, and k2 = k3 = 0.5 averages the two inputs.
     */
    private final AnimatedFloatProperty k1PropertyMaker = new AnimatedFloatProperty(this, "k1", "0");
    
    private final AnimatedFloatProperty k2PropertyMaker = new AnimatedFloatProperty(this, "k2", "0");
    
    private final AnimatedFloatProperty k3PropertyMaker = new AnimatedFloatProperty(this, "k3", "0");
    
    private final AnimatedFloatProperty k4PropertyMaker = new AnimatedFloatProperty(this, "k4", "0");

    /**
     * The operator enumeration is built by SimpleList from this element alone. 0 is
     * SVG_FECOMPOSITE_OPERATOR_UNKNOWN, and 6 is arithmetic, the only operator for which k1 to k4
     * matter.
     */
    private final AnimatedEnumerationProperty operatorPropertyMaker = new SimpleList(this);

    /**
     * Create new instance of the SVGFECompositeElement.
     * @param name The qualified name.
     * @param doc The parent document.
     */
    public SVGFECompositeElement(QualifiedName name, HtmlDocument doc)
    {
        super(name, doc);
    }

    /**
     * Corresponds to attribute x on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getX()
    {
        // The cast relies on getValue returning an SVGAnimatedLength and throws ClassCastException
        // otherwise.
        return (SVGAnimatedLength) xPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute y on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getY()
    {
        return (SVGAnimatedLength) yPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute width on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getWidth()
    {
        return (SVGAnimatedLength) widthPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute height on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedLength}
     */
    @Override
    public SVGAnimatedLength getHeight()
    {
        return (SVGAnimatedLength) heightPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute result on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @Override
    public SVGAnimatedString getResult()
    {
        return (SVGAnimatedString) resultPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in1")
    public SVGAnimatedString getIn1()
    {
        return (SVGAnimatedString) in1PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute in2 on the given &lt;feComposite&gt; element.
     * 
     * @get {@link SVGAnimatedString}
     */
    @DOMNameAttribute(name = "in2")
    public SVGAnimatedString getIn2()
    {
        return (SVGAnimatedString) in2PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute operator on the given &lt;feComposite&gt; element.
     * A value of 0 (SVG_FECOMPOSITE_OPERATOR_UNKNOWN) represents an unknown operator.
     * 
     * @get {@link SVGAnimatedEnumeration}
     */
    @DOMNameAttribute(name = "operator")
    public SVGAnimatedEnumeration getOperator()
    {
        return (SVGAnimatedEnumeration) operatorPropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute k1 on the given <feComposite> element.
     * 
     * @get {@link SVGAnimatedNumber}
     */
    @DOMNameAttribute(name = "k1")
    public SVGAnimatedNumber getK1()
    {
        // The k values are returned as SVGAnimatedNumber although the field is an
        // AnimatedFloatProperty. The cast throws ClassCastException if getValue yields anything
        // else.
        return (SVGAnimatedNumber) k1PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute k2 on the given <feComposite> element.
     * 
     * @get {@link SVGAnimatedNumber}
     */
    @DOMNameAttribute(name = "k2")
    public SVGAnimatedNumber getK2()
    {
        return (SVGAnimatedNumber) k2PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute k3 on the given <feComposite> element.
     * 
     * @get {@link SVGAnimatedNumber}
     */
    @DOMNameAttribute(name = "k3")
    public SVGAnimatedNumber getK3()
    {
        return (SVGAnimatedNumber) k3PropertyMaker.getValue();
    }

    /**
     * Corresponds to attribute k4 on the given <feComposite> element.
     * 
     * @get {@link SVGAnimatedNumber}
     */
    @DOMNameAttribute(name = "k4")
    public SVGAnimatedNumber getK4()
    {
        return (SVGAnimatedNumber) k4PropertyMaker.getValue();
    }
}
