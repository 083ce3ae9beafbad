/*
 * Stores a rectangle reference and two point references taken from attribute nodes, and draws them
 * as an arc on the render context's graphics path. processAttribute files the nodes into three
 * fields, execute reads those fields, and write emits them again followed by the record type byte.
 * The fields are the only state and are also reachable through the accessors, so they must be
 * filled before execute draws anything.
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
 Record 158.
 Adds an arc, bounded by the referenced rectangle and running from the start
 point to the end point, with the direction flag unset.
 */
public class ArcRecord extends Pcl6Command
{
    /**
     * 158 is outside the byte range, so the cast in write yields -98 with the same bit pattern.
     */
    public static final int recordType = 158;
    private Node2 objectRef;
    private Node2 startRef;
    private Node2 endRef;

    /** 
     Initializes a new instance of the {@link ArcRecord} class.
    */
    public ArcRecord()
    {
    }

    @Override
    public void execute(RenderContext2 renderContext)
    {
        // If any reference is still null, the record draws nothing and raises no error.
        if (this.objectRef != null && this.startRef != null && this.endRef != null)
        {
            // The rectangle is copied here and again for addArc, so the path gets a copy rather
            // than the resolved object.
            RectangleF2 rect = resolveRectangle(getRectangleValue(this.objectRef), renderContext.getGraphics()).copy();

    		// Only indices 0 and 1 of each point array are read, as x and y.
    		float[] startPoint = getPointValue(this.startRef);
            float[] endPoint = getPointValue(this.endRef);
            
    		((GraphicsPath)renderContext.getGraphics()).addArc(
    			rect.copy(),  
    			new FloatPoint(startPoint[0], startPoint[1]),
    			new FloatPoint(endPoint[0], endPoint[1]),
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
        // The order is rectangle, start, end, then the type byte.
        this.writeAttribute(this.objectRef, byteWriter);
        this.writeAttribute(this.startRef, byteWriter);
        this.writeAttribute(this.endRef, byteWriter);
        byteWriter.writeByte((byte)recordType);
    }

    // Keeps the attributes this record uses, chosen by attribute id.
    @Override
    protected void processAttribute(Node2 node)
    {
        // Ids not matched below are ignored, and a repeated id replaces the node kept earlier.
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
