package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.AnimatedLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.PathShapeFactory;

/**
 * Rectangle shape whose geometry is built from six animated lengths, including the corner radii.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRectElement")
public class SVGRectElement extends SVGGeometryElement {
	/**
	 * The 'x' attribute for the element.
	 */
	private final AnimatedLengthProperty x;

	/**
	 * The 'y' attribute for the element.
	 */
	private final AnimatedLengthProperty y;

	/**
	 * The 'width' attribute for the element.
	 */
	private final AnimatedLengthProperty width;

	/**
	 * The 'height' attribute for the element.
	 */
	private final AnimatedLengthProperty height;

	/**
	 * The 'rx' attribute for the element.
	 */
	private final AnimatedLengthProperty rx;

	/**
	 * The 'ry' attribute for the element.
	 */
	private final AnimatedLengthProperty ry;

	/**
	 * Each length is created with the extra argument 1, which the radial gradient lengths do not
	 * pass, so these attributes are set up differently from those.
	 */
	public SVGRectElement(QualifiedName qualifiedName, HtmlDocument doc) {
		super(qualifiedName, doc);
		this.x = new AnimatedLengthProperty(this, "x", 1);
		this.y = new AnimatedLengthProperty(this, "y", 1);
		this.width = new AnimatedLengthProperty(this, "width", 1);
		this.height = new AnimatedLengthProperty(this, "height", 1);
		this.rx = new AnimatedLengthProperty(this, "rx", 1);
		this.ry = new AnimatedLengthProperty(this, "ry", 1);

		// Flagged as both a shape and a graphics element so it is treated as drawable geometry.
		flags.setFlag(Node.NodeFlag.SHAPE_ELEMENT, true);
		flags.setFlag(Node.NodeFlag.GRAPHICS_ELEMENT, true);
	}

	/**
	 * The 'x' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "x")
	public SVGAnimatedLength getX() {
		return (SVGAnimatedLength) this.x.getAnimatedValue();
	}

	/**
	 * The 'y' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "y")
	public SVGAnimatedLength getY() {
		return (SVGAnimatedLength) this.y.getAnimatedValue();
	}

	/**
	 * The 'width' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "width")
	public SVGAnimatedLength getWidth() {
		return (SVGAnimatedLength) this.width.getAnimatedValue();
	}

	/**
	 * The 'height' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "height")
	public SVGAnimatedLength getHeight() {
		return (SVGAnimatedLength) this.height.getAnimatedValue();
	}

	/**
	 * The 'rx' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "rx")
	public SVGAnimatedLength getRx() {
		return (SVGAnimatedLength) this.rx.getAnimatedValue();
	}

	/**
	 * The 'ry' attribute of the element.
	 *
	 * @return An SVGAnimatedLength object.
	 */
	@DOMNameAttribute(name = "ry")
	public SVGAnimatedLength getRy() {
		return (SVGAnimatedLength) this.ry.getAnimatedValue();
	}

	/**
	 * Builds the outline from the animated values, so animation changes the path; for example x=0,
	 * y=0, width=100, height=50, rx=10, ry=10 gives a 100 by 50 box with corners rounded by 10.
	 */
	@Override
	public SVGPathSegList equivalentPath() {
		// All six values are read on every call and passed straight through, so any clamping of
		// negative or oversized radii is left to the path factory.
		return PathShapeFactory.createRoundedRectPath(this.getX().getAnimVal().getValue(),
				this.getY().getAnimVal().getValue(), this.getWidth().getAnimVal().getValue(),
				this.getHeight().getAnimVal().getValue(), this.getRx().getAnimVal().getValue(),
				this.getRy().getAnimVal().getValue());
	}
}
