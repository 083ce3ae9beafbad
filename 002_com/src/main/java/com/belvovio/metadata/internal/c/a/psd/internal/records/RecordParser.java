/*
 * Parses the EMF+ records held in an AngleRange's bytes into a list of PsdObject. A StreamReader
 * first checks the leading int and returns null when it does not match. An EmfPlusRecordReader
 * then reads the same ByteStream into a RecordCollector, whose list is returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.file.formats.psd.internal.blocks.AngleRange;
import com.belvovio.metadata.internal.file.formats.psd.internal.readers.EmfPlusRecordReader;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.file.formats.psd.internal.collectors.RecordCollector;
import com.belvovio.metadata.internal.file.formats.psd.system.io.ByteStream;

import java.util.List;

public class RecordParser {

    public static List<PsdObject> readRecords(AngleRange angleRange) {
        List<PsdObject> d;
        ByteStream byteStream = new ByteStream(angleRange.getBytes());
        StreamReader dataReader = new StreamReader(byteStream);
        // 0x2B464D45 is "EMF+" read as a little-endian int
        if (dataReader.readInt() != 726027589) {
            // A missing signature gives null rather than an empty list, so callers must check for
            // null.
            return null;
        }
        RecordCollector recordCollector = new RecordCollector();
        // Both readers share byteStream, so this reader starts just after the 4 signature bytes
        // already consumed; the range's offset is passed along.
        new EmfPlusRecordReader(recordCollector, byteStream).readRecords(angleRange.getOffset());
        d = recordCollector.getRecords();
        return d;
    }
}
