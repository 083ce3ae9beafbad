/*
 * Models the SVG pattern element as a DOM node that keeps one attribute object per pattern
 * attribute and hands out each one's animated value through a typed getter. The constructor builds
 * every attribute object with this element as owner, and since the fields are final each one is
 * set once and never replaced. Each getter calls getAnimatedValue() on its attribute object and
 * casts the result to the type that the implemented SVG interface or the DOM name expects. The
 * constructor also flags the node as both a container and a paint server, so both flags are
 * present from creation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.RectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.UriReferenceAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.TransformListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.SVGStringListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedPreserveAspectRatioProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.svgenumattributes.EnumerationAttribute;

/**
 * Implements the fit-to-viewBox, tests, URI reference and unit type interfaces; their getters are
 * the overrides below, while the pattern-only getters carry their own DOM names.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPatternElement")
public class SVGPatternElement extends SVGElement implements ISVGFitToViewBox, ISVGTests, ISVGURIReference, ISVGUnitTypes {
    /**
     * Read back by getHref as an SVGAnimatedString.
     */
    private final UriReferenceAttribute href;
    private final SVGStringListAttribute requiredFeatures;
    private final SVGStringListAttribute requiredExtensions;
    private final SVGStringListAttribute systemLanguage;
    /**
     * Together with preserveAspectRatio, this backs the ISVGFitToViewBox getters.
     */
    private final RectAttribute viewBox;
    private final AnimatedPreserveAspectRatioProperty preserveAspectRatio;
    private final EnumerationAttribute patternUnits;
    private final EnumerationAttribute patternContentUnits;
    private final TransformListAttribute patternTransform;
    private final AnimatedLengthProperty x;
    private final AnimatedLengthProperty y;
    private final AnimatedLengthProperty width;
    private final AnimatedLengthProperty height;

    public SVGPatternElement(QualifiedName qualifiedName, HtmlDocument doc) {
        super(qualifiedName, doc);

        // Unlike the other attributes, href is built with two names, href and xlink:href, with a
        // null argument between them.
        this.href = new UriReferenceAttribute(this, "href", null, "xlink:href");
        this.requiredFeatures = new SVGStringListAttribute(this, "requiredFeatures");
        this.requiredExtensions = new SVGStringListAttribute(this, "requiredExtensions");
        // Unlike the other test attributes, systemLanguage is built with an extra argument of 1,
        // so its parsing differs from requiredFeatures and requiredExtensions.
        this.systemLanguage = new SVGStringListAttribute(this,
                "systemLanguage", 1);
        this.viewBox = new RectAttribute(this, "viewBox");
        // The only attribute object here built from the element alone, with no attribute name
        // passed.
        this.preserveAspectRatio = new AnimatedPreserveAspectRatioProperty(this);
        // The default string objectBoundingBox matches the SVG default for patternUnits.
        this.patternUnits = new EnumerationAttribute(this, "patternUnits", "objectBoundingBox");
        // The content units default to userSpaceOnUse, not objectBoundingBox, so the two unit
        // attributes must not share a default or swap them.
        this.patternContentUnits = new EnumerationAttribute(this, "patternContentUnits", "userSpaceOnUse");
        this.patternTransform = new TransformListAttribute(this, "patternTransform");
        // The four geometry lengths are built with a name only and no default value argument.
        this.x = new AnimatedLengthProperty(this, "x");
        this.y = new AnimatedLengthProperty(this, "y");
        this.width = new AnimatedLengthProperty(this, "width");
        this.height = new AnimatedLengthProperty(this, "height");

        // Sets flags on the inherited flags field after every attribute object exists, so the node
        // is marked as a container and a paint server from creation.
        flags.setFlag(Node.NodeFlag.CONTAINER_ELEMENT, true);
        flags.setFlag(Node.NodeFlag.PAINT_SERVER_ELEMENT, true);
    }

    @Override
    public SVGAnimatedString getHref() {
        // The cast throws ClassCastException if the attribute object ever returns something other
        // than an SVGAnimatedString.
        return (SVGAnimatedString) this.href.getAnimatedValue();
    }

    @Override
    public SVGStringList getRequiredFeatures() {
        // Returns the string list itself rather than an animated wrapper, as the ISVGTests
        // signature requires; the same holds for the other two test lists.
        return (SVGStringList) this.requiredFeatures.getAnimatedValue();
    }

    @Override
    public SVGStringList getRequiredExtensions() {
        return (SVGStringList) this.requiredExtensions.getAnimatedValue();
    }

    @Override
    public SVGStringList getSystemLanguage() {
        // Goes through the systemLanguage object, which is built with the extra argument, so its
        // list can differ from the other two test lists for the same input.
        return (SVGStringList) this.systemLanguage.getAnimatedValue();
    }

    @Override
    public SVGAnimatedRect getViewBox() {
        return (SVGAnimatedRect) this.viewBox.getAnimatedValue();
    }

    @Override
    public SVGAnimatedPreserveAspectRatio getPreserveAspectRatio() {
        return (SVGAnimatedPreserveAspectRatio) this.preserveAspectRatio.getAnimatedValue();
    }

    /**
     * Not an interface override; the DOMNameAttribute exposes it under the name patternUnits.
     */
    @DOMNameAttribute(name = "patternUnits")
    public SVGAnimatedEnumeration getPatternUnits() {
        return (SVGAnimatedEnumeration) this.patternUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "patternContentUnits")
    public SVGAnimatedEnumeration getPatternContentUnits() {
        return (SVGAnimatedEnumeration) this.patternContentUnits.getAnimatedValue();
    }

    @DOMNameAttribute(name = "patternTransform")
    public SVGAnimatedTransformList getPatternTransform() {
        // Returns the animated transform list that backs patternTransform.
        return (SVGAnimatedTransformList) this.patternTransform.getAnimatedValue();
    }

    /**
     * The four length getters below share one pattern: each casts its own attribute object's
     * animated value to SVGAnimatedLength.
     */
    @DOMNameAttribute(name = "x")
    public SVGAnimatedLength getX() {
        return (SVGAnimatedLength) this.x.getAnimatedValue();
    }

    @DOMNameAttribute(name = "y")
    public SVGAnimatedLength getY() {
        return (SVGAnimatedLength) this.y.getAnimatedValue();
    }

    @DOMNameAttribute(name = "width")
    public SVGAnimatedLength getWidth() {
        return (SVGAnimatedLength) this.width.getAnimatedValue();
    }

    @DOMNameAttribute(name = "height")
    public SVGAnimatedLength getHeight() {
        return (SVGAnimatedLength) this.height.getAnimatedValue();
    }
}
