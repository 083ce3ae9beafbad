/*
 * Reads a rectangle reference and a point reference from attribute nodes and, on execute, adds the
 * point together with the rectangle to the render context's graphics path, passing true as the
 * last argument. processAttribute fills the two fields by id, execute uses them, and write emits
 * them followed by the type byte, so the fields must be set first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 163.
 Adds the referenced point, within the referenced rectangle, to the current
 graphics path with the flag set.
 */
public class PointFlagRecord extends Pcl6Command
{
    /**
     * In write, 163 becomes byte -93.
     */
    public static final int recordType = 163;
    private Node2 objectRef;
    private Node2 pointRef;

    public PointFlagRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // Without both references, nothing is added.
        if (this.objectRef != null && this.pointRef != null)
        {
            // The rectangle is copied once here and again in the call. The graphics object must be
            // a GraphicsPath, or the cast throws ClassCastException.
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();
            float[] point = getPointValue(this.pointRef);
            ((GraphicsPath)renderContext.getGraphics()).addPoint(
            	rect.copy(),  
            	point[0], 
            	point[1], 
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
        this.writeAttribute(this.objectRef, byteWriter);
        this.writeAttribute(this.pointRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    // Keeps the attributes this record uses, chosen by attribute id.
    @Override
    protected void processAttribute(Node2 node)
    {
        // Other ids are ignored, and a second node with the same id replaces the first.
        if (node.getAttributeId() == 38)
        {
            this.objectRef = node;
        }
        else if (node.getAttributeId() == 40)
        {
            this.pointRef = node;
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


    public final Node2 getPointRef()     
    {
        return this.pointRef;
    }

    public final void setPointRef(Node2 value)     
    {
        this.pointRef = value;
    }
}
