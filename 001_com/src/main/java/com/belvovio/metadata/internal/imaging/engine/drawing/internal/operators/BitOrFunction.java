package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents PATH TYPE operator
 *
 */
public class BitOrFunction extends Pcl6Command {
    public static final int opcode = 0x6E;

    public BitOrFunction() {

    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        TextRenderer renderer = (TextRenderer) renderContext;
        if (operand != null) {
            int pathType = getIntValue(operand);
            // Value 1 maps to path type 0 and every other value, including 0 and out-of-range
            // numbers, maps to 1.
            if (pathType == 1)
                renderer.getGraphicsState().setPathType(0);
            else
                renderer.getGraphicsState().setPathType(1);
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
     *
     * @param node
     *    PCL attribute to process
     */
    @Override
    protected void processAttribute(Node2 node) {
        // Attribute 42 carries the path type; nodes with other ids are discarded.
        if (node.getAttributeId() == 42)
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
