/*
 * Decodes the bytes of a data node into a list of commands. The first int is compared with a
 * signature; on a match the following records are read into a CommandCollector, and anything else
 * gives null.
 */
package com.belvovio.metadata.internal.c.a.b.internal.nodes;

import com.belvovio.metadata.internal.graphics.engine.core.internal.collectors.CommandCollector;
import com.belvovio.metadata.internal.graphics.engine.core.internal.data.DataNode;
import com.belvovio.metadata.internal.graphics.engine.core.internal.io.DecodeResult;
import com.belvovio.metadata.internal.graphics.engine.core.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.graphics.engine.core.internal.readers.EmfPlusRecordReader;
import com.belvovio.metadata.internal.graphics.engine.core.internal.records.Command;

import java.util.List;

public class StreamListReader {
    public static List<Command> readItems(DataNode dataNode) {
        MemorySegmentStream stream = new MemorySegmentStream(dataNode.getBytes());
        DecodeResult reader = new DecodeResult(stream);
        int signature = reader.readInt();
        // "EMF+" signature
        if (signature == 726027589) {
            CommandCollector collector = new CommandCollector();
            EmfPlusRecordReader recordReader = new EmfPlusRecordReader(collector, stream);
            // The record reader shares the stream the signature was read from and is given the
            // node's stored length as the amount to read.
            recordReader.readRecords(dataNode.getLength());
            return collector.getItems();
        } else {
            // Callers get null rather than an empty list when the signature differs.
            return null;
        }
    }
}
