/*
 * Decodes a counted list of integers into a PatternObject, which replaces the caller's object in
 * value[0]. A 32-bit count is read first. Then isLong() on the new object decides whether the
 * items are read by LongReader or by IntegerReader, and SystemArray wraps the result. The method
 * always returns true, so a short or bad stream can only surface as an exception from the readers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PatternObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ChannelDataHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        PatternObject patternObject = new PatternObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);

        // The count is stored before the branch because getCount() supplies the number of items
        // for both read paths; reordering these lines would size the item read from a stale value.
        patternObject.setCount(streamReader.readInt32());
        // The choice changes how many bytes each item takes, so it decides where the next record
        // in the stream begins.
        if (patternObject.isLong()) {
            patternObject.setItems(SystemArray.wrap(LongReader.read(patternObject.getCount(), streamReader)));
        } else {
            patternObject.setItems(SystemArray.wrap(IntegerReader.read(patternObject.getCount(), streamReader)));
        }

        value[0] = patternObject;
        return true;
    }
}
