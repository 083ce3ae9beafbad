/*
 * Turns a collection of WMF records into embedded EMF files. assemble walks the records in order,
 * collects each unbroken run of escape records with function 15 whose data passes
 * isEnhancedMetafile, and hands each finished run to joinRecords. joinRecords checks the run
 * against the count and total size stored in its first slice, joins the slices' payloads into one
 * array and builds a Metafile from it. A run closes when a non-matching record follows it or the
 * input ends.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.emf;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.metafile.MetafileRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Assembles continuous sequences of META_ESCAPE_ENHANCED_METAFILE records
 * into stand alone EMF metafiles.
 */
public final class EnhancedMetafileAssembler {
    /**
     * Looks for sequences of META_ESCAPE_ENHANCED_METAFILE records
     * in the input sequence of metafile records and assembles
     * standalone Enhanced Metafiles out of them.
     *
     * @param records Metafile records.
     * @return Extracted EMF metafiles.
     */
    public static List<Metafile> assemble(Collection<MetafileRecord> records) {
        // Slices of the run being collected; cleared after each run is joined, so one list serves
        // every run.
        List<com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape> seq = new ArrayList<com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape>();
        List<Metafile> emfs = new ArrayList<Metafile>();
        // True while a run is open, so a non-matching record closes a run only after one has
        // begun.
        boolean started = false;
        // A run ends at a non-matching record or at the end of the input. Empty input yields an
        // empty list.
        for (MetafileRecord rec : records) {
            com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EscapeRecord esc = null;
            if (rec instanceof com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EscapeRecord) {
                esc = (com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EscapeRecord) rec;
            }
            // 15 is the escape function of META_ESCAPE_ENHANCED_METAFILE records
            if ((esc != null) && (esc.getEscapeFunction() == 15) &&
                    com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape.isEnhancedMetafile(esc.getEscapeData())) {
                com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape sliceRec = new com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape(esc.getEscapeData());
                // One invalid slice ends the whole call with an exception, so metafiles already
                // assembled from earlier runs are not returned.
                if (!sliceRec.isValid()) {
                    throw new com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
                seq.add(sliceRec);
                started = true;
            } else if (started) {
                emfs.add(joinRecords(seq));
                seq.clear();
                started = false;
            }
        }
        // Joins a run that lasts to the last record, which the loop itself never closes.
        if (started) {
            emfs.add(joinRecords(seq));
        }
        return emfs;
    }

    /**
     * Expects a non-empty run; assemble calls it only after adding at least one slice.
     */
    private static Metafile joinRecords(List<com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape> seq) {
        com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape first = seq.get(0);
        // The first slice's recordCount must equal the run length: a run of 2 slices whose first
        // slice claims 3 fails here.
        if (seq.size() != first.recordCount) {
            throw new com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long available = 0;
        for (com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape record : seq) {
            available += record.metafileData.length;
        }
        // The declared total must fit within the slices' combined payload and within a Java array:
        // slices holding 100, 100 and 50 bytes allow a total of at most 250.
        if (first.metafileDataSize < 0 || first.metafileDataSize > available || first.metafileDataSize > Integer.MAX_VALUE) {
            throw new com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException("Invalid size of the META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] tmp = new byte[(int) first.metafileDataSize];
        int offset = 0;
        for (com.belvovio.metadata.internal.imaging.formats.psd.internal.wmf.EnhancedMetafileEscape record : seq) {
            // Copies currentRecordSize bytes of each slice back to back; with a total of 250 and
            // three slices of 100 bytes each, the third copy at offset 200 would reach 300 and
            // fails.
            if (offset + record.currentRecordSize <= tmp.length) {
                System.arraycopy(record.metafileData, 0, tmp, offset, (int) record.currentRecordSize);
            } else {
                throw new com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdFormatException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }
            offset += record.currentRecordSize;
        }

        // The array holds metafileDataSize bytes even if the slices copied fewer, with any
        // remainder left as zeros.
        return new Metafile(new ByteArrayInputStream(tmp));
    }
}
