package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;

/**
 * Radial gradient paint server; its centre, radius and focus lengths each carry a default used
 * when the attribute is absent.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRadialGradientElement")
public class SVGRadialGradientElement extends SVGGradientElement {
	/**
	 * The 'cx' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty cx;

	/**
	 * The 'cy' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty cy;

	/**
	 * The 'r' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty r;

	/**
	 * The 'fx' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty fx;

	/**
	 * The 'fy' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty fy;

	/**
	 * The 'fr' attribute for the
	 * <radialGradient> element.
	 */
	private final AnimatedLengthProperty fr;

	/**
	 * Creates instance of the <radialGradient> element.
	 * 
	 * @param qualifiedName
	 *            The qualified name of element.
	 * @param doc
	 *            The owner document.
	 */
	public SVGRadialGradientElement(QualifiedName qualifiedName, HtmlDocument doc) {
		super(qualifiedName, doc);
		// The centre and outer radius default to 50 percent, so a gradient with no attributes
		// fills from the middle out to half the reference size.
		this.cx = new AnimatedLengthProperty(this, "cx", "50%");
		this.cy = new AnimatedLengthProperty(this, "cy", "50%");
		this.r = new AnimatedLengthProperty(this, "r", "50%");
		// The focus defaults are given as the plain string 0 rather than a percentage, unlike cx,
		// cy and r, so changing them alters how an absent fx or fy resolves.
		this.fx = new AnimatedLengthProperty(this, "fx", "0");
		this.fy = new AnimatedLengthProperty(this, "fy", "0");
		// The focal radius defaults to 0 percent, making the focus a single point.
		this.fr = new AnimatedLengthProperty(this, "fr", "0%");

		// Only flagged as a paint server; it is not a graphics or shape element and is not drawn
		// directly.
		flags.setFlag(Node.NodeFlag.PAINT_SERVER_ELEMENT, true);
	}

	/**
	 * The 'cx' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "cx")
	public SVGAnimatedLength getCx() {
		return (SVGAnimatedLength) this.cx.getAnimatedValue();
	}

	/**
	 * The 'cy' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "cy")
	public SVGAnimatedLength getCy() {
		return (SVGAnimatedLength) this.cy.getAnimatedValue();
	}

	/**
	 * The 'r' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "r")
	public SVGAnimatedLength getR() {
		return (SVGAnimatedLength) this.r.getAnimatedValue();
	}

	/**
	 * The 'fx' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "fx")
	public SVGAnimatedLength getFx() {
		return (SVGAnimatedLength) this.fx.getAnimatedValue();
	}

	/**
	 * The 'fy' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "fy")
	public SVGAnimatedLength getFy() {
		return (SVGAnimatedLength) this.fy.getAnimatedValue();
	}

	/**
	 * The 'fr' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "fr")
	public SVGAnimatedLength getFr() {
		return (SVGAnimatedLength) this.fr.getAnimatedValue();
	}
}
