/*
 * Keeps one rectangle reference from the attribute node with id 38. On execute it resolves that
 * reference against the render context's graphics and adds the rectangle to that graphics path
 * with true as the flag. write re-emits the reference before the record type byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 161.
 Applies the referenced rectangle to the current graphics path with the flag set.
 */
public class SetFlagRecord extends Pcl6Command
{
    /**
     * 161 is written as byte -95.
     */
    public static final int recordType = 161;
    private Node2 objectRef;

    public SetFlagRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // With no reference, execute does nothing.
        if (this.objectRef != null)
        {
            // The rectangle is resolved, then copied, and copied again for addRectangle.
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();
            ((GraphicsPath)renderContext.getGraphics()).addRectangle(
            	rect.copy(), 
            	true);
        }
    }

    @Override
    public String getName()
    {
        return toHexString(recordType);
    }

    @Override
    public void write(ByteWriter byteWriter)
    {
        // A null field is still passed to writeAttribute.
        this.writeAttribute(this.objectRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    @Override
    protected void processAttribute(Node2 node)
    {
        // Any other id is ignored, and a repeated 38 replaces the earlier node.
        if (node.getAttributeId() == 38)
        {
            this.objectRef = node;
        }
    }

    public final Node2 getObjectRef()     
    {
        return this.objectRef;
    }

    public final void setObjectRef(Node2 value)     
    {
        this.objectRef = value;
    }

}
