/*
 * Parses a short cubic Bezier operator named V, v, Y or y from four numeric operands into two
 * control points. On render, it draws the curve from the context's current point, reusing one
 * point as a second control point. Render also records the four rounded points it used, which
 * getPoints returns only after a render, and moves the current point to control point 0. The name
 * picks variant 1 for V or v and variant 2 for Y or y, and its case sets the upper-case flag.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.BrushTransform;
import com.belvovio.metadata.internal.lib.image.psd.ColorStop;
import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.lib.image.psd.internal.drawing.PathDrawer;
import com.belvovio.metadata.internal.lib.image.psd.internal.exceptions.InvalidOperatorStateException;
import com.belvovio.metadata.internal.lib.image.psd.internal.exceptions.UnsupportedOperatorException;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NumberOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.StringFormatter;

/**
 Creates a Bezier curve(abbreviated)
 */
public class ShortCurveOperator extends PathOperatorBase {

    private boolean performed;
    /**
     * Rounded points from the last render; getPoints throws InvalidOperatorStateException while
     * performed is still false.
     */
    private ColorStop[] points;
    /**
     * 0 until a name is parsed, 1 for V or v, 2 for Y or y; for 0, neither drawing branch in
     * render runs.
     */
    private int variant;
    public final int getVariant() {
        return variant;
    }
    private void setVariant(int value) {
        variant = value;
    }

    private boolean checkOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if (operands[i].getType() != 2 && operands[i].getType() != 1) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ColorStop[] getPoints() {
        if (!performed) {
            throw new InvalidOperatorStateException("Operator must be perfomed earlier");
        }
        return points;
    }

    @Override
    public void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        Operand[] operands = recorder.popOperands(4);

        // If any operand fails the type check, neither the name nor the control points are
        // processed, so even an unsupported name passes without an exception.
        if (checkOperands(operands)) {
            parseOperatorName(operatorName);

            setControlPoints(new ColorStop[2]);
            for (int i = 0; i < 2; i++) {
                // Point 0 takes x from operands[1] and y from operands[0], and point 1 takes them
                // from operands[3] and [2]. With 20, 10, 40, 30 at indices 0 to 3, point 0 is (10,
                // 20) and point 1 is (30, 40).
                float x = ((NumberOperand)operands[i * 2 + 1]).getValue();
                float y = ((NumberOperand)operands[i * 2]).getValue();

                getControlPoints()[i] = new ColorStop(x, y);
            }
        }
    }

    @Override
    public void render(RenderContext psdRenderContext) {
        PathDrawer handlers = new PathDrawer(
                BrushTransform.fromImage(psdRenderContext.getCanvas().getImage()),
                psdRenderContext.getCanvas(),
                psdRenderContext.getBrush(),
                psdRenderContext.getPen(), psdRenderContext.getOptions());

        // Variant 1 passes the current point twice, then point 1, then point 0. With current point
        // (0, 0) and the points above, drawBezier gets 0, 0, 0, 0, 30, 40, 10, 20.
        if (getVariant() == 1) {
            handlers.drawBezier((int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()), (int) MathUtil.round(psdRenderContext.getCurrentPoint().getY()), (int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()),
                    (int) MathUtil.round(psdRenderContext.getCurrentPoint().getY()), (int) MathUtil.round(getControlPoints()[1].getX()), (int) MathUtil.round(getControlPoints()[1].getY()), (int) MathUtil.round(getControlPoints()[0].getX()),
                    (int) MathUtil.round(getControlPoints()[0].getY()));

            // Stored in reverse of the drawing order: point 0, point 1, then the current point
            // twice.
            points = new ColorStop[] {new ColorStop((int) MathUtil.round(getControlPoints()[0].getX()), (int) MathUtil.round(getControlPoints()[0].getY())),
                    new ColorStop((int) MathUtil.round(getControlPoints()[1].getX()), (int) MathUtil.round(getControlPoints()[1].getY())),
                    new ColorStop((int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()),
                            (int) MathUtil.round(psdRenderContext.getCurrentPoint().getY())),
                    new ColorStop((int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()),
                            (int) MathUtil.round(psdRenderContext.getCurrentPoint().getY()))};
        }

        if (getVariant() == 2) {
            // Variant 2 passes the current point, then point 1, then point 0 twice, so in both
            // variants the curve ends at point 0.
            handlers.drawBezier((int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()), (int) MathUtil.round(psdRenderContext.getCurrentPoint().getY()), (int) MathUtil.round(getControlPoints()[1].getX()),
                    (int) MathUtil.round(getControlPoints()[1].getY()), (int) MathUtil.round((getControlPoints()[0].getX())), (int) MathUtil.round(getControlPoints()[0].getY()), (int) MathUtil.round(getControlPoints()[0].getX()),
                    (int) MathUtil.round(getControlPoints()[0].getY()));

            // Again in reverse of the drawing order: point 0 twice, point 1, then the current
            // point.
            points = new ColorStop[] {new ColorStop((int) MathUtil.round(getControlPoints()[0].getX()), (int) MathUtil.round(getControlPoints()[0].getY())),
                    new ColorStop((int) MathUtil.round(getControlPoints()[0].getX()), (int) MathUtil.round(getControlPoints()[0].getY())),
                    new ColorStop((int) MathUtil.round(getControlPoints()[1].getX()), (int) MathUtil.round(getControlPoints()[1].getY())),
                    new ColorStop((int) MathUtil.round(psdRenderContext.getCurrentPoint().getX()), (int) MathUtil.round(
                            psdRenderContext.getCurrentPoint().getY())) };
        }

        performed = true;

        // Uses the unrounded control point 0, while the drawing and the stored points use rounded
        // values.
        psdRenderContext.setCurrentPoint(new ColorStop(getControlPoints()[0].getX(), getControlPoints()[0].getY()));
    }

    private void parseOperatorName(String operatorName) {
        // Only these four single-letter names are accepted; any other name throws
        // UnsupportedOperatorException before a variant is set.
        if (StringFormatter.areEqual("V", operatorName, ((short)4)) || StringFormatter.areEqual("Y", operatorName, ((short)4))) {
            setUpperCase(true);
        } else if (StringFormatter.areEqual("v", operatorName, ((short)4)) || StringFormatter.areEqual("y", operatorName, ((short)4))) {
            setUpperCase(false);
        } else {
            throw new UnsupportedOperatorException("Unsupported ShortCurveToOperator name");
        }

        if (StringFormatter.areEqual("V", StringFormatter.toUpper(operatorName), ((short)4))) {
            setVariant(1);
        }

        if (StringFormatter.areEqual("Y", StringFormatter.toUpper(operatorName), ((short)4))) {
            setVariant(2);
        }
    }
}
