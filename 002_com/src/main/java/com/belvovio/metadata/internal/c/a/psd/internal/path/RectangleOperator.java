/*
 * During parse, turns a rectangle given by left, top, width and height into path operators. It
 * pushes a currentColor, a ModuleMapper for the first corner, three AxisElements for the other
 * corners and a MoveToOperator, parsing each through the reader, and then pushes the same
 * currentColor again. Corner coordinates go to the OperandRecorder as RealOperands just before the
 * operator that reads them. render draws nothing; the rectangle exists only through the pushed
 * operators.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NumberOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.RealOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.NumberConverter;

/**
 Creates rectangle
 */
public class RectangleOperator implements PathOperator {

    private float left;
    public final float getLeft() {
        return left;
    }
    private void setLeft(float value) {
        left = value;
    }
    private float top;
    public final float getTop() {
        return top;
    }
    private void setTop(float value) {
        top = value;
    }
    private float width;
    public final float getWidth() {
        return width;
    }
    private void setWidth(float value) {
        width = value;
    }
    private float height;
    public final float getHeight() {
        return height;
    }
    private void setHeight(float value) {
        height = value;
    }

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // Index 3 is left and index 0 is height, read back to front. If the type check fails, the
        // fields keep their previous values and the corners below are built from those.
        Operand[] operands = recorder.popOperands(4);
        if (checkOperands(operands)) {
            setLeft(((NumberOperand)operands[3]).getValue());
            setTop(((NumberOperand)operands[2]).getValue());
            setWidth(((NumberOperand)operands[1]).getValue());
            setHeight(((NumberOperand)operands[0]).getValue());
        }

        //saving current color and restoring it after rectangle is created
        currentColor savedColor = new currentColor();
        // Each pushed operator is parsed straight away through reader.getCurrent() with a fixed
        // name: "c" here, and "m", "l" and "h" below.
        reader.pushOperator(savedColor);
        reader.getCurrent().parse(recorder, reader, "c", version, resources);

        //creating rectangle

        RealOperand x1 = new RealOperand();
        // For left 10, top 20, width 30 and height 40, the corners are (10, 20), (40, 20), (40,
        // 60) and (10, 60), each pushed x first, then y.
        x1.setValue(NumberConverter.fromFloat(getLeft()));
        recorder.pushOperand(x1);
        RealOperand y1 = new RealOperand();
        y1.setValue(NumberConverter.fromFloat(getTop()));
        recorder.pushOperand(y1);
        // The first corner feeds a ModuleMapper, which is the operator a MoveToOperator looks
        // ahead for when it parses.
        reader.pushOperator(new ModuleMapper()); //add move to the path
        reader.getCurrent().parse(recorder, reader, "m", version, resources);

        RealOperand x2 = new RealOperand();
        x2.setValue(NumberConverter.fromFloat(getLeft() + getWidth()));
        recorder.pushOperand(x2);
        RealOperand y2 = new RealOperand();
        y2.setValue(NumberConverter.fromFloat(getTop()));
        recorder.pushOperand(y2);
        reader.pushOperator(new AxisElement()); //add line to the path
        reader.getCurrent().parse(recorder, reader, "l", version, resources);

        RealOperand x3 = new RealOperand();
        x3.setValue(NumberConverter.fromFloat(getLeft() + getWidth()));
        recorder.pushOperand(x3);
        RealOperand y3 = new RealOperand();
        y3.setValue(NumberConverter.fromFloat(getTop() + getHeight()));
        recorder.pushOperand(y3);
        reader.pushOperator(new AxisElement()); //add line to the path
        reader.getCurrent().parse(recorder, reader, "l", version, resources);

        RealOperand x4 = new RealOperand();
        x4.setValue(NumberConverter.fromFloat(getLeft()));
        recorder.pushOperand(x4);
        RealOperand y4 = new RealOperand();
        y4.setValue(NumberConverter.fromFloat(getTop() + getHeight()));
        recorder.pushOperand(y4);
        reader.pushOperator(new AxisElement()); //add line to the path
        reader.getCurrent().parse(recorder, reader, "l", version, resources);

        // This MoveToOperator pops no operands; its parse reads ahead through the reader, takes
        // its point from the next ModuleMapper and then pushes back what it read.
        reader.pushOperator(new MoveToOperator()); //add close subpath to the path. Copy of the first m operator
        reader.getCurrent().parse(recorder, reader, "h", version, resources);

        //restoring initial color
        reader.pushOperator(savedColor);
        // Parsing the saved colour again last places the rectangle's operators between the two
        // colour steps.
        reader.getCurrent().parse(recorder, reader, "c", version, resources);
    }

    @Override
    public final void render(RenderContext psdRenderContext) {

    }

    private boolean checkOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if (operands[i].getType() != 2 && operands[i].getType() != 1) {
                return false;
            }
        }

        return true;
    }
}
