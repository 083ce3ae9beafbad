/*
 * Converts BezierSegment elements to and from attributes under the type name "Bezier". On write it
 * stores the curve color and the four control points. On read it rebuilds a segment from those
 * attributes, and it degrades to a color-only segment or to null when parts are missing.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.drawing.path.BezierPoints;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class BezierSerializer extends ElementConverter
{
    @Override
    protected String getTypeName()
    {
        return "Bezier";
    }

    @Override
    public boolean canHandle(Geometry2 element)
    {
        return TypeConverter.isInstanceOf(element, BezierSegment.class);
    }

    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer)
    {
        // The cast is expected to succeed because canHandle accepts only BezierSegment instances.
        BezierSegment bezier = TypeConverter.cast(element, BezierSegment.class);
        ContentWriter content = writer.getContent();
        content.writeAttribute("CurveColor", bezier.getCurveColor());
        BezierPoints points = bezier.getPoints();
        content.writeAttribute("StartPoint", points.getStart());
        content.writeAttribute("ControlPoint1", points.getControl1());
        content.writeAttribute("ControlPoint2", points.getControl2());
        content.writeAttribute("EndPoint", points.getEnd());
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader)
    {
        // Each one-element array acts as an out parameter: the reader hands back the value through
        // slot 0, and whatever was preset there serves as the default.
        Color2[] curveColor= new Color2[1];
        curveColor[0] = null;
        boolean readCurveColor = reader.getColor("CurveColor", curveColor);

        FloatPoint startPoint = new FloatPoint();
        FloatPoint controlPoint1 = new FloatPoint();
        FloatPoint controlPoint2 = new FloatPoint();
        FloatPoint endPoint = new FloatPoint();

        FloatPoint[] sp = new FloatPoint[1];
        sp[0] = startPoint;
        FloatPoint[] cp1 = new FloatPoint[1];
        cp1[0] = controlPoint1;
        FloatPoint[] cp2 = new FloatPoint[1];
        cp2[0] = controlPoint2;
        FloatPoint[] ep = new FloatPoint[1];
        ep[0] = endPoint;

        boolean readPoints = false;

        // Points are only attempted when the color was read. A missing CurveColor therefore yields
        // null without touching any point attribute.
        if (readCurveColor)
        {
            // The && chain stops at the first missing point. For example, if StartPoint and
            // ControlPoint1 are read but ControlPoint2 is absent, readPoints is false and EndPoint
            // is never requested.
            readPoints = reader.getPoint("StartPoint", sp) &&
                    reader.getPoint("ControlPoint1", cp1) &&
                    reader.getPoint("ControlPoint2", cp2) &&
                    reader.getPoint("EndPoint", ep);

            // copy the values that were read into the local points
            sp[0].copyTo(startPoint);
            cp1[0].copyTo(controlPoint1);
            cp2[0].copyTo(controlPoint2);
            ep[0].copyTo(endPoint);
        }

        // With the color read but any point missing, the result is a segment carrying only the
        // color. Without the color, the result is null.
        if (!readPoints) { return readCurveColor ? new BezierSegment(curveColor[0]) : null; }

        // The builder starts from three zero vectors, and each of the four points is then replaced
        // with the values read from the FloatPoint locals.
        BezierPoints points = new BezierPoints(Vector3D.zero(), Vector3D.zero(), Vector3D.zero());
        points.setStart(Vector3D.fromVector(startPoint));
        points.setControl1(Vector3D.fromVector(controlPoint1));
        points.setControl2(Vector3D.fromVector(controlPoint2));
        points.setEnd(Vector3D.fromVector(endPoint));

        return new BezierSegment(points.build(), curveColor[0]);
    }
}
