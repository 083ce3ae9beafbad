/*
 * Joins fragmented META_ESCAPE_ENHANCED_METAFILE data into streams. It scans a record array for
 * runs of consecutive raw records that have flags 15 and a payload starting with the
 * enhanced-metafile magic. Any other record closes the current run, and a run still open at the
 * end of the array is also closed. joinRecords checks each run against the record count and total
 * length in its first header, then concatenates the parts' payloads in order into one
 * MetafileStream. A bad header, or a count or size that does not match, throws MetafileException.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Assembles streams from META_ESCAPE_ENHANCED_METAFILE records.
 */
final class EscapeRecordAssembler {

    public static List<MetafileStream> assembleRecords(MetafileRecord2[] records) {
        boolean enhancedMetafileBlock = false;
        List<EscapeRecordHeader> sequence = new ArrayList<EscapeRecordHeader>();
        List<MetafileStream> streams = new ArrayList<MetafileStream>();

        for (MetafileRecord2 record : records) {
            RawDataRecord rawDataRecord = null;
            if (record instanceof RawDataRecord) {
                rawDataRecord = (RawDataRecord) record;
            }

            // All three tests must hold. Records of other classes, other flags or other payloads
            // are treated as ordinary and end any open run.
            if ((rawDataRecord != null) && (rawDataRecord.flags == 15) && EscapeRecordHeader.isEnhancedMetafile(rawDataRecord.payload)) {
                EscapeRecordHeader escapeRecord = new EscapeRecordHeader(rawDataRecord.payload);
                if (!escapeRecord.isValid()) {
                    throw new MetafileException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }

                // Headers are kept in arrival order, so the parts are joined in the order they
                // appear in the file.
                sequence.add(escapeRecord);
                enhancedMetafileBlock = true;
            } else if (enhancedMetafileBlock) {
                streams.add(joinRecords(sequence));
                sequence.clear();

                enhancedMetafileBlock = false;
            }
        }

        // Handles a run that reaches the last record, since no later record exists to close it.
        if (enhancedMetafileBlock) {
            streams.add(joinRecords(sequence));
        }

        return streams;
    }

    private static MetafileStream joinRecords(List<EscapeRecordHeader> sequence) {
        EscapeRecordHeader firstRecord = sequence.get(0);

        // Every part must be present. A run of 3 whose first header says 4 throws.
        if (sequence.size() != firstRecord.recordCount) {
            throw new MetafileException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long availableLength = 0;
        for (EscapeRecordHeader record : sequence) {
            availableLength += record.dataLength;
        }
        // The sum is kept in a long so many 8 KB parts cannot overflow it. totalLength must fit
        // within the sum and within an int-sized array.
        if (firstRecord.totalLength > availableLength || firstRecord.totalLength > Integer.MAX_VALUE) {
            throw new MetafileException("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] data = new byte[(int) firstRecord.totalLength];
        int writePosition = 0;
        for (EscapeRecordHeader record : sequence) {
            // Together with the earlier check, a run only succeeds when the parts add up to
            // exactly totalLength. Example: total 10000 with two 8192-byte parts passes the first
            // check, but the second copy would end at 16384 and throws.
            if (writePosition + record.dataLength > data.length) {
                throw new MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(record.payload, 0, data, writePosition, (int) record.dataLength);
            writePosition += record.dataLength;
        }

        return new MetafileStream(new ByteArrayInputStream(data));
    }

    /**
     * Private and never called, so the class is used only through its static method.
     */
    private EscapeRecordAssembler() {
    }
}
