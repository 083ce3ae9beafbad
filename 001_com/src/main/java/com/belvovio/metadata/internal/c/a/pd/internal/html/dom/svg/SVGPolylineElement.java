/*
 * Models the SVG polyline element. It keeps its points attribute in one attribute object, exposes
 * the base and animated point lists, and turns the animated points into an open path. Unlike the
 * polygon, equivalentPath never adds a close segment, so the last point is not joined back to the
 * first. The constructor marks the node as both a shape and a graphics element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPointList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.PointListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * A polyline element in an SVG document fragment.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPolylineElement")
public class SVGPolylineElement extends SVGGeometryElement implements ISVGAnimatedPoints {
	/**
	 * The 'points' attribute for the polyline element.
	 */
	private final PointListAttribute points;

	/**
	 * Creates instance of polyline element.
	 * 
	 * @param qualifiedName
	 *            The qualified name of element.
	 * @param doc
	 *            The owner document.
	 */
	public SVGPolylineElement(QualifiedName qualifiedName, HtmlDocument doc) {
		super(qualifiedName, doc);
		// Both point getters read from this single attribute object.
		this.points = new PointListAttribute(this, "points");

		// Marks the node as a shape and a graphics element once the points attribute exists.
		flags.setFlag(Node.NodeFlag.SHAPE_ELEMENT, true);
		flags.setFlag(Node.NodeFlag.GRAPHICS_ELEMENT, true);
	}

	/**
	 * Gets the base value of the element's 'points' attribute.
	 * 
	 * @return An SVGPointList object.
	 */
	@Override
	public SVGPointList getPoints() {
		// Returns the base list from the animated wrapper; getAnimatedPoints returns the animated
		// list from the same wrapper.
		return (SVGPointList) ((SVGAnimatedPointList) this.points.getAnimatedValue()).getBaseVal();
	}

	/**
	 * Gets the animated value of the element's 'points' attribute.
	 * 
	 * @return An SVGPointList object.
	 */
	@Override
	public SVGPointList getAnimatedPoints() {
		return (SVGPointList) ((SVGAnimatedPointList) this.points.getAnimatedValue()).getAnimVal();
	}

	/**
	 * The path follows the animated points, not the base points.
	 */
	@Override
	public SVGPathSegList equivalentPath() {
        GenericList segments = new GenericList();
        SVGPointList animatedPoints = getAnimatedPoints();
        // An empty point list gives an empty segment list.
        if (animatedPoints.getLength() == 0) {
            return new SVGPathSegList(segments);
        }
        // The first point starts the path with an absolute move-to.
        segments.addItem(new SVGPathSegMovetoAbs(animatedPoints.get_Item(ValueConverter.toLongChecked(0, 9)).getX(), animatedPoints.get_Item(ValueConverter.toLongChecked(0, 9)).getY()));
        // Each later point, from the second to the last, adds an absolute line-to.
        for (long i = 1L; i < animatedPoints.getLength(); i += 1L) 
        {
            segments.addItem(new SVGPathSegLinetoAbs(animatedPoints.get_Item(i).getX(),  animatedPoints.get_Item(i).getY()));
        }
        // No close segment is added. For (0,0), (10,0), (10,10), the result is move-to 0,0,
        // line-to 10,0, line-to 10,10, and the path stays open; a single point gives only the
        // move-to.
        return new SVGPathSegList(segments);
	}
}
