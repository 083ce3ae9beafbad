/*
 * Reads three numeric operands as red, green and blue fractions, packs them into one ARGB int, and
 * on render applies that colour as a solid colour to either the pen or the fill of the render
 * context. parse must run before render, because it sets both the colour and the choice between
 * stroke and fill.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.Color2;
import com.belvovio.metadata.internal.lib.image.psd.internal.colors.SolidColor;
import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NumberOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.lib.image.psd.internal.util.StringFormatter;

/**
 Fill or stroke using RGB triple
 */
public final class ColorOperator extends ColorOperatorBase {

    private Operand[] operands;

    /**
     * Packed ARGB from the last successful parse; it keeps its prior value (0 for a new instance)
     * if any operand is not a NumberOperand.
     */
    private int color;
    public int getColor() {
        return color;
    }
    @Override
    protected final void setColor(int value) {
        color = value;
    }

    @Override
    public void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        Operand[] operands = recorder.popOperands(3);
        this.operands = operands;
        if (checkOperands(operands)) {
            // Index 2 supplies red, 1 green and 0 blue, so the operands are read from the end of
            // the array back to its start.
            setColor(toArgb(((NumberOperand)operands[2]), ((NumberOperand)operands[1]), ((NumberOperand)operands[0])));
        }

        // This runs even when the operand check fails, so the stroke flag follows the name on
        // every parse.
        setFlagFromKey(operatorName);
    }

    @Override
    public void render(RenderContext psdRenderContext) {
        if (isStroke()) {
            psdRenderContext.getPen().setColor(new SolidColor(getColor()));
        } else {
            psdRenderContext.setFillColor(new SolidColor(getColor()));
        }
    }

    private static int toArgb(NumberOperand r, NumberOperand g, NumberOperand b) {
        return Color2.fromRgb(toByte(r) & 255, toByte(g) & 255, toByte(b) & 255).toArgb();
    }

    private static byte toByte(NumberOperand n) {
        // Scales a fraction to 0..255 with clamping: 0.5 gives round(127.5) = 128, 1.2 gives 306
        // clamped to 255, and negatives give 0. The byte cast turns 128..255 negative, and toArgb
        // undoes that with & 255.
        return (byte)MathUtil.min(255.0, MathUtil.max(0.0, MathUtil.round(n.getValue() * 255)));
    }

    private boolean checkOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if (!TypeUtils.isOfType(operands[i], NumberOperand.class)) {
                return false;
            }
        }

        return true;
    }

    private void setFlagFromKey(String operatorName) {
        // A name equal to its own upper-cased form selects stroke; any other name selects fill.
        if (StringFormatter.areEqual(StringFormatter.toUpper(operatorName), operatorName, ((short)4))) {
            setStroke(true);
        } else {
            setStroke(false);
        }
    }
}
