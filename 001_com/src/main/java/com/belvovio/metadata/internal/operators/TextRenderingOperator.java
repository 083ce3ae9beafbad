/*
 * Turns a rendering-mode attribute (id 28) into a ResetFlag path operand rather than changing
 * renderer state. It overrides getCommands instead of execute, so callers apply the returned list
 * themselves. writeTo serializes the captured attribute followed by the operator byte.
 */
package com.belvovio.metadata.internal.operators;

import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.api.imaging.internal.paths.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ResetFlag;
import com.belvovio.metadata.internal.core.api.imaging.internal.attributes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

/// <summary>
/// text rendering operator command
/// </summary>
public class TextRenderingOperator extends Pcl6Command {
    public TextRenderingOperator() {
    }

    public static final int OPERATOR_CODE = 0x7C;

    @Override
    public IGenericList<PathOperand> getCommands() {
        // With no operand captured this returns null rather than an empty list, so callers must
        // check for null.
        if (renderingModeOperand != null) {
            int value = getIntValue(renderingModeOperand);
            ResetFlag resetFlag = new ResetFlag();
            // Mode 1 gives flag value 0, and any other mode (0, 2, 3 and so on) gives 1, so only
            // the value 1 is treated differently.
            if (value == 1) {
                resetFlag.setValue(0);
            } else {
                resetFlag.setValue(1);
            }
            // Each call builds a new single-element list, so repeated calls never share a list.
            IGenericList<PathOperand> commands = new List<PathOperand>();
            commands.addItem(resetFlag);
            return commands;
        }
        return null;
    }

    @Override
    public String getName() {
        return toHexString(OPERATOR_CODE);
    }

    @Override
    public void writeTo(ByteWriter streamWriter) {
        writeAttribute(renderingModeOperand, streamWriter);
        streamWriter.writeByte((byte) OPERATOR_CODE);
    }

    @Override
    protected void processAttribute(Node2 anAttribute) {
        // Only id 28 is kept; a later id-28 node replaces an earlier one.
        if (anAttribute.getAttributeId() == 28) {
            renderingModeOperand = anAttribute;
        }
    }

    /**
     * gets rendering mode operand
     * @return rendering mode operand
     */
    public final Node2 getRenderingModeOperand() {
        return renderingModeOperand;
    }

    /**
     * sets rendering mode operand
     * @param value rendering mode operand
     */
    public final void setRenderingModeOperand(Node2 value) {
        renderingModeOperand = value;
    }

    /**
     * Field for the {@link #getRenderingModeOperand()} field
     */
    private Node2 renderingModeOperand;

}
