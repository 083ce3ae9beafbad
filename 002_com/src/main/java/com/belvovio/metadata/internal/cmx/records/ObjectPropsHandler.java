/*
 * Collects object properties from tagged records only and registers them in the context's object
 * table rather than the output. read always throws NotSupportedException2, so these records must
 * come through readTag. There, tag 1 carries a style index and tag 2 a transform.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.objects.ObjectProperties;
import com.belvovio.metadata.internal.c.a.i.internal.cmxstyle.ObjectStyleReader;

/**
 * Reads object property records.
 */
public class ObjectPropsHandler extends ObjectStyleReader implements RecordCodec<ObjectProperties> {

    @Override
    public final void read(ReadContext context, ObjectProperties value) {
        throw new NotSupportedException2();
    }

    @Override
    public final void readTag(ReadContext context, ObjectProperties value, byte id, int index) {
        // The style index returned here is not stored on the properties; ids other than 1 and 2
        // are ignored.
        if (id == 1)
            this.readStyleIndex(context);
        else if (id == 2)
            value.setTransform(context.getReader().readTransform());
    }

    @Override
    public final void store(ReadContext context, ObjectProperties value, int index) {
        // Unlike most handlers here, this result goes to the object table instead of the output.
        context.getObjects().addProperties(value);
    }
}
