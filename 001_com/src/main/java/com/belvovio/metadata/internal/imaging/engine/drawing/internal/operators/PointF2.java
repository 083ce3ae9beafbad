/*
 * Sets or clears the dash style in the renderer's graphics state. processAttribute keeps nodes
 * with ids 46, 39 and 50 as the dashes, tag and reset operands. execute builds a DashStyle from
 * the dash array or clears the style, and write emits the three operands in that order before the
 * opcode byte.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.DashStyle;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents dash pattern in PCL 6
 *
 */
public class PointF2 extends Pcl6Command {
    public final static int opcode = 0x70;

    /**
     * Processes the attribute.
     */
    @Override
    protected void processAttribute(Node2 node) {
        // Other ids are ignored, and a repeated id replaces the earlier node.
        if (node.getAttributeId() == 46)
            dashesOperand = node;
        if (node.getAttributeId() == 39)
            tagOperand = node;
        if (node.getAttributeId() == 50)
            resetOperand = node;
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        // If neither dashes nor reset was captured, the graphics state is left as it is, though
        // the context is still cast to TextRenderer.
        TextRenderer renderer = (TextRenderer) renderContext;
        /*SET DASHES*/
        if (dashesOperand != null) {
            // A dash array takes precedence, so the reset operand is ignored when both were
            // supplied.
            float[] dashes = getFloatArray(dashesOperand);
            DashStyle style = new DashStyle(dashes);
            // The tag is applied only together with a dash array, so a tag without dashes has no
            // effect.
            if (tagOperand != null)
                style.setTag(getIntValue(tagOperand));
            renderer.getGraphicsState().setDashStyle(style);

            /*RESET*/
        } else if (resetOperand != null) {
            // Clearing stores null as the dash style, and the cast selects which setDashStyle
            // overload receives the null argument.
            renderer.getGraphicsState().setDashStyle((DashStyle) null);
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
        writeAttribute(dashesOperand, writer);
        writeAttribute(tagOperand, writer);
        writeAttribute(resetOperand, writer);
        writer.writeByte((byte) opcode);
    }

    /**
     * Dash style array
     */
    private Node2 dashesOperand;

    public final Node2 getDashesOperand() {
        return dashesOperand;
    }

    public final void setDashesOperand(Node2 value) {
        dashesOperand = value;
    }

    /**
     * Optional dash style tag
     */
    private Node2 tagOperand;

    public final Node2 getTagOperand() {
        return tagOperand;
    }

    public final void setTagOperand(Node2 value) {
        tagOperand = value;
    }

    /**
     * Style reset flag
     */
    private Node2 resetOperand;

    public final Node2 getResetOperand() {
        return resetOperand;
    }

    public final void setResetOperand(Node2 value) {
        resetOperand = value;
    }
}
