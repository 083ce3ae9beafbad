/*
 * Parses a content-stream record by reading one value with PrimaryValueReader directly from the
 * stream and storing its unwrapped value as the content of a ContentStream built from the incoming
 * item.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ContentHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        ContentStream result = new ContentStream(item[0]);
        result.setContent(PrimaryValueReader.read(new BinaryReader(stream)).getValue());
        // The caller's one-slot array is the output: the new record replaces the item passed in,
        // and the method always returns true.
        item[0] = result;
        return true;
    }
}
