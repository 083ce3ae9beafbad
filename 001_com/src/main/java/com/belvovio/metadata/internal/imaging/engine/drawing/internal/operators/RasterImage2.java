/*
 * Sets the raster operation in the renderer's graphics state from one integer attribute.
 * processAttribute keeps the node with attribute id 71, execute maps its integer value through
 * RasterOp.fromValue and stores the result, and write emits the attribute and then the opcode
 * byte.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.raster.RasterOp;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents RASTER IMAGE operator.
 *
 */
public class RasterImage2 extends Pcl6Command {
    public final static int opcode = 0x58;

    public RasterImage2() {
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        // The cast happens before the operand check, so a context that is not a TextRenderer
        // throws even when there is nothing to apply.
        TextRenderer renderer = (TextRenderer) renderContext;
        if (operand != null) {
            int indexed = getIntValue(operand);
            // The integer is passed to RasterOp.fromValue as read, with no range check in this
            // method.
            renderer.getGraphicsState().setRasterOp(RasterOp.fromValue(indexed));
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
    protected void processAttribute(Node2 attr) {
        // Only attribute id 71 is kept, and a later one overwrites an earlier one.
        if (attr.getAttributeId() == 71)
            operand = attr;
    }

    private Node2 operand;

    public final Node2 getOperand() {
        return operand;
    }

    public final void setOperand(Node2 value) {
        operand = value;
    }
}
