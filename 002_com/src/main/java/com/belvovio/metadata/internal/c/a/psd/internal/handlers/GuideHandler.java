/*
 * Decodes a guide record: a 32-bit position, then a value whose width is chosen by isLong() on the
 * wrapping GuideObject. The decoded object replaces value[0], and the method always returns true.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.GuideObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class GuideHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        GuideObject guideObject = new GuideObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // The position is read first because the value bytes follow it directly.
        guideObject.setPosition(streamReader.readInt32());
        // The wide and narrow forms consume different amounts of the stream, so a wrong choice
        // here misaligns every later read.
        if (guideObject.isLong()) {
            guideObject.setValue(LongReader.read(streamReader).getValue());
        } else {
            guideObject.setValue(IntegerReader.read(streamReader).getValue());
        }

        value[0] = guideObject;
        return true;
    }
}
