/*
 * Gathers a rectangle reference and start and end point references from attribute nodes and, on
 * execute, adds an arc to the render context's graphics path with true as the last addArc
 * argument. processAttribute files the nodes into three fields by id, execute reads them, and
 * write serialises them ahead of the record type byte. These fields, exposed through the
 * accessors, are the only state, so they must be filled before execute has any effect.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 159.
 Adds an arc, bounded by the referenced rectangle and running from the start
 point to the end point, with the direction flag set.
 */
public class ClockwiseArcRecord extends Pcl6Command
{
    /**
     * In write the cast turns 159 into byte -97, with the bit pattern unchanged.
     */
    public static final int recordType = 159;
    private Node2 objectRef;
    private Node2 startRef;
    private Node2 endRef;

    /** 
     Initializes a new instance of the {@link ClockwiseArcRecord} class.
    */
    public ClockwiseArcRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // A missing reference makes execute a silent no-op.
        if (this.objectRef != null && this.startRef != null && this.endRef != null)
        {
            // The rectangle is resolved against the same graphics object the arc is added to. That
            // object must be a GraphicsPath, or the cast below throws ClassCastException.
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();
            // Each point array is read at indices 0 and 1 only.
            float[] startPoint = getPointValue(this.startRef);
            float[] endPoint = getPointValue(this.endRef);
    		((GraphicsPath)renderContext.getGraphics()).addArc(
    			rect.copy(),  
    			new FloatPoint(startPoint[0], startPoint[1]),
    			new FloatPoint(endPoint[0], endPoint[1]),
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
        // Fields are written as rectangle, start, end, with the type byte last.
        this.writeAttribute(this.objectRef, byteWriter);
        this.writeAttribute(this.startRef, byteWriter);
        this.writeAttribute(this.endRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    // Keeps the attributes this record uses, chosen by attribute id.
    @Override
    protected void processAttribute(Node2 node)
    {
        // Unknown ids fall through, and the last node seen for an id wins.
        if (node.getAttributeId() == 38)
        {
            this.objectRef = node;
        }
        else if (node.getAttributeId() == 51)
        {
            this.startRef = node;
        }
        else if (node.getAttributeId() == 41)
        {
            this.endRef = node;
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


    public final Node2 getStartRef()     
    {
        return this.startRef;
    }

    public final void setStartRef(Node2 value)     
    {
        this.startRef = value;
    }


    public final Node2 getEndRef()     
    {
        return this.endRef;
    }

    public final void setEndRef(Node2 value)     
    {
        this.endRef = value;
    }
}
