/*
 * Sets the rotation in the renderer's graphics state from one integer attribute. processAttribute
 * keeps the node with attribute id 43, execute normalizes its integer value with AngleHelper and
 * stores the result as the rotation, and write emits the attribute followed by the opcode byte.
 * Without a captured operand, execute neither changes the state nor casts the context.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents an operator which sets rotation angle.
 *
 */
public class Angle360Function extends Pcl6Command {
    public final static int opcode = 0x71;

    public Angle360Function() {
    }

    /**
     * Processes the attribute.
     */
    @Override
    protected void processAttribute(Node2 node) {
        // Nodes with other ids are dropped, and a repeated id-43 node overwrites the earlier one.
        if (node.getAttributeId() == 43)
            operand = node;
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        if (operand != null) {
            // The raw attribute value goes through AngleHelper.normalize first, so setRotation
            // receives the normalized value rather than the number as written.
            int angle = com.belvovio.metadata.internal.imaging.engine.drawing.internal.hatch.AngleHelper.normalize(getIntValue(operand));
            TextRenderer renderer = (TextRenderer) renderContext;
            renderer.getGraphicsState().setRotation(angle);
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

    private Node2 operand;

    public final Node2 getOperand() {
        return operand;
    }

    public final void setOperand(Node2 value) {
        operand = value;
    }
}
