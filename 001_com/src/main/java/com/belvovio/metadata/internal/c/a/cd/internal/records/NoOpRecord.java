/*
 * Ignores all attributes and, when asked for its commands, builds a fresh list holding one
 * PolygonMode operand with mode 0; write emits only the record type byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.records;

import com.belvovio.metadata.internal.attributes.internal.fields.PolygonMode;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.operands.PathOperand;
import com.belvovio.metadata.internal.ported.engine.drawing.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.ported.engine.drawing.system.collections.Generic.List;

/**
 Record 133.
 Takes no attributes and supplies a single polygon mode operand set to 0.
 */
public class NoOpRecord extends Pcl6Command
{
    /**
     * After the cast in write this is written as byte -123, the same bits as 133.
     */
    public static final int recordType = 133;

    /** 
     Initializes a new instance of the {@link NoOpRecord} class.
    */
    public NoOpRecord()
    {
    }

    /**
     * The body is empty, so every attribute node is dropped.
     */
    @Override
    protected void processAttribute(Node2 node)
    {
    }

    @Override
    public IGenericList<PathOperand> getCommands()
    {
        // A new list is built on each call, so callers never share one.
        IGenericList list = new List();

        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setMode(0);
        list.addItem(polygonMode);

        return list;
    }

    @Override
    public String getName()
    {
        return toHexString(recordType);
    }

    @Override
    public void write(ByteWriter byteWriter)
    {
        // No attribute bytes come before the type byte.
        byteWriter.writeByte((byte)recordType);
    }
}
