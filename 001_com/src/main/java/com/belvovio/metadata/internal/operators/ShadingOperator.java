/*
 * Keeps a shading attribute, the node with id 27, only so it can be written back out. execute
 * leaves the render context untouched, so the operand matters only to writeTo and the accessors.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// shading operator command
/// </summary>
public class ShadingOperator extends Pcl6Command {

    public ShadingOperator() {
    }

    public static final int OPERATOR_CODE = 0x7B;

    /**
     * No rendering effect: this method never reads the captured operand, so running this command
     * leaves the graphics state unchanged.
     */
    @Override
    public void execute(RenderContext2 output) {
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        // The attribute precedes the operator byte, the layout the other commands use as well.
        writeAttribute(shadingOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Any other attribute id is dropped; a later id-27 node replaces an earlier one.
        if (anAttribute.getAttributeId() == 27) {
            shadingOperand = anAttribute;
        }
    }

    /**
     * gets shading operand
     * @return shading operand
     */
    public final Node2 getShadingOperand() {
        return shadingOperand;
    }

    /**
     * sets shading operand
     * @param value shading operand
     */
    public final void setShadingOperand(Node2 value) {
        shadingOperand = value;
    }

    /**
     * Field for the {@link #getShadingOperand()} field
     */
    private Node2 shadingOperand;

}
