/*
 * Sets the graphics-state flatness from an optional attribute. processAttribute keeps the node
 * with id 47, and execute reads it as a float and stores it on the TextRenderer's graphics state.
 * writeTo emits the stored attribute and then the operator byte, so a parsed command can be
 * written back out.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// flatness operator command
/// </summary>
public class FlatnessOperator extends Pcl6Command {
    public FlatnessOperator() {
    }

    public static final int OPERATOR_CODE = 0x7A;

    @Override
    public void execute(RenderContext2 output) {
        // When no operand was captured, execute changes nothing, and the graphics state keeps
        // whatever flatness it had.
        if (flatnessOperand != null) {
            float value = getFloatValue(flatnessOperand);
            ((TextRenderer) output).getGraphicsState().setFlatness(value);
        }
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        // The attribute goes before the operator byte, the same operand-then-operator order every
        // command in this package follows.
        writeAttribute(flatnessOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Only id 47 is kept and other ids are ignored; a second node with id 47 replaces the
        // first.
        if (anAttribute.getAttributeId() == 47) {
            flatnessOperand = anAttribute;
        }
    }

    /**
     * gets flatness operand
     * @return flatness operand
     */
    public final Node2 getFlatnessOperand() {
        return flatnessOperand;
    }

    /**
     * sets flatness operand
     * @param value flatness operand
     */
    public final void setFlatnessOperand(Node2 value) {
        flatnessOperand = value;
    }

    /**
     * Field for the {@link #getFlatnessOperand()} field
     */
    private Node2 flatnessOperand;

}
