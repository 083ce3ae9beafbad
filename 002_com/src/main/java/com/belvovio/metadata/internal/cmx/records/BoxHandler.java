/*
 * Fills a TransformSpec from the record reader and passes it on to the output. read takes a style
 * index and then all the box fields in one fixed sequence. readTag takes only the group that its
 * tag id selects, so a tagged record can deliver the index and the fields as separate parts. store
 * runs after reading and hands the finished spec to the output through addTransform.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.TransformSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxstyle.ObjectStyleReader;

/**
 * Reads transform specifications.
 */
public class BoxHandler extends ObjectStyleReader implements RecordCodec<TransformSpec> {

    @Override
    public final void read(ReadContext context, TransformSpec value) {
        // The style index is read ahead of the box fields because both come from the same reader
        // in sequence; the returned index is not kept on the spec.
        this.readStyleIndex(context);
        readBoxFields(context, value);
    }

    @Override
    public final void readTag(ReadContext context, TransformSpec value, byte id, int index) {
        // Tag 1 carries only the style index and tag 2 only the box fields; any other id leaves
        // the spec unchanged.
        if (id == 1)
            this.readStyleIndex(context);
        else if (id == 2)
            readBoxFields(context, value);
    }

    @Override
    public final void store(ReadContext context, TransformSpec value, int index) {
        context.getOutput().addTransform( value );
    }

    /**
     * Reads eight values in stream order: four floats for position and size, three angles, then
     * one byte for the closed flag.
     */
    private static void readBoxFields(ReadContext context, TransformSpec value) {
        RecordReader reader = context.getReader();
        value.setX(reader.readFloat());
        value.setY(reader.readFloat());
        value.setWidth(reader.readFloat());
        value.setHeight(reader.readFloat());
        value.setRotation(reader.readAngle());
        value.setStartAngle(reader.readAngle());
        value.setEndAngle(reader.readAngle());
        // Masking with 0xff turns the signed byte into 0 to 255, so any nonzero byte, including
        // 0x80, marks the shape closed.
        value.setClosed((reader.readByte() & 0xff) != 0);
    }
}
