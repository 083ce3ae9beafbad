/*
 * Stores the six coordinates of a cubic Bezier segment from numeric operands. On render, it rounds
 * them to ints and passes them to the canvas's setTransform in the order x1, y1, x2, y2, x3, y3.
 * parse fills the fields and render only reads them, so a render before any successful parse uses
 * zeros.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NumberOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.MathUtil;

/**
 Creates a Bezier curve
 */
public class CurveToOperator implements PathOperator {

    /**
     * Of the six coordinates, x1 and y2 have no public getter, but render reads all six.
     */
    private float x1;
    private void setX1(float value) {
        x1 = value;
    }
    private float y1;
    public final float getY1() {
        return y1;
    }
    private void setY1(float value) {
        y1 = value;
    }
    private float x2;
    public final float getX2() {
        return x2;
    }
    private void setX2(float value) {
        x2 = value;
    }
    private float y2;
    private void setY2(float value) {
        y2 = value;
    }
    private float x3;
    public final float getX3() {
        return x3;
    }
    private void setX3(float value) {
        x3 = value;
    }
    private float y3;
    public final float getY3() {
        return y3;
    }
    private void setY3(float value) {
        y3 = value;
    }

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // operands[5] becomes x1 and operands[0] becomes y3, so the array is read from its end
        // back to its start.
        Operand[] operands = recorder.popOperands(6);
        // If any operand has a type code other than 1 or 2, no field changes and the previous
        // values stay.
        if (checkOperands(operands)) {
            setX1(((NumberOperand)operands[5]).getValue());
            setY1(((NumberOperand)operands[4]).getValue());
            setX2(((NumberOperand)operands[3]).getValue());
            setY2(((NumberOperand)operands[2]).getValue());
            setX3(((NumberOperand)operands[1]).getValue());
            setY3(((NumberOperand)operands[0]).getValue());
        }
    }

    private boolean checkOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            // Accepts only type codes 1 and 2; an empty array passes.
            if (operands[i].getType() != 2 && operands[i].getType() != 1) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void render(RenderContext psdRenderContext) {
        // Each value is rounded before the int conversion, so for example 10.6 becomes 11 and 3.2
        // becomes 3.
        psdRenderContext.getCanvas().setTransform(TypeUtils.toInt(MathUtil.round(x1)), TypeUtils.toInt(MathUtil.round(getY1())), TypeUtils.toInt(MathUtil.round(getX2())), TypeUtils.toInt(MathUtil.round(y2)),
                TypeUtils.toInt(MathUtil.round(getX3())), TypeUtils.toInt(MathUtil.round(getY3())));
    }
}
