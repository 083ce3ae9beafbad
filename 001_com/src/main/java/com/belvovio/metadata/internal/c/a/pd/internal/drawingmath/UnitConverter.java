/*
 * Turns CSS and SVG length values into Numeric quantities and converts points and rectangles
 * between pixels and points. Absolute units map straight onto the matching Unit factory.
 * Percentages go to the LengthResolver picked by the property name. Em units and the two numeric
 * unit codes read a font size or font metrics from the render context. For "font-size", relative
 * units use the parent context, because a font size is relative to the inherited one. Value kinds
 * that no case handles return null, so callers must check the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.lengths.LengthResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;

/**
* Unit converter
*/
public class UnitConverter {

    /**
     * Only primitive values are converted; other value types and unmatched primitive types break
     * out of the switch and return null. Pixels and bare numbers are both read as pixels. For ems
     * the factor multiplies the font size in points, so 1.5em over a 12pt font gives 18pt.
     */
    public static Numeric cssValueToNumeric(CSSValue value, RenderContext2 context, String property) {
        switch (value.getCSSValueType()) {
            case CSSValue.CSS_PRIMITIVE_VALUE:
                CSSPrimitiveValue primitive = (CSSPrimitiveValue) value;
                switch (primitive.getPrimitiveType()) {
                    case CSSPrimitiveValue.CSS_PX:
                    case CSSPrimitiveValue.CSS_NUMBER:
                        return Unit.fromPixels(primitive.getFloatValue(CSSPrimitiveValue.CSS_PX));
                    case CSSPrimitiveValue.CSS_PERCENTAGE:
                        // The number passed on is the percentage itself, not a fraction; the
                        // resolver chosen by the property decides which reference length it
                        // scales.
                        return LengthResolver.forProperty(property).resolve(context, primitive.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE));
                    case CSSPrimitiveValue.CSS_EMS: {
                        Numeric size = getParentFontSize(context, property);
                        return Unit.fromPoints(primitive.getFloatValue(CSSPrimitiveValue.CSS_EMS) * size.getValue(UnitType.PT));
                    }
                    case CSSPrimitiveValue.CSS_CM:
                        return Unit.fromCentimeters(primitive.getFloatValue(CSSPrimitiveValue.CSS_CM));
                    case CSSPrimitiveValue.CSS_MM:
                        return Unit.fromMillimeters(primitive.getFloatValue(CSSPrimitiveValue.CSS_MM));
                    case CSSPrimitiveValue.CSS_IN:
                        return Unit.fromInches(primitive.getFloatValue(CSSPrimitiveValue.CSS_IN));
                    case CSSPrimitiveValue.CSS_PT:
                        return Unit.fromPoints(primitive.getFloatValue(CSSPrimitiveValue.CSS_PT));
                    case CSSPrimitiveValue.CSS_PC:
                        return Unit.fromPicas(primitive.getFloatValue(CSSPrimitiveValue.CSS_PC));
                    case 19: {
                        // relative to the font size
                        Numeric size = getParentFontSize(context, property);
                        // Computed like the em case, from the same font size converted to points.
                        return Unit.fromPoints(size.getValue(UnitType.PT) * primitive.getFloatValue(19));
                    }
                    case 20: {
                        // relative to the width of the '0' character
                        FontDescriptor font = getFontMetrics(context, property);
                        // The value multiplies the width that the font descriptor measures for
                        // '0', and the product is taken as points.
                        return Unit.fromPoints(primitive.getFloatValue(20) * font.measureChar('0'));
                    }
                }
                break;
        }
        return null;
    }

    /**
     * A context with no parent, and any exception raised while reading the computed font, both
     * give the 16px default. A null context with a property other than "font-size" also lands on
     * the default through the caught exception.
     */
    private static Numeric getParentFontSize(RenderContext2 context, String property) {
        try {
            if ("font-size".equals(property)) {
                return context.getParent() == null ? Unit.fromPixels(16) : context.getParent().getComputedFont().getSize();
            } else {
                return context.getComputedFont().getSize();
            }
        } catch (Exception e) {
            return Unit.fromPixels(16);
        }
    }

    private static FontDescriptor getFontMetrics(RenderContext2 context, String property) {
        // For font-size this reads the parent's metrics; a context with no parent
        // falls back to its own metrics.
        return "font-size".equals(property) && context.getParent() != null ? context.getParent().getFontDescriptor() : context.getFontDescriptor();
    }

    /**
     * Goes through Unit and narrows the double result back to float, so very precise values lose
     * digits.
     */
    public static float pixelsToPoints(float valueInPixels) {
        return (float) Unit.fromPixels(valueInPixels).getValue(UnitType.PT);
    }

    public static float pointsToPixels(float valueInPoints) {
        return (float) Unit.fromPoints(valueInPoints).getValue(UnitType.PX);
    }

    /**
     * Converts each edge separately and rebuilds from left, top, right and bottom, so width and
     * height scale by the same factor as the position.
     */
    public static RectangleF2 pixelsToPoints(RectangleF2 rect) {
        return RectangleF2.fromLTRB(
                (float) Unit.fromPixels(rect.getLeft()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getTop()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getRight()).getValue(UnitType.PT),
                (float) Unit.fromPixels(rect.getBottom()).getValue(UnitType.PT));
    }

    public static PointF2 pixelsToPoints(PointF2 point) {
        return new PointF2(
                (float) Unit.fromPixels(point.getX()).getValue(UnitType.PT),
                (float) Unit.fromPixels(point.getY()).getValue(UnitType.PT));
    }

    /**
     * Mirror of the pixels-to-points overload, with each edge converted through Unit from points
     * to pixels.
     */
    public static RectangleF2 pointsToPixels(RectangleF2 r1) {
        return RectangleF2.fromLTRB(
                (float) Unit.fromPoints(r1.getLeft()).getValue(UnitType.PX),
                (float) Unit.fromPoints(r1.getTop()).getValue(UnitType.PX),
                (float) Unit.fromPoints(r1.getRight()).getValue(UnitType.PX),
                (float) Unit.fromPoints(r1.getBottom()).getValue(UnitType.PX));
    }

    public static Numeric svgLengthToNumeric(SVGLength length) {
        // Passes no context and no property, so em lengths fall back to the 16px default font size
        // through the exception path in getParentFontSize.
        return svgLengthToNumericInContext(length, null, null);
    }

    /**
     * SVG counterpart of cssValueToNumeric with the same per-unit rules; unit types not listed,
     * including unknown ones, return null.
     */
    public static Numeric svgLengthToNumericInContext(SVGLength length, RenderContext2 context, String property) {
        switch (length.getUnitType()) {
            case SVGLength.SVG_LENGTHTYPE_PX:
            case SVGLength.SVG_LENGTHTYPE_NUMBER:
                return Unit.fromPixels(length.getValue());
            case SVGLength.SVG_LENGTHTYPE_EMS: {
                Numeric size = getParentFontSize(context, property);
                return Unit.fromPoints(length.getValue() * size.getValue(UnitType.PT));
            }
            case SVGLength.SVG_LENGTHTYPE_PERCENTAGE:
                return LengthResolver.forProperty(property).resolve(context, length.getValue());
            case SVGLength.SVG_LENGTHTYPE_CM:
                return Unit.fromCentimeters(length.getValue());
            case SVGLength.SVG_LENGTHTYPE_MM:
                return Unit.fromMillimeters(length.getValue());
            case SVGLength.SVG_LENGTHTYPE_IN:
                return Unit.fromInches(length.getValue());
            case SVGLength.SVG_LENGTHTYPE_PT:
                return Unit.fromPoints(length.getValue());
            case SVGLength.SVG_LENGTHTYPE_PC:
                return Unit.fromPicas(length.getValue());
        }
        return null;
    }
}
