/*
 * Takes a rectangle reference and a point reference from attribute nodes and, on execute, appends
 * the point with that rectangle to the render context's graphics path, with false as the final
 * argument. The two fields are filled by processAttribute or the setters, read by execute, and
 * written back by write ahead of the record type byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 162.
 Adds the referenced point, within the referenced rectangle, to the current
 graphics path with the flag unset.
 */
public class PointRecord extends Pcl6Command
{
    /**
     * Cast to a byte in write, this gives -94 with the same bit pattern.
     */
    public static final int recordType = 162;
    private Node2 objectRef;
    private Node2 pointRef;

    public PointRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // A null reference leaves the path untouched.
        if (this.objectRef != null && this.pointRef != null)
        {
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();
            // Only elements 0 and 1 of the point array are used, as x and y.
            float[] point = getPointValue(this.pointRef);
            ((GraphicsPath)renderContext.getGraphics()).addPoint(
            	rect.copy(), 
            	point[0], 
            	point[1], 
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
        // The rectangle goes first, the point second and the type byte last.
        this.writeAttribute(this.objectRef, byteWriter);
        this.writeAttribute(this.pointRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    // Keeps the attributes this record uses, chosen by attribute id.
    @Override
    protected void processAttribute(Node2 node)
    {
        // Ids other than these two are skipped, and repeats overwrite.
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
