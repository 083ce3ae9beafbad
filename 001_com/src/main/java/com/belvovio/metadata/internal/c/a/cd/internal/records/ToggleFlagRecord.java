/*
 * Holds one rectangle reference taken from the attribute node with id 38. execute resolves it
 * against the render context's graphics and adds it to that object, cast to GraphicsPath, with
 * false as the flag; write emits the reference and then the type byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 160.
 Applies the referenced rectangle to the current graphics path with the flag unset.
 */
public class ToggleFlagRecord extends Pcl6Command
{
    /**
     * The cast in write turns 160 into byte -96, keeping the bits.
     */
    public static final int recordType = 160;
    private Node2 objectRef;

    /** 
     Initializes a new instance of the {@link ToggleFlagRecord} class.
    */
    public ToggleFlagRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // Nothing is added until a reference has been processed or set.
        if (this.objectRef != null)
        {
            // The rectangle is copied here and again in the call below, so the path receives its
            // own copy.
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();
            ((GraphicsPath)renderContext.getGraphics()).addRectangle(
            	rect.copy(), 
            	false);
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
        this.writeAttribute(this.objectRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    @Override
    protected void processAttribute(Node2 node)
    {
        // Other ids are dropped, and the last node with id 38 is kept.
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
