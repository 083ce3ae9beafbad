/*
 * Decodes a PatternInfoObject: a 32-bit index, a 32-bit size, then getCount() items. The items are
 * read by LongReader when isLong() holds and by IntegerReader otherwise, and SystemArray wraps
 * them. The new object replaces value[0], and the method always returns true.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PatternInfoObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class PatternHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        PatternInfoObject patternInfoObject = new PatternInfoObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // Index and size come first in this fixed order, so items always start eight bytes into
        // the record.
        patternInfoObject.setIndex(streamReader.readInt32());
        patternInfoObject.setSize(streamReader.readInt32());
        // The test decides the width of every item, and so how far the whole item list extends in
        // the stream.
        if (patternInfoObject.isLong()) {
            patternInfoObject.setItems(SystemArray.wrap(LongReader.read(patternInfoObject.getCount(), streamReader)));
        } else {
            patternInfoObject.setItems(SystemArray.wrap(IntegerReader.read(patternInfoObject.getCount(), streamReader)));
        }

        value[0] = patternInfoObject;
        return true;
    }
}
