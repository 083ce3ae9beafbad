/*
 * Reads an ImageRecord with its image and mask locations, bounds or size and a transform, and adds
 * it to the output. read takes the image fields and then the transform, while readTag takes one
 * group per id and rejects unknown ids. The compact-format branch reads no bounds from the record.
 * It copies width and height from the bounds held in the object table instead, so those bounds
 * must be set before such a record is read.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteFormatter;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.codecs.RecordHandlerBase;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.objects.ImageRecord;

/**
 * Reads image records.
 */
public class ImageHandler extends RecordHandlerBase implements RecordCodec<ImageRecord> {

    @Override
    public final void read(ReadContext context, ImageRecord value) {
        readImageFields(context, value);
        value.setTransform(context.getReader().readTransform());
    }

    @Override
    public final void readTag(ReadContext context, ImageRecord value, byte id, int index) {
        // Id 3 carries nothing that is read here. Any id outside 1 to 4 throws
        // NotSupportedException2 with the id formatted by ByteFormatter, which stops the read.
        switch (id) {
            case 1: {
                readImageFields(context, value);
                break;
            }
            case 2:
                value.setTransform(context.getReader().readTransform());
                break;
            case 3:
                break;
            // Tag 4 overwrites width and height with two floats, so when it comes after tag 1 it
            // replaces the size set there.
            case 4:
                readImageSize(context, value);
                break;
            default:
                throw new NotSupportedException2(ByteFormatter.format(id));
        }
    }

    @Override
    public final void store(ReadContext context, ImageRecord value, int index) {
        context.getOutput().addImageRecord(value );
    }

    private static void readImageFields(ReadContext context, ImageRecord image) {
        RecordReader reader = context.getReader();
        image.setImageIndex(reader.readUInt16());
        image.setImageOffset(reader.readUInt32());

        // In compact format, 8 bytes are skipped from the current position (origin 1) and no
        // rectangle is read from the record.
        if (reader.isCompactFormat()) {
            context.getStream().seek(8L, 1);

            RectangleF size = context.getObjects().getBounds();
            image.setWidth(size.getWidth());
            image.setHeight(size.getHeight());
        } else
            image.setBounds(reader.readRectangle());

        // Both formats then skip 4 bytes, so the mask index and offset are always read after that
        // gap.
        context.getStream().seek(4L, 1);
        image.setMaskIndex(reader.readUInt16());
        image.setMaskOffset(reader.readUInt32());
    }

    private static void readImageSize(ReadContext context, ImageRecord image) {
        RecordReader reader = context.getReader();
        image.setWidth(reader.readFloat());
        image.setHeight(reader.readFloat());
    }
}
