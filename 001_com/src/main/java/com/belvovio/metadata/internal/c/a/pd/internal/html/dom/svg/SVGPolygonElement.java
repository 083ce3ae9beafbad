/*
 * Models the SVG polygon element. It keeps its points attribute in one attribute object, exposes
 * that attribute's base and animated point lists, and turns the animated points into an equivalent
 * closed path. equivalentPath reads through getAnimatedPoints, so the path follows the animated
 * value rather than the base value. The constructor marks the node as both a shape and a graphics
 * element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPointList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.animatedproperties.PointListAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * A polygon element in an SVG document fragment.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPolygonElement")
public class SVGPolygonElement extends SVGGeometryElement implements ISVGAnimatedPoints {
	/**
	 * The 'points' attribute for the polygon element.
	 */
	private final PointListAttribute points;

	/**
	 * Creates instance of polygon element.
	 * 
	 * @param qualifiedName
	 *            The qualified name of element.
	 * @param doc
	 *            The owner document.
	 */
	public SVGPolygonElement(QualifiedName qualifiedName, HtmlDocument doc) {
		super(qualifiedName, doc);
		// Both point getters read from this one attribute object.
		this.points = new PointListAttribute(this, "points");

		// Flags are set after the points attribute exists, marking the node as a shape and a
		// graphics element.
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
		// Casts the attribute's animated value to SVGAnimatedPointList and returns its base list;
		// getAnimatedPoints uses the same wrapper but returns the animated list.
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
	 * Builds the path from the animated points: a move-to at the first point, a line-to at each
	 * later point, then a close when there are at least two points.
	 */
	@Override
	public SVGPathSegList equivalentPath() {
        GenericList segments = new GenericList();
        SVGPointList animatedPoints = getAnimatedPoints();
        // With no points, the result is an empty segment list with no move-to.
        if (animatedPoints.getLength() == 0) {
            return new SVGPathSegList(segments);
        }
        // The first point becomes an absolute move-to using its x and y.
        segments.addItem(new SVGPathSegMovetoAbs(animatedPoints.get_Item(ValueConverter.toLongChecked(0, 9)).getX(), animatedPoints.get_Item(ValueConverter.toLongChecked(0, 9)).getY()));
        // Walks from the second point to the last, adding an absolute line-to for each one.
        for (long i = 1L; i < animatedPoints.getLength(); i += 1) {
            segments.addItem(new SVGPathSegLinetoAbs(animatedPoints.get_Item(i).getX(), animatedPoints.get_Item(i).getY()));
        }
        // A lone point yields only a move-to. For (0,0), (10,0), (10,10), the result is move-to
        // 0,0, line-to 10,0, line-to 10,10, then a close back to the start.
        if (animatedPoints.getLength() > 1) {
            segments.addItem(new SVGPathSegClosePath());
        }
        return new SVGPathSegList(segments);
	}
}
