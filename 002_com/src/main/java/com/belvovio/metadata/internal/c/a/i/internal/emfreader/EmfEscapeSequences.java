/*
 * Rebuilds embedded enhanced metafiles from already parsed metafile records. readSequences scans
 * the records once, gathering each unbroken run of type 15 escape records whose payload passes the
 * enhanced-metafile data check. Any other record, or the end of input, closes the run.
 * assembleSequence checks the run against the count and total size held in its first record, joins
 * the payloads into one byte array and parses it as an EmfMetafile. A bad record or size mismatch
 * aborts the whole call with a MetafileException, so no partial list is returned.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfreader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EmfEscapeSequences
{
    /**
     * Returns one metafile per completed run, in input order; an empty collection yields an empty
     * list. A run still open when the records end is assembled too.
     */
    public static List<com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile> readSequences(Collection<com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord> records) 
    {
        List<com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile> result = new ArrayList<com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile>();
        List<com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord> sequenceRecords = new ArrayList<com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord>();
        // True while a run is open; sequenceRecords holds entries only while this flag is set.
        boolean isSequence = false;

        for (com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord record : records)
        {
            com.belvovio.metadata.internal.streams2.internal.escape.PolyBezierRecord escapeRecord = record instanceof com.belvovio.metadata.internal.streams2.internal.escape.PolyBezierRecord ? (com.belvovio.metadata.internal.streams2.internal.escape.PolyBezierRecord)record : null;
            // A record joins a run only if it is a PolyBezierRecord of type 15 whose data passes
            // isEnhancedMetafileData. Runs are split only by records that fail this test, so two
            // runs stored back to back with nothing between them are gathered into one list.
            if (escapeRecord != null && escapeRecord.getType() == 15 &&
                com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord.isEnhancedMetafileData(escapeRecord.getData()))
            {
                com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord sequenceRecord = new com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord(escapeRecord.getData());
                if (!sequenceRecord.isValid())
                    throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");

                sequenceRecords.add(sequenceRecord);
                isSequence = true;
            }
            else
            {
                if (isSequence)
                {
                    result.add(assembleSequence(sequenceRecords));
                    sequenceRecords.clear();
                    isSequence = false;
                }
            }
        }

        if (isSequence)
        {
            result.add(assembleSequence(sequenceRecords));
        }

        return result;
    }

    private static com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile assembleSequence(List<com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord> sequenceRecords) 
    {
        // The first record states how many records the run must have, for example 3. A run that
        // ends after 2 records is reported as an unexpected end.
        com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord first = sequenceRecords.get(0);
        if (sequenceRecords.size() != first.recordCount)
            throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");

        long sequenceSize = 0;
        for (com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord record : sequenceRecords)
            sequenceSize += record.dataSize;

        // Together with the per-record check in the copy loop, this forces totalSize to equal the
        // summed payloads. With payloads of 100, 100 and 50, a total of 260 fails here, and a
        // total of 200 fails when the third copy would need bytes 200 to 249 of a 200-byte array.
        if (first.totalSize < 0 || first.totalSize > sequenceSize)
            throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");

        byte[] data = new byte[(int)first.totalSize];
        int pos = 0;

        for (com.belvovio.metadata.internal.streams2.internal.escape.EnhancedMetafileRecord record : sequenceRecords)
        {
            if (pos + record.dataSize > data.length)
                throw new com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");

            System.arraycopy(record.data, 0, data, pos, (int)record.dataSize);
            pos += (int)record.dataSize;
        }

        return new com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile(new ByteArrayInputStream(data));
    }
}
