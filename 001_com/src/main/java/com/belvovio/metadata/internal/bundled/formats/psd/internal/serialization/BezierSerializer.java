/*
 * Serializes Bezier curve elements as name-keyed properties and rebuilds them on read. Writing
 * emits the curve color, then the four curve points in order. Reading requires the color and then
 * tries all four points. If any point is missing, it falls back to an element that has only the
 * color. One-element arrays carry each read result back from the PropertyReader.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Color2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.BezierCurve;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.BezierElement;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

class BezierSerializer extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bezier";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        return ElementCast.isInstance(element, BezierElement.class);
    }

    @Override
    protected void writeProperties(Element2 element, SerializationContext context) {
        BezierElement e = ElementCast.cast(element, BezierElement.class);
        PropertyWriter writer = context.properties();
        writer.write("CurveColor", e.getCurveColor());
        // The curve is fetched once and each of its four points is written under its own key;
        // readElement looks for these same four keys.
        BezierCurve curve = e.getCurve();
        writer.write("StartPoint", curve.getStartPoint());
        writer.write("ControlPoint1", curve.getControlPoint1());
        writer.write("ControlPoint2", curve.getControlPoint2());
        writer.write("EndPoint", curve.getEndPoint());
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        Color2[] curveColorRef = {null};
        boolean hasCurveColor = reader.read("CurveColor", curveColorRef);
        Color2 curveColor = curveColorRef[0];
        // Without a curve color no element is built and control falls through to return null, so a
        // Bezier entry lacking CurveColor is dropped on read.
        if (hasCurveColor) {
            {
                FloatPoint startPoint = new FloatPoint();
                FloatPoint controlPoint1 = new FloatPoint();
                FloatPoint controlPoint2 = new FloatPoint();
                FloatPoint endPoint = new FloatPoint();
                FloatPoint[] startPointRef = {startPoint};
                FloatPoint[] controlPoint1Ref = {controlPoint1};
                FloatPoint[] controlPoint2Ref = {controlPoint2};
                FloatPoint[] endPointRef = {endPoint};

                // The && chain stops at the first missing point, so later reads are skipped and
                // their arrays keep the zero-argument FloatPoint they started with; isOk is true
                // only when all four keys were read.
                boolean isOk =
                        reader.read("StartPoint", startPointRef) && reader.read("ControlPoint1", controlPoint1Ref) && reader.read("ControlPoint2", controlPoint2Ref) && reader.read("EndPoint", endPointRef);

                // the reader may replace the array elements, so copy them back into the local points
                startPointRef[0].copyTo(startPoint);
                controlPoint1Ref[0].copyTo(controlPoint1);
                controlPoint2Ref[0].copyTo(controlPoint2);
                endPointRef[0].copyTo(endPoint);

                if (isOk) {
                    // The three constructor arguments are placeholders; the four setters below
                    // replace the start point, both control points and the end point with the
                    // values read.
                    BezierCurve curve = new BezierCurve(FloatPoint.EMPTY.toPointF(), FloatPoint.EMPTY.toPointF(), FloatPoint.EMPTY.toPointF());
                    curve.setStartPoint(startPoint);
                    curve.setControlPoint1(controlPoint1);
                    curve.setControlPoint2(controlPoint2);
                    curve.setEndPoint(endPoint);
                    return new BezierElement(curve, curveColor);
                } else {
                    // The color was read but at least one point was not, so the element keeps only
                    // its color and gets no curve from this reader.
                    return new BezierElement(curveColor);
                }
            }
        }
        return null;
    }
}
