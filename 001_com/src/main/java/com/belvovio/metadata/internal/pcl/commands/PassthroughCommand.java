/*
 * Defines a PCL6 command with opcode 191, the same value as the 0xBF byte that execute writes. It
 * ignores all attributes and expands to a fixed sequence of four operands that ends with itself.
 * On render it writes a line to the console and then passes control to the TextRenderer's
 * passthrough handling.
 */
package com.belvovio.metadata.internal.pcl.commands;

import com.belvovio.metadata.internal.lib.imaging.cad.internal.arrays.Console;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.model.PathOperand;
import com.belvovio.metadata.internal.operators.BeginObjectOperator;
import com.belvovio.metadata.internal.operators.EndMarkedOperator;
import com.belvovio.metadata.internal.c.a.cd.internal.records.NoOpRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.Node2;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.List;

/**
 * Passthrough command.
 */
public class PassthroughCommand extends Pcl6Command
{
    /**
     * Equals the single byte written by execute; getOperatorCode returns this value in base 16.
     */
    public static final int OPCODE = 191;

    /**
     * Each attribute that processAttributes takes from the holder is dropped here, so the command
     * keeps no attribute state.
     */
    @Override
    protected void processAttribute(Node2 attribute)
    {
    }

    @Override
    public IGenericList<PathOperand> getCommands()
    {
        // The order is fixed: end-marked operator, no-op record, begin-object operator, and this
        // command last.
        IGenericList<PathOperand> cmdList = new List<>();
        cmdList.addItem(new EndMarkedOperator());
        cmdList.addItem(new NoOpRecord());
        cmdList.addItem(new BeginObjectOperator());
        cmdList.addItem(this);
        return cmdList;
    }

    @Override
    public void render(RenderContext2 context)
    {
        // The context must be a TextRenderer; any other RenderContext2 makes the cast below throw
        // ClassCastException after this console line has been written.
        Console.getOut().writeLine("Passthrough command is executed!!!");
        ((TextRenderer)context).handlePassthrough();
    }

    @Override
    public String getOperatorCode()
    {
        return Pcl6Command.toHexString(OPCODE);
    }

    @Override
    public void execute(ByteWriter idc)
    {
        // Emits only the opcode byte, with no attribute data.
        idc.writeByte((byte)0xBF);
    }
}
