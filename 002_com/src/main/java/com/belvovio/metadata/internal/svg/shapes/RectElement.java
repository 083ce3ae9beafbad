/*
 * Models an SVG rect, with x and y defaulting to "0" through defaultAttributes and with optional
 * corner radii. computeBounds converts x, y, width and height to pixels and returns them unscaled.
 * buildPathSegments scales those bounds by UnitParser's scale factor and picks one of two path
 * shapes: a plain four-sided path when either raw radius is near zero, or an outline with four
 * elliptical corner arcs. Either text is passed to PathBuilder for segments.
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
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.LengthParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.Measure;
import com.belvovio.metadata.internal.embedded.imaging.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.embedded.imaging.svg.ms.System.StringHelper;

public class RectElement extends SvgRootElement implements SvgElementProps, Marker {
    public RectElement() {
        elementName = "rect";
        // These entries are written into defaultAttributes in the constructor, so each new rect
        // starts with them.
        defaultAttributes.addItem("x", "0");
        defaultAttributes.addItem("y", "0");
    }

    public final Measure getX() {
        return Measure.parse(attributes.getAttribute("x"), Measure.fromValue(0.0f));
    }

    public final void setX(Measure value) {
        attributes.setAttribute("x", value.toString());
    }

    public final Measure getY() {
        return Measure.parse(attributes.getAttribute("y"), Measure.fromValue(0.0f));
    }

    public final void setY(Measure value) {
        attributes.setAttribute("y", value.toString());
    }

    public final Measure getRx() {
        // Looks up rx first and then ry, so a rect that sets only ry gets that value as its
        // horizontal radius too.
        return Measure.parse(attributes.getFirstAttribute(new String[] { "rx", "ry" }), Measure.fromValue(0.0f));
    }

    public final Measure getRy() {
        // Mirrors getRx with the lookup order reversed, so a lone rx also serves as ry.
        return Measure.parse(attributes.getFirstAttribute(new String[] { "ry", "rx" }), Measure.fromValue(0.0f));
    }

    public final Measure getWidth() {
        return Measure.parse(attributes.getAttribute("width"), Measure.fromValue(0.0f));
    }

    public final void setWidth(Measure value) {
        attributes.setAttribute("width", value.toString());
    }

    public final Measure getHeight() {
        return Measure.parse(attributes.getAttribute("height"), Measure.fromValue(0.0f));
    }

    public final void setHeight(Measure value) {
        attributes.setAttribute("height", value.toString());
    }

    @Override
    public final RectF computeBounds(UnitParser parser, SizeF pageSize) {
        float x = parser.toPixels(getX(), "x", this, pageSize.copy());
        float y = parser.toPixels(getY(), "y", this, pageSize.copy());
        float width = parser.toPixels(getWidth(), "width", this, pageSize.copy());
        float height = parser.toPixels(getHeight(), "height", this, pageSize.copy());
        // The values are passed straight through, so a negative width or height stays negative
        // here; the scale factor is not applied.
        return new RectF(x, y, width, height);
    }

    @Override
    public final ItemList<PathSegment> buildPathSegments(UnitParser parser, SizeF pageSize) {
        // The bounds are reused as the source of position and size, and only the path is scaled.
        RectF rect = computeBounds(parser, pageSize.copy()).copy();
        float x = rect.getX() * UnitParser.getScaleFactor();
        float y = rect.getY() * UnitParser.getScaleFactor();
        float width = rect.getWidth() * UnitParser.getScaleFactor();
        float height = rect.getHeight() * UnitParser.getScaleFactor();

        // A rect with no positive area draws nothing, so an empty list is returned before any
        // radius is read.
        if (width <= 0 || height <= 0) {
            return new ItemList<PathSegment>();
        }

        String path;
        // The test uses the raw Measure values before unit conversion: a radius under 0.001 on
        // either axis gives square corners.
        if (MathHelper.abs(getRx().getValue()) < 0.001f || MathHelper.abs(getRy().getValue()) < 0.001f) {
            // No rounded corners
            path = StringHelper.format("M {0} {1} h {2} v {3} h -{2} z", LengthParser.format(x), LengthParser.format(y), LengthParser.format(width), LengthParser.format(height));
        } else {
            // Rounded corners
            float rx = parser.toPixels(getRx(), "rx", this, pageSize.copy()) * UnitParser.getScaleFactor();
            float ry = parser.toPixels(getRy(), "ry", this, pageSize.copy()) * UnitParser.getScaleFactor();

            // Values of 'rx' and 'ry' should be constrained
            if (rx > width / 2.0f) {
                rx = width / 2.0f;
            }
            if (ry > height / 2.0f) {
                ry = height / 2.0f;
            }

            ByteStringBuilder sb = new ByteStringBuilder();
            // The outline runs clockwise from the end of the top-left arc; every arc uses sweep
            // flag 1. With x 0, y 0, width 100, height 50 and radii 10, the path passes through 90
            // 0, 100 10, 100 40, 90 50, 10 50, 0 40 and 0 10.
            sb.appendFormat("M {0} {1}", x + rx, y); // "M x+rx y"
            sb.appendFormat("H {0}", x + width - rx); // "H x+width-rx"
            sb.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + width, y + ry); // "A rx, ry 0 0 1 x+width y+ry"
            sb.appendFormat("V {0}", y + height - ry); // "V y+height-ry"
            sb.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + width - rx, y + height); // "A rx, ry 0 0 1 x+width-rx y+height"
            sb.appendFormat("H {0}", x + rx); // "H x+rx"
            sb.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x, y + height - ry); // "A rx, ry 0 0 1 x y+height-ry"
            sb.appendFormat("V {0}", y + ry); // "V y+ry"
            sb.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + rx, y); // "A rx, ry 0 0 1 x+rx y"
            sb.appendFormat("Z"); // "Z"
            // The format strings hold no commas, so only commas produced when the float values are
            // formatted are turned into dots before PathBuilder parses the text.
            sb.replace(',', '.');

            path = sb.toString();
        }

        return PathBuilder.build(path, parser);
    }
}
