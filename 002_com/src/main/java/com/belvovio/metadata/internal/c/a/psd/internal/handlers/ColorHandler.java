/*
 * Wraps the caller's object as a ColorObject, fills its value with one integer read through
 * IntegerReader, and puts the new object back into value[0] so the caller sees the decoded record.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.ColorObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ColorHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        ColorObject colorObject = new ColorObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // Only the unwrapped value from the reader is kept. This is the only read the handler
        // makes, so any further bytes of the record stay in the stream for the caller.
        colorObject.setValue(IntegerReader.read(streamReader).getValue());

        value[0] = colorObject;
        return true;
    }
}
