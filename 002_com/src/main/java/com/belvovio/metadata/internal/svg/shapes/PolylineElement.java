/*
 * Turns the points attribute of an SVG polyline into an open path and lets callers replace the
 * attribute through setPoints. PointParser.parsePoints flattens the text into alternating x and y
 * values. buildPathSegments writes a move to the first pair and a line to each later pair, then
 * hands the text to PathBuilder. computeBounds builds a graphics path from those segments and
 * returns its bounds.
 */
package com.belvovio.metadata.internal.svg.shapes;

import com.belvovio.metadata.internal.embedded.imaging.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.drawing.GraphicsPathFactory;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.elements.SvgElementProps;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.elements.SvgRootElement;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.geometry.RectF;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.geometry.SizeF;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.markers.Marker;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.PathSegment;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.PointParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.UnitParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.LengthParser;

public class PolylineElement extends SvgRootElement implements SvgElementProps, Marker {
    public PolylineElement() {
        elementName = "polyline";
    }

    public final String getPoints() {
        return attributes.getAttribute("points");
    }

    public final void setPoints(String value) {
        attributes.setAttribute("points", value);
    }

    @Override
    public final ItemList<PathSegment> buildPathSegments(UnitParser parser, SizeF pageSize) {
        ItemList<Float> points = PointParser.parsePoints(getPoints());
        // A list with fewer than two values holds no full point, so the result is empty.
        if (points.size() < 2) {
            return new ItemList<PathSegment>();
        }

        // Create path description
        ByteStringBuilder pathBuilder = new ByteStringBuilder();
        pathBuilder.appendFormat("M {0} {1}", LengthParser.format(points.get_Item(0)), LengthParser.format(points.get_Item(1)));
        // Reads pairs at (i - 1, i) from i = 3. The values 0 0 5 5 10 0 give M 0 0 L 5 5 L 10 0,
        // and an unpaired trailing value is dropped.
        for (int i = 3; i < points.size(); i += 2) {
            pathBuilder.appendFormat(" L {0} {1}", LengthParser.format(points.get_Item(i - 1)), LengthParser.format(points.get_Item(i)));
        }
        // No z is appended, so the last point is not joined back to the first.
        return PathBuilder.build(pathBuilder.toString(), parser);
    }

    @Override
    public final RectF computeBounds(UnitParser parser, SizeF pageSize) {
        return GraphicsPathFactory.buildPath(buildPathSegments(parser, pageSize.copy())).getBounds();
    }
}
