/*
 * Moves the text renderer's current position to a point taken from one attribute. processAttribute
 * keeps the node with attribute id 48, execute reads it as an x,y pair and passes both to the
 * renderer, and write emits that attribute before the opcode byte.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents ABSOLUTE POINT operator
 *
 */
public class AbsolutePointOperator extends Pcl6Command {
    public final static int opcode = 0x6C;

    public AbsolutePointOperator() {
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        // The cast runs before the operand check, so a context that is not a TextRenderer throws
        // ClassCastException even when no point was captured.
        TextRenderer renderer = (TextRenderer) renderContext;
        if (operand != null) {
            float[] values = getPointValue(operand);
            // The false flag sets this apart from RelativePointOperator, which makes the same two
            // calls with true.
            renderer.setCurrentX(values[0], false);
            renderer.setCurrentY(values[1], false);
        }
    }

    /**
     * Gets the operator name.
     */
    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * Writes the operator and its attributes
     */
    @Override
    public void write(ByteWriter writer) {
        writeAttribute(operand, writer);
        writer.writeByte((byte) opcode);
    }

    /**
     * Processes the attribute.
     */
    @Override
    protected void processAttribute(Node2 node) {
        // Nodes with any other id are ignored, and a later id-48 node replaces an earlier one.
        if (node.getAttributeId() == 48)
            operand = node;
    }

    private Node2 operand;

    public final Node2 getOperand() {
        return operand;
    }

    public final void setOperand(Node2 value) {
        operand = value;
    }
}
