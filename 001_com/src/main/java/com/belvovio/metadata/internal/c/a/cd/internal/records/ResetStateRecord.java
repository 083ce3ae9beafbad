/*
 * Takes no attributes. On execute it resets the render context's graphics object, viewed as a
 * GraphicsPath, and write emits only the record type byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.GraphicsPath;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 Record 134.
 Takes no attributes and resets the current graphics path when executed.
 */
public class ResetStateRecord extends Pcl6Command
{
    /**
     * This is written as byte -122 after the cast.
     */
    public static final int recordType = 134;

    /** 
     Initializes a new instance of the {@link ResetStateRecord} class.
    */
	public ResetStateRecord()
    {
    }

    /**
     * The body is empty, so any attribute node is ignored.
     */
    @Override
    protected void processAttribute(Node2 node)
    {
    }

    /**
     * This runs unconditionally because there are no fields to check, but the cast throws
     * ClassCastException if the graphics object is not a GraphicsPath.
     */
    @Override
    public void execute(RenderContext2 renderContext)
    {
        ((GraphicsPath)renderContext.getGraphics()).reset();
    }

    @Override
    public String getName()
    {
        return toHexString(recordType);
    }

    @Override
    public void write(ByteWriter byteWriter)
    {
        byteWriter.writeByte((byte)recordType);
    }
}
