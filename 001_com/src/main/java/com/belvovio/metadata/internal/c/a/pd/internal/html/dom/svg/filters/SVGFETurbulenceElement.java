/*
 * Models a turbulence filter primitive element. It has the same region and result properties as
 * the other filter primitives, through ISVGFilterPrimitiveStandardAttributes. It adds noise
 * settings: a base frequency pair, an octave count, a seed, a stitching mode and a noise type.
 * Each getter reads its property's current value and casts it to the animated DOM type, and a
 * single baseFrequency property supplies two numbers. Two groups of integer constants, published
 * to the DOM by name, give the codes for the type and stitchTiles enumerations.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedIntegerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedFloatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.filterproperties.BaseFrequencyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.filterproperties.StitchTilesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.filterproperties.TurbulenceTypeProperty;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFETurbulenceElement")
public class SVGFETurbulenceElement extends SVGElement  implements ISVGFilterPrimitiveStandardAttributes {

    /**
     * Both constant groups start at 0 for unknown and reuse the codes 1 and 2, so a bare int does
     * not show which group it came from. Compare type values only with the SVG_TURBULENCE_TYPE_
     * codes, and stitchTiles values only with the SVG_STITCHTYPE_ codes.
     */
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_UNKNOWN")
    public static final int SVG_TURBULENCE_TYPE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_FRACTALNOISE")
    public static final int SVG_TURBULENCE_TYPE_FRACTALNOISE = 1;
    @DOMNameAttribute(name = "SVG_TURBULENCE_TYPE_TURBULENCE")
    public static final int SVG_TURBULENCE_TYPE_TURBULENCE = 2;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_UNKNOWN")
    public static final int SVG_STITCHTYPE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_STITCH")
    public static final int SVG_STITCHTYPE_STITCH = 1;
    @DOMNameAttribute(name = "SVG_STITCHTYPE_NOSTITCH")
    public static final int SVG_STITCHTYPE_NOSTITCH = 2;

    /**
     * x and y start from "0%" and width and height from "100%", the same four strings used by the
     * tile element.
     */
    private final AnimatedLengthProperty x = new AnimatedLengthProperty(this, "x", "0%");
    private final AnimatedLengthProperty y = new AnimatedLengthProperty(this, "y", "0%");
    private final AnimatedLengthProperty width = new AnimatedLengthProperty(this, "width", "100%");
    private final AnimatedLengthProperty height = new AnimatedLengthProperty(this, "height", "100%");

    /**
     * Although result is a UriReferenceAttribute, getResult casts its value to SVGAnimatedString.
     */
    private final UriReferenceAttribute result = new UriReferenceAttribute(this, "result");

    /**
     * BaseFrequencyProperty is built with only the owner and no attribute name. This one instance
     * serves both getBaseFrequencyX and getBaseFrequencyY.
     */
    private final BaseFrequencyProperty baseFrequency = new BaseFrequencyProperty(this);
    /**
     * numOctaves is the only integer property here, and it passes "1" as a third argument. seed,
     * on the next line, passes no third argument.
     */
    private final AnimatedIntegerProperty numOctaves = new AnimatedIntegerProperty(this, "numOctaves", "1");
    private final AnimatedFloatProperty seed = new AnimatedFloatProperty(this, "seed");
    /**
     * stitchTiles and type use dedicated property classes that are built with just the owner, and
     * their getters cast to SVGAnimatedEnumeration.
     */
    private final StitchTilesProperty stitchTiles = new StitchTilesProperty(this);
    private final TurbulenceTypeProperty type = new TurbulenceTypeProperty(this);

    public SVGFETurbulenceElement(QualifiedName name, HtmlDocument doc) {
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

    @DOMNameAttribute(name = "baseFrequencyX")
    public SVGAnimatedNumber getBaseFrequencyX() {
        // Takes the X part from the shared baseFrequency property, since there is no separate
        // property for each axis.
        return (SVGAnimatedNumber) this.baseFrequency.getFrequencyX();
    }

    @DOMNameAttribute(name = "baseFrequencyY")
    public SVGAnimatedNumber getBaseFrequencyY() {
        // Takes the Y part from the same baseFrequency instance that getBaseFrequencyX reads.
        return (SVGAnimatedNumber) this.baseFrequency.getFrequencyY();
    }

    @DOMNameAttribute(name = "numOctaves")
    public SVGAnimatedInteger getNumOctaves() {
        return (SVGAnimatedInteger) this.numOctaves.getValue();
    }

    @DOMNameAttribute(name = "seed")
    public SVGAnimatedNumber getSeed() {
        return (SVGAnimatedNumber) this.seed.getValue();
    }

    @DOMNameAttribute(name = "stitchTiles")
    public SVGAnimatedEnumeration getStitchTiles() {
        // Compare the enumeration returned here with the SVG_STITCHTYPE_ constants, for example
        // SVG_STITCHTYPE_NOSTITCH = 2.
        return (SVGAnimatedEnumeration) this.stitchTiles.getValue();
    }

    @DOMNameAttribute(name = "type")
    public SVGAnimatedEnumeration getType() {
        // The result uses the SVG_TURBULENCE_TYPE_ codes: 1 for fractal noise and 2 for
        // turbulence.
        return (SVGAnimatedEnumeration) this.type.getValue();
    }
}
