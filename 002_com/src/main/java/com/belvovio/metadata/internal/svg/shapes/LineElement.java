/*
 * Models an SVG line between (x1, y1) and (x2, y2), with each coordinate read as a Measure that
 * falls back to zero. buildPathSegments converts the four values to pixels, multiplies them by
 * UnitParser's scale factor and formats a single move-and-line path for PathBuilder. computeBounds
 * does no arithmetic of its own: it builds a graphics path from those segments and takes that
 * path's bounds. So, unlike the circle and rect bounds, these bounds include the scale factor.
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
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.paths.UnitParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.LengthParser;
import com.belvovio.metadata.internal.embedded.imaging.svg.internal.units.Measure;
import com.belvovio.metadata.internal.embedded.imaging.svg.ms.System.StringHelper;

public class LineElement extends SvgRootElement implements SvgElementProps, Marker {
    public LineElement() {
        elementName = "line";
    }

    public final Measure getX1() {
        return Measure.parse(attributes.getAttribute("x1"), Measure.fromValue(0.0f));
    }

    public final Measure getY1() {
        return Measure.parse(attributes.getAttribute("y1"), Measure.fromValue(0.0f));
    }

    public final Measure getX2() {
        return Measure.parse(attributes.getAttribute("x2"), Measure.fromValue(0.0f));
    }

    public final Measure getY2() {
        return Measure.parse(attributes.getAttribute("y2"), Measure.fromValue(0.0f));
    }

    @Override
    public final RectF computeBounds(UnitParser parser, SizeF pageSize) {
        // Reuses buildPathSegments, so any change to the path geometry changes the bounds too.
        return GraphicsPathFactory.buildPath(buildPathSegments(parser, pageSize.copy())).getBounds();
    }

    @Override
    public final ItemList<PathSegment> buildPathSegments(UnitParser parser, SizeF pageSize) {
        // Every coordinate goes through toPixels and is then multiplied by the scale factor; with
        // scale 1, x1 0, y1 0, x2 10 and y2 5 give the path M 0 0 L 10 5.
        float x1 = parser.toPixels(getX1(), "x1", this, pageSize.copy()) * UnitParser.getScaleFactor();
        float y1 = parser.toPixels(getY1(), "y1", this, pageSize.copy()) * UnitParser.getScaleFactor();
        float x2 = parser.toPixels(getX2(), "x2", this, pageSize.copy()) * UnitParser.getScaleFactor();
        float y2 = parser.toPixels(getY2(), "y2", this, pageSize.copy()) * UnitParser.getScaleFactor();
        // LengthParser.format turns each float into the text that PathBuilder then parses back.
        return PathBuilder.build(StringHelper.format("M {0} {1} L {2} {3}", LengthParser.format(x1), LengthParser.format(y1), LengthParser.format(x2), LengthParser.format(y2)), parser);
    }
}
