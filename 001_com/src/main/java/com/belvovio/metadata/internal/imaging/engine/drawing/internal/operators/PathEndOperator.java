package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents PATH_END operator
 *
 */
public class PathEndOperator extends Pcl6Command {
    public final static int opcode = 0x57;

    /**
     * The operator carries no state, so every instance writes and executes the same way.
     */
    public PathEndOperator() {
    }

    /**
     * Processes the attribute. This operator has no attributes.
     */
    @Override
    protected void processAttribute(Node2 node) {

    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        TextRenderer renderer = (TextRenderer) renderContext;
        // No operand is consulted; finishing the path depends entirely on the renderer's current
        // path state.
        renderer.endPath();
    }

    /**
     * Gets the operator name.
     */
    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * Writes the operator
     */
    @Override
    public void write(ByteWriter writer) {
        // Only the opcode byte is emitted because processAttribute never stores anything to write.
        writer.writeByte((byte) opcode);
    }
}
