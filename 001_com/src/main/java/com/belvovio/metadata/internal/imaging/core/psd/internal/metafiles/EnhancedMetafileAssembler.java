/*
 * Finds runs of consecutive PsdBinaryRecords of type 0x0f whose data carry the
 * EnhancedMetafileEscape signature and turns each run into one EnhancedMetafile.
 * assembleEnhancedMetafiles walks the records in order and collects escapes until any other record
 * ends the run. joinRecords then checks the run against the count and size held by its first chunk
 * before concatenating the payloads. Any invalid chunk or run throws PsdException, and no list is
 * returned.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles;

import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.EnhancedMetafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.Renderable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.escape.EnhancedMetafileEscape;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.escape.PsdBinaryRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Assembles enhanced metafile {@link EnhancedMetafile} records.
 */
public final class EnhancedMetafileAssembler {

    /**
     * Detects and assembles enhanced metafiles records.
     * Replaces a sequence of enhanced metafile records with parsed metafiles.
     *
     * @param records The records to scan.
     * @return List of enhanced metafiles
     */
    public static List<EnhancedMetafile> assembleEnhancedMetafiles(Collection<Renderable> records) {
        // Collected chunks of the current sequence. There can be several metafiles.
        boolean emfFound = false;
        List<EnhancedMetafileEscape> chunks = new ArrayList<EnhancedMetafileEscape>();
        List<EnhancedMetafile> metafiles = new ArrayList<EnhancedMetafile>();

        // find standalone metafiles
        // Shortly:
        // 1. Look for META_ESCAPE_ENHANCED_METAFILE record
        // 2. Join its with all neighbors of the same type
        for (Renderable record : records) {
            PsdBinaryRecord binary = null;
            if (record instanceof PsdBinaryRecord) {
                binary = (PsdBinaryRecord) record;
            }

            // chunk is a META_ESCAPE_ENHANCED_METAFILE record
            if (binary != null && binary.getType() == 0x0f && EnhancedMetafileEscape.hasSignature(binary.getData())) {
                EnhancedMetafileEscape meta = new EnhancedMetafileEscape(binary.getData());
                // An invalid chunk aborts the whole scan and discards the metafiles already
                // assembled.
                if (!meta.isValid())
                    throw new PsdException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");

                emfFound = true;
                chunks.add(meta);
                continue;
            }

            // Any other record ends the current sequence
            if (emfFound) {
                // Two metafiles stored back to back with nothing between them land in a single run
                // here and are checked as one against the first chunk's width.
                metafiles.add(joinRecords(chunks));
                chunks.clear();
                emfFound = false;
            }
        }

        // A run that reaches the end of the input has no following record to close it, so it is
        // flushed here.
        if (emfFound) {
            metafiles.add(joinRecords(chunks));
        }

        return metafiles;
    }

    private static EnhancedMetafile joinRecords(List<EnhancedMetafileEscape> stack) {
        int offset = 0;
        byte[] bytes = null;

        EnhancedMetafileEscape first = stack.get(0);
        // The first chunk's width must equal the number of chunks in the run; for example, width 3
        // with only two chunks throws.
        if (stack.size() != first.width)
            throw new PsdException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");

        long available = 0;
        for (EnhancedMetafileEscape meta : stack) {
            available += meta.dataSize;
        }
        // Together with the copy check below, first.checksum must equal the sum of the dataSize
        // values: it cannot exceed that sum here, and a smaller value overflows during the copy.
        // For example, three 1000-byte chunks with a checksum of 2500 fail on the third copy,
        // since 2000 + 1000 > 2500.
        if (first.checksum < 0 || first.checksum > available || first.checksum > Integer.MAX_VALUE)
            throw new PsdException("Invalid size of the META_ESCAPE_ENHANCED_METAFILE records sequence.");

        bytes = new byte[(int) first.checksum];
        for (EnhancedMetafileEscape meta : stack) {
            if (offset + meta.dataSize > bytes.length)
                throw new PsdException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");

            System.arraycopy(meta.payload, 0, bytes, offset, (int) meta.dataSize);
            offset += meta.dataSize;
        }

        // The concatenated bytes are handed over only as a stream, and the array is not kept here.
        return new EnhancedMetafile(new ByteArrayInputStream(bytes));
    }
}
