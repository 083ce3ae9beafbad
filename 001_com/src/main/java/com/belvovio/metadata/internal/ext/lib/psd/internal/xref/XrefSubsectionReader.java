/*
 * Reads cross-reference subsections, each a first object number plus a count of entries, and hands
 * every entry to XrefEntryReader. The text form returns null on meeting the trailer keyword and
 * rewinds so the trailer reader can read it. The stream form checks its count and widths against
 * the remaining data before reading.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.xref;

import com.belvovio.metadata.internal.ext.lib.psd.StreamSource;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.XrefSubsection;
import com.belvovio.metadata.internal.ext.lib.psd.internal.exceptions.PdfFormatException;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.StreamTextReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.IntHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.StringHelper;

/**
 * Provides method to read Xref section.
 */
public class XrefSubsectionReader
{
    /**
     * Reads the subsection of the xref table.
     *
     * @return Reference to the read subsection or null. It return null when trailer section is found.
     */
    public static XrefSubsection readSubsection(StreamSource reader, ParseContext context) {
        // Remembered so that, on meeting "trailer", the reader can be put back before the keyword,
        // where XrefTrailerReader expects to find it.
        long startPosition = reader.getPosition();

        context.skipWhitespace(reader);
        String subsectionLine = StreamTextReader.readUntil(reader, new String[] { "\r", "\n" }, false);

        String[] subsectionHeader;
        if ("trailer".equals(subsectionLine)) {
            reader.seek(startPosition, 0);
            return null;
        }

        subsectionHeader = StringHelper.split(subsectionLine, ' ');
        // The header must have exactly two fields; "0 6", for example, means six entries starting
        // at object 0.
        if (subsectionHeader.length != 2)
            throw new PdfFormatException("Subsection of cross-reference table has wrong format.");

        int[] startObjectId = {0};
        if (!IntHelper.tryParse(subsectionHeader[0], startObjectId))
            throw new PdfFormatException(StringHelper.concat(new String[] { "Can not parse first object id of sub section: ", subsectionHeader[0] }));

        int[] count = {0};
        if (!IntHelper.tryParse(subsectionHeader[1], count))
            throw new PdfFormatException(StringHelper.concat(new String[] { "Can not parse objects count of sub section: ", subsectionHeader[1] }));

        XrefSubsection subsection = new XrefSubsection(startObjectId[0], count[0]);

        // Reads exactly count entries, one line each, with no check for an early trailer.
        for (int i = 0; i < count[0]; i++) {
            subsection.addEntry(XrefEntryReader.readXrefEntry(reader, context));
        }

        return subsection;
    }

    public static XrefSubsection readStreamSubsection(
            StreamSource reader,
            int startIndex,
            int count,
            int[] width) {
        // A negative count or a negative width is rejected before anything is read.
        if (count < 0 || width[0] < 0 || width[1] < 0 || width[2] < 0)
            throw new PdfFormatException("Cross-reference stream subsection has wrong format.");

        // Ensures count entries fit in the bytes left. With widths 1, 2 and 1 each entry is 4
        // bytes, so 10 remaining bytes allow at most 2 entries. Dividing rather than multiplying
        // keeps the check free of overflow, and a zero total width is rejected because such
        // entries would consume nothing. A count of 0 skips the check and yields an empty
        // subsection.
        if (count > 0) {
            long entrySize = (long) width[0] + width[1] + width[2];
            long remaining = reader.getLength() - reader.getPosition();
            if (entrySize <= 0 || count > remaining / entrySize)
                throw new PdfFormatException("Cross-reference stream subsection exceeds the stream data.");
        }

        XrefSubsection subsection = new XrefSubsection(startIndex, count);

        for (int i = 0; i < count; i++) {
            subsection.addEntry(XrefEntryReader.readXrefStreamEntry(reader, width));
        }

        return subsection;
    }
}
