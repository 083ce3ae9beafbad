/*
 * Handles an operator without attributes. Rendering calls initialize on the context's font loader,
 * and serialization writes only the byte 0x51.
 */
package com.belvovio.metadata.internal.formats.printer.pcl.internal.text;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl2.SoftFontLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class SaveState extends Pcl6Command {
    public static final int opcode = 0x51;

    @Override
    public void execute(RenderContext2 context) {
        // The cast requires the context's font loader to be a SoftFontLoader. Any other loader
        // makes this line throw ClassCastException.
        SoftFontLoader loader = (SoftFontLoader) context.getFontLoader();
        loader.initialize();
    }

    @Override
    public String getName() {
        return toHexString(opcode);
    }

    @Override
    public void execute(ByteWriter byteWriter) {
        byteWriter.writeByte((byte) opcode);
    }

    @Override
    protected void processAttribute(com.belvovio.metadata.internal.formats.printer.pcl.internal.nodes.Node2 attr) {
    }
}
