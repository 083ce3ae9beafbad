/*
 * Reads an ArcSpec's parameter array and value, then stores it under its object index. The plain
 * read takes 5 parameters while condition 1 of readConditional takes 9, so the two paths parse
 * different layouts; other conditions read nothing.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;

public class SpecsRecordCodec extends RecordReader implements RecordCodec<ArcSpec> {
    @Override
    public final void read(ReadContext readContext, ArcSpec specs) {
        specs.setParameters(readObjectArray(readContext, 5));
        specs.setValue(readContext.getReader().readValue());
    }

    @Override
    public final void readConditional(ReadContext readContext, ArcSpec specs, byte objCondition, int bodySize) {
        if (objCondition == 1) {
            specs.setParameters(readObjectArray(readContext, 9));
            specs.setValue(readContext.getReader().readValue());
        }
    }

    @Override
    public final void dispatch(ReadContext readContext, ArcSpec specs, int objIndex) {
        // The key is the low 16 bits of objIndex taken unsigned, so 0x1FFFF becomes 65535.
        readContext.getObjects().getSpecs().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), specs);
    }
}
