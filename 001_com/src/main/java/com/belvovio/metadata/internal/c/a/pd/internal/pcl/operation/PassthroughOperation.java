/*
 * Represents the single-byte PCL6 operation with code 0xBF, which takes no attributes. When
 * expanded through getCommands it is preceded by a reset, a path close and a no-op, in that order,
 * and applying it asks the composer canvas to run its passthrough handling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation;

import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.NoOpOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ResetOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ClosePathSegment;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PassthroughOperation extends AttributeOperation {

    /**
     * The same value appears as a literal in getName and write.
     */
    public static final int PASSTHROUGH_CODE = 0xBF;

    /**
     * Any attributes handed in are ignored.
     */
    @Override
    protected void execute(final Attribute2 attr) {
    }

    @Override
    public List<Element2> getCommands() {
        // Yields four elements: reset, close path, no-op, and then this operation last.
        final List<Element2> commands = new ArrayList<Element2>();
        commands.add(new ResetOperation());
        commands.add(new ClosePathSegment());
        commands.add(new NoOpOperation());
        commands.add(this);
        return commands;
    }

    @Override
    public void apply(final ComposerContext context) {
        System.out.println("Passthrough command is executed!!!");
        // The context must really be a ComposerCanvas, or this cast throws ClassCastException.
        final ComposerCanvas canvas = (ComposerCanvas) context;
        canvas.executePassthrough();
    }

    @Override
    public String getName() {
        // Returns "bf", since toHex gives lower-case hex.
        return toHex(0xBF);
    }

    @Override
    public void write(final DataOutput output) throws IOException {
        // Only the operation byte is written, with no attribute data before it.
        output.writeByte(0xBF);
    }

}
