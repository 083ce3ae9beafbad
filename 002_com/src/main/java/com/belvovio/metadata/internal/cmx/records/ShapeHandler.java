/*
 * Fills a GroupSpec with source and target bounds, a transform, a format value and images looked
 * up in the image table, then adds it to the output as a group. read takes a style index and then
 * those fields, while readTag takes one of the two per id and ignores others. The image list is
 * resolved through the context's object table at read time.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.GroupSpec;
import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.cmxstyle.ObjectStyleReader;
import com.belvovio.metadata.internal.lib.drawing.imaging.system.collections.Generic.ObjectList;

/**
 * Reads group specifications.
 */
public class ShapeHandler extends ObjectStyleReader implements RecordCodec<GroupSpec> {

    @Override
    public final void read(ReadContext context, GroupSpec value) {
        // The style index is read first, ahead of the fields, and its returned value is not kept
        // on the spec.
        this.readStyleIndex(context);
        readShapeFields(context, value);
    }

    @Override
    public final void readTag(ReadContext context, GroupSpec value, byte id, int index) {
        if (id == 1)
            this.readStyleIndex(context);
        else if (id == 2)
            readShapeFields(context, value);
    }

    @Override
    public final void store(ReadContext context, GroupSpec value, int index) {
        context.getOutput().addGroup(value );
    }

    private static void readShapeFields(ReadContext context, GroupSpec value) {
        RecordReader reader = context.getReader();
        value.setSourceBounds(reader.readRectangle());
        value.setTargetBounds(reader.readRectangle());
        value.setTransform(reader.readTransform());
        value.setFormat(reader.readUInt16());

        // The 16-bit index selects an entry of the image table; a null entry leaves the spec's
        // images as they were.
        int index = reader.readUInt16();
        ObjectList list = (ObjectList) context.getObjects().getImageTable().getItem(index);

        // toArray is given an empty ImageSpec array as the element type, and the cast expects
        // every entry to be an ImageSpec.
        if (list != null)
            value.setImages(
                    (ImageSpec[]) list
                            .toArray(new ImageSpec[0]));
    }
}
