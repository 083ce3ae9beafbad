/*
 * Converts Bezier curve segments to and from a Bezier element holding a colour and four points.
 * Writing copies each point of the segment's curve before it is output. Reading builds a fresh
 * curve from the points it reads. If the colour is missing, reading gives no node. If the colour
 * is there but a point is missing, the segment is built from the colour alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;

public class BezierSerializer extends ApsElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bezier";
    }

    @Override
    public boolean matches(ApsNode node) {
        return node instanceof BezierSegment2;
    }

    @Override
    protected void writeProperties(ApsNode node, SerializationContext writer) {
        BezierSegment2 segment = ValueConverter.castTo(node, BezierSegment2.class);

        writer.getWriter().writeValue("CurveColor", segment.getColor());
        writer.getWriter().writeValue("StartPoint", segment.getCurve().getStartPoint().copy());
        writer.getWriter().writeValue("ControlPoint1", segment.getCurve().getControlPoint1().copy());
        writer.getWriter().writeValue("ControlPoint2", segment.getCurve().getControlPoint2().copy());
        writer.getWriter().writeValue("EndPoint", segment.getCurve().getEndPoint().copy());
    }

    @Override
    protected ApsNode readNode(ApsReader reader) {
        // single-element arrays serve as out parameters for the reader
        DrColor[] curveColor = new DrColor[]{null};
        // The colour decides whether anything is built: without it the method returns null,
        // however many points are present.
        boolean hasCurveColor = reader.tryRead("CurveColor", curveColor);
        DrColor color = curveColor[0];
        if (!hasCurveColor) return null;

        PointF2 startPoint = new PointF2();
        PointF2 controlPoint1 = new PointF2();
        PointF2 controlPoint2 = new PointF2();
        PointF2 endPoint = new PointF2();

        PointF2[] startPointArr = new PointF2[]{startPoint};
        PointF2[] controlPoint1Arr = new PointF2[]{controlPoint1};
        PointF2[] controlPoint2Arr = new PointF2[]{controlPoint2};
        PointF2[] endPointArr = new PointF2[]{endPoint};
        // The && chain stops at the first missing point, so later points are not read. For
        // example, a missing ControlPoint1 leaves the two control points and EndPoint unread.
        boolean hasAllPoints = reader.tryRead("StartPoint", startPointArr) && reader.tryRead("ControlPoint1", controlPoint1Arr) && reader.tryRead("ControlPoint2", controlPoint2Arr) && reader.tryRead("EndPoint", endPointArr);
        // These copies move any point the reader stored in the array back into the locals. When a
        // read was skipped or failed, the array still holds the local object, so the copy is onto
        // itself.
        startPointArr[0].copyTo(startPoint);
        controlPoint1Arr[0].copyTo(controlPoint1);
        controlPoint2Arr[0].copyTo(controlPoint2);
        endPointArr[0].copyTo(endPoint);
        // A partial set of points is not used: the segment keeps only its colour and gets no
        // curve.
        if (!hasAllPoints) return new BezierSegment2(color);

        // The curve starts from copies of PointF2.EMPTY, and each point read is then copied into
        // it, so the returned segment shares no point object with the locals.
        BezierCurve2 curve = new BezierCurve2(PointF2.EMPTY.copy(), PointF2.EMPTY.copy(), PointF2.EMPTY.copy());
        curve.copyStartPointTo(startPoint.copy());
        curve.copyControlPoint1To(controlPoint1.copy());
        curve.copyControlPoint2To(controlPoint2.copy());
        curve.copyEndPointTo(endPoint.copy());
        return new BezierSegment2(curve.copy(), color);
    }
}
