/*
 * Decodes a slice record into a SliceObject: a 32-bit field, two 16-bit fields, then one data
 * value. isLong() decides whether that value is read by LongReader or IntegerReader. The decoded
 * object replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.SliceObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class SliceHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        SliceObject sliceObject = new SliceObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // The header is eight bytes: four for the first field and two each for the next two.
        // Changing any width shifts where the data value is read.
        sliceObject.setFirst(streamReader.readInt32());
        sliceObject.setSecond(streamReader.readInt16());
        sliceObject.setThird(streamReader.readInt16());
        // This is the only variable-width part of the record, so it alone decides where the
        // following record starts.
        if (sliceObject.isLong()) {
            sliceObject.setData(LongReader.read(streamReader).getValue());
        } else {
            sliceObject.setData(IntegerReader.read(streamReader).getValue());
        }

        value[0] = sliceObject;
        return true;
    }
}
