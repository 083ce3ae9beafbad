/*
 * Converts a cubic Bezier curve element to and from named attributes. writeProperties emits its
 * color and four points, and readElement rebuilds a CurveSpec from the same names. On read the
 * color is mandatory, and the four points are used only as a complete set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CurvePoints;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CurveSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class BezierSerializer extends ElementHandler {
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected String getName() {
        return "Bezier";
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    public boolean accepts(Element element) {
        return ValueConverter.isInstanceOf(element, CurveSpec.class);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected void writeProperties(Element element, ContentWriter contentWriter) {
        CurveSpec curveSpec = ValueConverter.castTo(element, CurveSpec.class);
        // These attribute names must match the ones readElement looks up, or the curve is lost
        // between writing and reading.
        contentWriter.getAttributes().writeValue("CurveColor", curveSpec.getCurveColor());
        contentWriter.getAttributes().writeValue("StartPoint", curveSpec.getCurve().getStart().getValue());
        contentWriter.getAttributes().writeValue("ControlPoint1", curveSpec.getCurve().getControl1().getValue());
        contentWriter.getAttributes().writeValue("ControlPoint2", curveSpec.getCurve().getControl2().getValue());
        contentWriter.getAttributes().writeValue("EndPoint", curveSpec.getCurve().getEnd().getValue());
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.ElementHandler
    protected Element readElement(ParameterReader parameterReader) {
        // One-slot arrays act as out-parameters: the reader puts the parsed value in slot 0 and
        // reports success through its return value.
        Color2[] color2Arr = {null};
        boolean tryGetColor = parameterReader.tryGetColor("CurveColor", color2Arr);
        Color2 color2 = color2Arr[0];
        // With no color no element is built, and the caller gets null.
        if (!tryGetColor) {
            return null;
        }
        PointF2 pointF2 = new PointF2();
        PointF2 pointF22 = new PointF2();
        PointF2 pointF23 = new PointF2();
        PointF2 pointF24 = new PointF2();
        PointF2[] pointF2Arr = {pointF2};
        PointF2[] pointF2Arr2 = {pointF22};
        PointF2[] pointF2Arr3 = {pointF23};
        PointF2[] pointF2Arr4 = {pointF24};
        // The && chain stops at the first missing point, so later points are not read. For
        // example, if StartPoint and ControlPoint1 are present but ControlPoint2 is missing,
        // EndPoint is never looked up and z is false.
        boolean z = parameterReader.tryGetPoint("StartPoint", pointF2Arr) && parameterReader.tryGetPoint("ControlPoint1", pointF2Arr2) && parameterReader.tryGetPoint("ControlPoint2", pointF2Arr3) && parameterReader.tryGetPoint("EndPoint", pointF2Arr4);
        // Slots are copied into the local points whether or not every read succeeded; the points
        // are used only when z is true.
        pointF2Arr[0].copyTo(pointF2);
        pointF2Arr2[0].copyTo(pointF22);
        pointF2Arr3[0].copyTo(pointF23);
        pointF2Arr4[0].copyTo(pointF24);
        if (z) {
            // The builder starts from EMPTY placeholders, and each setter replaces one point
            // before build produces the curve.
            CurvePoints curvePoints = new CurvePoints(PointF2.EMPTY.getValue(), PointF2.EMPTY.getValue(), PointF2.EMPTY.getValue());
            curvePoints.setStart(pointF2.getValue());
            curvePoints.setControl1(pointF22.getValue());
            curvePoints.setControl2(pointF23.getValue());
            curvePoints.setEnd(pointF24.getValue());
            return new CurveSpec(curvePoints.build(), color2);
        }
        // A missing point yields an element that carries only the color, not null.
        return new CurveSpec(color2);
    }
}
