/*
 * Reads EMF+ records from a RecordBlock's bytes: a leading 32-bit signature is checked, and on a
 * match RecordReader parses the rest of the stream into a RecordCollector, whose actions are
 * returned. Any other signature gives null instead of a list.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.blocks.RecordBlock;
import com.belvovio.metadata.internal.mime.internal.emfplus.RecordReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collecting.RecordCollector;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.RecordAction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.readers.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.MemoryStream;

import java.util.List;

public class RecordListReader {

    public static List<RecordAction> readRecords(RecordBlock entry) {
        MemoryStream stream = new MemoryStream(entry.getData());
        // Reading the signature consumes the first 4 bytes, so RecordReader starts right after it
        // on the same stream.
        int signature = new StreamReader(stream).readInt32();
        // "EMF+" signature read as a little-endian integer
        if (signature == 726027589) {
            RecordCollector collector = new RecordCollector();
            new RecordReader(collector, stream).readRecords(entry.getOffset());
            return collector.getRecords();
        }
        return null;
    }
}
