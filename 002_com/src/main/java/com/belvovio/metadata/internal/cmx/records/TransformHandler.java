/*
 * Fills a RectSpec with position, size, corner radius and rotation and adds it to the output as a
 * rectangle. read takes a style index and then the fields in sequence. readTag takes the index for
 * tag 1 or the fields for tag 2 and ignores other ids.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.RectSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxstyle.ObjectStyleReader;

/**
 * Reads rectangle specifications.
 */
public class TransformHandler extends ObjectStyleReader implements RecordCodec<RectSpec> {

    @Override
    public final void read(ReadContext context, RectSpec value) {
        // The style index is read first because the fields follow it in the stream; its returned
        // value is not kept on the spec.
        this.readStyleIndex(context);
        readRectSpecFields(context, value);
    }

    @Override
    public final void readTag(ReadContext context, RectSpec value, byte id, int index) {
        if (id == 1)
            this.readStyleIndex(context);
        else if (id == 2)
            readRectSpecFields(context, value);
    }

    @Override
    public final void store(ReadContext context, RectSpec value, int index) {
        context.getOutput().addRect(value);
    }

    /**
     * Five floats are read for x, y, width, height and radius, then one angle for rotation;
     * changing this order would misplace every later field.
     */
    private static void readRectSpecFields(ReadContext context, RectSpec value) {
        RecordReader reader = context.getReader();
        value.setX(reader.readFloat());
        value.setY(reader.readFloat());
        value.setWidth(reader.readFloat());
        value.setHeight(reader.readFloat());
        value.setRadius(reader.readFloat());
        value.setRotation(reader.readAngle());
    }
}
