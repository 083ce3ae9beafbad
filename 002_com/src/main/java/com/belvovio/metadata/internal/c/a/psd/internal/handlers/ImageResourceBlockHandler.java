/*
 * Decodes a record made of two signed 16-bit fields, kept as width and height, followed by one
 * data value. isExtended() on the wrapping ImageResourceObject decides whether that value is read
 * by LongReader or IntegerReader. The new object replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.ImageResourceObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ImageResourceBlockHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        ImageResourceObject imageObject = new ImageResourceObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // Width must be read before height; both come from consecutive 16-bit slots.
        imageObject.setWidth(streamReader.readInt16());
        imageObject.setHeight(streamReader.readInt16());
        // This branch is the only place where the record length varies, so it alone decides where
        // the following record starts.
        if (imageObject.isExtended()) {
            imageObject.setData(LongReader.read(streamReader).getValue());
        } else {
            imageObject.setData(IntegerReader.read(streamReader).getValue());
        }

        value[0] = imageObject;
        return true;
    }
}
