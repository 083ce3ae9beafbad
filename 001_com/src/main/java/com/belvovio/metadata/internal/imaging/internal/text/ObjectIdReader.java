/*
 * Reads one 32-bit mode value into a ModeRecord and also stores it on the context's shared
 * resources, so the value is kept beyond this item. Other item types are ignored without reading.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;

public class ObjectIdReader extends RecordReader {


    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        ModeRecord extDetails = ValueConverter.<ModeRecord>tryCast(resourceItem, ModeRecord.class);
        if (extDetails == null) return;
        extDetails.setMode(reader.readInt32());
        context.getResources().setMode(extDetails.getMode());
    }
}
