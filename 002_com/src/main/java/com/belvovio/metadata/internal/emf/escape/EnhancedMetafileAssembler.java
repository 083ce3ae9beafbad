/*
 * Rebuilds enhanced metafiles whose bytes are split across consecutive escape records among a
 * sequence of glyphs. assembleMetafiles collects those records into runs and passes each finished
 * run to joinRecords. joinRecords checks the run against the count and total size stated in its
 * first record, concatenates the chunks into one byte array and wraps the result in an
 * EmfMetafile.
 */
package com.belvovio.metadata.internal.emf.escape;

import com.belvovio.metadata.internal.imaging.metafiles.core.internal.escape.EnhancedMetafileEscape;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.escape.EnhancedMetafileEscapeRecord;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.model.EmfMetafile;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.model.Glyph;
import com.belvovio.metadata.internal.imaging.metafiles.core.internal.exceptions.RenderException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class EnhancedMetafileAssembler
{
    /**
     * Scans glyphs in order and turns each unbroken run of valid enhanced-metafile escape records
     * into one EmfMetafile. A run is closed and joined when a glyph that is not such a record
     * follows it, or when the glyphs end.
     */
    public static List<EmfMetafile> assembleMetafiles(Collection<Glyph> glyphs)
    {
        // inSequence is true exactly when records holds an unfinished run, so joinRecords is
        // always given a non-empty list.
        boolean inSequence = false;
        List<EnhancedMetafileEscapeRecord> records = new ArrayList<EnhancedMetafileEscapeRecord>();
        List<EmfMetafile> metafiles = new ArrayList<EmfMetafile>();

            for (Iterator<Glyph> it = glyphs.iterator(); it.hasNext();)
            {
                Glyph glyph = it.next();

                EnhancedMetafileEscape escape = null;

                if (glyph instanceof EnhancedMetafileEscape)
                {
                    escape = (EnhancedMetafileEscape)glyph;
                }

                // escape function 15 is META_ESCAPE_ENHANCED_METAFILE
                if (escape != null && (escape.getEscapeFunction() == 15)
                    && EnhancedMetafileEscapeRecord.isEnhancedMetafileRecord(escape.getEscapeData()))
                {
                    EnhancedMetafileEscapeRecord record = new EnhancedMetafileEscapeRecord(escape.getEscapeData());
                    // A record that fails validation aborts the whole call, so metafiles from
                    // earlier runs are not returned either.
                    if (!record.isValid())
                    {
                        throw new RenderException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                    }

                    records.add(record);
                    inSequence = true;
                }
                else
                {
                    // Any other glyph, including an escape with a different function, closes the
                    // open run; the list is cleared only after it has been joined.
                    if (inSequence)
                    {
                        metafiles.add(joinRecords(records));
                        records.clear();
                        inSequence = false;
                    }
                }
            }

            // An empty collection, or one with no matching escapes, returns an empty list.
            if (inSequence)
            {
                metafiles.add(joinRecords(records));
            }

            return metafiles;
    }

    private static EmfMetafile joinRecords(List<EnhancedMetafileEscapeRecord> records)
    {
        EnhancedMetafileEscapeRecord firstRecord = records.get(0);
        // A run of 2 records whose first record states 3 throws, as does a run longer than stated.
        if (records.size() != firstRecord.commentRecordCount)
        {
            throw new RenderException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        // Summed as a long so that the chunk lengths cannot overflow an int before the comparison.
        long availableSize = 0;
        for (Iterator<EnhancedMetafileEscapeRecord> it = records.iterator(); it.hasNext();)
        {
            availableSize += it.next().enhancedMetafileData.length;
        }

        if (firstRecord.enhancedMetafileDataSize < 0 || firstRecord.enhancedMetafileDataSize > availableSize)
        {
            throw new RenderException("Invalid size of META_ESCAPE_ENHANCED_METAFILE data.");
        }

        byte[] metafileData = new byte[(int)firstRecord.enhancedMetafileDataSize];
        int dataOffset = 0;
        for (Iterator<EnhancedMetafileEscapeRecord> it = records.iterator(); it.hasNext();)
        {
            EnhancedMetafileEscapeRecord record = it.next();

            // For chunks of 8000, 8000 and 3000 bytes with a declared total of 19000, the copies
            // start at offsets 0, 8000 and 16000 and end at exactly 19000.
            if (dataOffset + record.currentRecordSize > metafileData.length)
            {
                throw new RenderException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(record.enhancedMetafileData, 0, metafileData, dataOffset, (int)record.currentRecordSize);
            dataOffset += record.currentRecordSize;
        }

        return new EmfMetafile(new ByteArrayInputStream(metafileData));
    }
}
