/*
 * Models an SVG circle whose centre and radius come from the cx, cy and r attributes.
 * computeBounds converts the three values to pixels with the given UnitParser and returns the
 * enclosing square. buildPathSegments converts the same values, multiplies them by UnitParser's
 * scale factor and writes the circle as two half-circle arcs for PathBuilder to turn into
 * segments. The bounds therefore stay unscaled, while the path carries the scale factor.
 */
package com.belvovio.metadata.internal.svg.shapes;

import com.belvovio.metadata.internal.embedded.imaging.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.elements.SvgElementProps;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.elements.SvgRootElement;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.geometry.RectF;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.geometry.SizeF;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.markers.Marker;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.PathSegment;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.UnitParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.Measure;

public class CircleElement extends SvgRootElement implements SvgElementProps, Marker {
    public CircleElement() {
        elementName = "circle";
    }

    /**
     * Each getter parses the attribute text on every call, so a changed attribute is seen at once;
     * Measure.fromValue(0.0f) is the fallback handed to Measure.parse.
     */
    public final Measure getCx() {
        return Measure.parse(attributes.getAttribute("cx"), Measure.fromValue(0.0f));
    }

    public final Measure getCy() {
        return Measure.parse(attributes.getAttribute("cy"), Measure.fromValue(0.0f));
    }

    public final Measure getR() {
        return Measure.parse(attributes.getAttribute("r"), Measure.fromValue(0.0f));
    }

    @Override
    public final RectF computeBounds(UnitParser parser, SizeF pageSize) {
        float cx = parser.toPixels(getCx(), "cx", this, pageSize.copy());
        float cy = parser.toPixels(getCy(), "cy", this, pageSize.copy());
        float r = parser.toPixels(getR(), "xy", this, pageSize.copy());
        // A zero or negative radius yields the default RectF rather than a box with a negative
        // size.
        if (r <= 0.0f) {
            return new RectF();
        }
        // Left and top are the centre minus the radius, and both sides are the diameter: cx 50, cy
        // 40 and r 10 give x 40, y 30, width 20, height 20.
        return new RectF(cx - r, cy - r, r * 2.0f, r * 2.0f);
    }

    @Override
    public final ItemList<PathSegment> buildPathSegments(UnitParser parser, SizeF pageSize) {
        // Uses cx, cy and r in pixels, as the bounds do, times the scale factor. Example r 10 at
        // (50, 40) with scale 1: move to (40, 40), arc to (60, 40), then arc back.
        float cx = parser.toPixels(getCx(), "cx", this, pageSize.copy()) * UnitParser.getScaleFactor();
        float cy = parser.toPixels(getCy(), "cy", this, pageSize.copy()) * UnitParser.getScaleFactor();
        float r = parser.toPixels(getR(), "xy", this, pageSize.copy()) * UnitParser.getScaleFactor();
        ByteStringBuilder sb = new ByteStringBuilder();
        // The absolute move goes to the centre, and the relative m then shifts left by r to the
        // leftmost point, where both arcs start and end.
        sb.appendFormat("M {0} {1} ", cx, cy);
        sb.appendFormat("m {0} 0 ", -r);
        sb.appendFormat("a {0} {1} ", r, r);
        sb.appendFormat("0 1 0 {0} ", 2.0f * r);
        sb.appendFormat(" 0 a {0} {1} ", r, r);
        sb.appendFormat("0 1 0 {0} 0 ", -2.0f * r);
        return PathBuilder.build(sb.toString(), parser);
    }
}
