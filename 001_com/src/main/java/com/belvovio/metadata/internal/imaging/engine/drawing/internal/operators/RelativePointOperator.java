/*
 * Moves the text renderer's current position by an offset given as a point attribute.
 * processAttribute keeps the node with attribute id 48, execute reads it as an x,y pair and passes
 * both with the flag set to true, and write emits the attribute before the opcode byte. It shares
 * attribute id 48 with AbsolutePointOperator and differs from it in opcode and in that flag.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents RELATIVE POINT operator
 *
 */
public class RelativePointOperator extends Pcl6Command {
    public final static int opcode = 0x6B;

    public RelativePointOperator() {
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        // Both casts run before the operand check, so the context must be a TextRenderer and its
        // frame a BitmapFrame even when no point is applied.
        TextRenderer renderer = (TextRenderer) renderContext;
        BitmapFrame frame = (BitmapFrame) renderContext.getFrame();
        if (operand != null) {
            float[] values = getPointValue(operand);
            renderer.setCurrentX(values[0], true);
            renderer.setCurrentY(values[1], true);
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
        // Other ids are dropped, and a repeated id-48 node replaces the earlier one.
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
