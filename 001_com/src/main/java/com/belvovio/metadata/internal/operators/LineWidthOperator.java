/*
 * Sets the graphics-state line width from an optional attribute. processAttribute captures the
 * node with id 80, and execute converts it with getFloatValue and stores it on the TextRenderer's
 * graphics state. writeTo serializes that attribute ahead of the operator byte, so it mirrors what
 * was parsed.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// line width operator command
/// </summary>
public class LineWidthOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 0x64;

    public LineWidthOperator() {
    }

    @Override
    public void execute(RenderContext2 output) {
        // Without a captured operand the line width is left unchanged, and the context is not even
        // cast.
        if (lineWidthOperand != null) {
            float lineWidth = getFloatValue(lineWidthOperand);
            ((TextRenderer) output).getGraphicsState().setLineWidth(lineWidth);
        }
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        // The operand is written first and the operator byte last, matching the
        // operand-then-operator layout of the other commands here.
        writeAttribute(lineWidthOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Attributes with any id other than 80 are ignored; a repeated id-80 node overwrites the
        // earlier one.
        if (anAttribute.getAttributeId() == 80) {
            lineWidthOperand = anAttribute;
        }
    }

    /**
     * gets line width operand
     * @return operand
     */
    public final Node2 getLineWidthOperand() {
        return lineWidthOperand;
    }

    /**
     * sets line width operand
     * @param value line width operand
     */
    public final void setLineWidthOperand(Node2 value) {
        lineWidthOperand = value;
    }

    /**
     * Field for the {@link #getLineWidthOperand()} field
     */
    private Node2 lineWidthOperand;
}
