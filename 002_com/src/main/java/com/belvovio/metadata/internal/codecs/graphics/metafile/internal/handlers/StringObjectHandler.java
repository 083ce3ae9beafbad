/*
 * Parses a segment record. An int read from the stream is set as the size. That many values are
 * then read as a sized sequence, by SecondaryValueReader when isWide() holds or by
 * PrimaryValueReader otherwise, and the wrapped result is stored on the Segment that replaces
 * item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.Segment;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SecondaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class StringObjectHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        Segment ret = new Segment(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The int read here is set before getSize() is handed to the sized reader below, so it
        // must stay the first read from the stream.
        ret.setSize(reader.readInt());
        if (ret.isWide()) {
            ret.setValue(SystemArray.wrap(SecondaryValueReader.readSized(ret.getSize(), reader)));
        } else {
            ret.setValue(SystemArray.wrap(PrimaryValueReader.readSized(ret.getSize(), reader)));
        }

        item[0] = ret;
        return true;
    }
}
