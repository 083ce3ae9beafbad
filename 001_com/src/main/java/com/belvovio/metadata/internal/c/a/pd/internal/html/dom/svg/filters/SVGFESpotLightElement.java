/*
 * Exposes the eight numeric attributes of a spot light filter source as animated numbers. Each
 * value is held by an AnimatedFloatProperty that is bound to this element and to an attribute
 * name. Each public getter casts that property's current value to SVGAnimatedNumber.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimatedFloatProperty;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGFESpotLightElement")
public class SVGFESpotLightElement extends SVGElement {
    /**
     * Each property takes this element as its owner, so it belongs to one element instance. The
     * string argument is the same text as the DOMNameAttribute on the matching getter below, for
     * example "pointsAtX".
     */
    private final AnimatedFloatProperty x = new AnimatedFloatProperty(this, "x");
    private final AnimatedFloatProperty y = new AnimatedFloatProperty(this, "y");
    private final AnimatedFloatProperty z = new AnimatedFloatProperty(this, "z");
    private final AnimatedFloatProperty pointsAtX = new AnimatedFloatProperty(this, "pointsAtX");
    private final AnimatedFloatProperty pointsAtY = new AnimatedFloatProperty(this, "pointsAtY");
    private final AnimatedFloatProperty pointsAtZ = new AnimatedFloatProperty(this, "pointsAtZ");
    /**
     * Only this property and limitingConeAngle pass a third string argument: "1" here and "90" for
     * limitingConeAngle. The other six properties use the two-argument constructor.
     */
    private final AnimatedFloatProperty specularExponent = new AnimatedFloatProperty(this, "specularExponent", "1");
    private final AnimatedFloatProperty limitingConeAngle = new AnimatedFloatProperty(this, "limitingConeAngle", "90");
    
    /**
     * Java initialises the eight property fields only after super(name, doc) returns, so any code
     * that runs inside SVGElement's constructor would still see them as null.
     */
    public SVGFESpotLightElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }
    
    @DOMNameAttribute(name = "x")
    public SVGAnimatedNumber getX() {
        // A null value passes through the cast unchanged, but a value of any other type makes this
        // getter throw ClassCastException. Every getter in this class has the same behaviour.
        return (SVGAnimatedNumber) this.x.getValue();
    }
    
    @DOMNameAttribute(name = "y")
    public SVGAnimatedNumber getY() {
        return (SVGAnimatedNumber) this.y.getValue();
    }
    
    @DOMNameAttribute(name = "z")
    public SVGAnimatedNumber getZ() {
        return (SVGAnimatedNumber) this.z.getValue();
    }

    @DOMNameAttribute(name = "pointsAtX")
    public SVGAnimatedNumber getPointsAtX() {
        return (SVGAnimatedNumber) this.pointsAtX.getValue();
    }
    
    @DOMNameAttribute(name = "pointsAtY")
    public SVGAnimatedNumber getPointsAtY() {
        return (SVGAnimatedNumber) this.pointsAtY.getValue();
    }
    
    @DOMNameAttribute(name = "pointsAtZ")
    public SVGAnimatedNumber getPointsAtZ() {
        return (SVGAnimatedNumber) this.pointsAtZ.getValue();
    }
    
    @DOMNameAttribute(name = "specularExponent")
    public SVGAnimatedNumber getSpecularExponent() {
        return (SVGAnimatedNumber) this.specularExponent.getValue();
    }
    
    @DOMNameAttribute(name = "limitingConeAngle")
    public SVGAnimatedNumber getLimitingConeAngle() {
        // Follows the same cast-and-return pattern as the other getters, reading the property that
        // was created with "90".
        return (SVGAnimatedNumber) this.limitingConeAngle.getValue();
    }
}
