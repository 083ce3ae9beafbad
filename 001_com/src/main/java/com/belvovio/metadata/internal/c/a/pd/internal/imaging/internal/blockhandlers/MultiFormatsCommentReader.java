/*
 * Reads a multi-formats comment: an integer via IntegerCodec, a count, that many block
 * descriptors, and then the data each descriptor points to. Descriptors are read and checked
 * first, and only then does the method seek to each one's data. Offsets are measured from the
 * record header eight bytes before the current position. The method returns the record with both
 * the descriptors and the byte segments attached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.BlockDescriptorReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MultiFormatsCommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.types.BlockDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class MultiFormatsCommentReader {
    private MultiFormatsCommentReader() {
    }

    public static MultiFormatsCommentRecord read(ByteBlock sibling, BinaryReader reader, int commentIdentifier, long publicIdentifier) {
        // offsets in the descriptors are relative to the start of the record header
        long startPos = reader.getStream().getPosition() - 8L;
        MultiFormatsCommentRecord block = new MultiFormatsCommentRecord(sibling);
        block.value(commentIdentifier);
        block.value(publicIdentifier);
        block.value(IntegerCodec.read(reader));
        int blockCount = reader.readInt32();
        // A negative count is rejected before any loop runs. A count of zero yields empty
        // descriptor and segment arrays.
        if (blockCount < 0) {
            throw new ArgumentOutOfRangeException("BlockCount");
        }
        // descriptors are collected as they are read, so the count never drives an allocation by itself
        List<BlockDescriptor> descriptorList = new ArrayList<BlockDescriptor>();
        for (int i = 0; i < blockCount; i++) {
            BlockDescriptor descriptor = BlockDescriptorReader.read(reader);
            // Negative offsets or lengths are refused here, before any seek or read uses them.
            if (descriptor.offset() < 0 || descriptor.length() < 0) {
                throw new ArgumentOutOfRangeException("BlockDescriptor");
            }
            descriptorList.add(descriptor);
        }
        BlockDescriptor[] descriptors = descriptorList.toArray(new BlockDescriptor[0]);
        DataStream stream = reader.getStream();
        // This allocation uses blockCount only after every descriptor has been read, so a count
        // larger than the data would already have failed while reading.
        byte[][] segments = new byte[blockCount][];
        for (int i = 0; i < blockCount; i++) {
            // The seek is absolute from the record start, so segments may appear in any order or
            // overlap. For example, with the record at 200 and an offset of 40, the read begins at
            // 240.
            stream.seek(startPos + descriptors[i].offset(), 0);
            segments[i] = reader.readBytes(descriptors[i].length());
        }
        block.value(descriptors);
        // After the loop the stream sits at the end of the last segment read, not necessarily at
        // the end of the record.
        block.value(segments);
        return block;
    }
}
