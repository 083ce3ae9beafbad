/*
 * Reads the cross-reference section at a startxref offset, choosing the format by whether the
 * first line there is "xref". For a text table it gathers subsections until the trailer keyword,
 * then requires a trailer. For a stream it reads the indirect object, builds the trailer from the
 * stream dictionary and decodes the data. It then reads subsections from that data using the W
 * widths and the Index or Size entries. Either way the result is a CrossReference carrying its
 * subsections and trailer.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.xref;

import com.belvovio.metadata.internal.ext.lib.psd.StreamSource;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.CrossReference;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.Trailer;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.XrefStream;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.XrefSubsection;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.XrefTable;
import com.belvovio.metadata.internal.ext.lib.psd.internal.exceptions.PdfFormatException;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.StreamTextReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.IndirectObject;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfInteger;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.IndirectObjectReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.ext.lib.psd.system.io.ByteArrayStream;

/**
 * Provides method to read Xref table.
 */
public class XrefTableReader {
    /**
     * Reads the xref table.
     *
     * @return The xref table.
     */
    public static CrossReference readXref(long startXref, StreamSource reader, ParseContext context) {
        reader.seek(startXref, 0);

        final String[] lineSeparators = new String[] { "\r", "\n" };
        if ("xref".equals(StreamTextReader.readUntil(reader, lineSeparators, false))) {
            // Old way cross-reference section handling
            CrossReference xref = new XrefTable();

            XrefSubsection subsection;
            // readSubsection returns null when it meets "trailer" and rewinds to it, so the loop
            // ends with the reader positioned for readTrailer.
            while ((subsection = XrefSubsectionReader.readSubsection(reader, context)) != null)
                xref.addSubsection(subsection);

            // readTrailer itself throws when the keyword or the dictionary is missing; this branch
            // only guards against a null return.
            Trailer trailer = XrefTrailerReader.readTrailer(reader, context);
            if (trailer != null) {
                xref.setTrailer(trailer);
            } else {
                throw new PdfFormatException("Trailer of cross-reference section is not found.");
            }

            return xref;
        }

        // Handle xref stream
        IndirectObject xrefStreamObject = IndirectObjectReader.read(startXref, reader, context);
        CrossReference xref = new XrefStream(xrefStreamObject);

        PdfStream xrefStream = (PdfStream) xrefStreamObject.getDirectObject();
        PdfDictionary dictionary = xrefStream.getDictionary();

        xref.setTrailer(new Trailer(dictionary));

        // W holds three integers, the byte widths of the type, field 2 and field 3 of each entry;
        // for example, [1 2 1] gives four-byte records.
        PdfArray trackingStream = (PdfArray) xrefStream.getDictionary().get("W");
        int[] width = new int[] {
                ((PdfInteger) trackingStream.getItems()[0]).getIntValue(),
                ((PdfInteger) trackingStream.getItems()[1]).getIntValue(),
                ((PdfInteger) trackingStream.getItems()[2]).getIntValue() };

        byte[] uncompressedContent = xrefStream.getDecodedData();

        ByteArrayStream contentStream = new ByteArrayStream(uncompressedContent);
        try {
            StreamSource contentReader = new StreamSource(contentStream);
            try {

                // Index lists pairs of first object number and count. For example, [0 3 10 2]
                // reads entries 0 to 2, then 10 to 11, from consecutive data. Without Index, a
                // single subsection starting at object 0 and covering Size entries is read.
                if (dictionary.containsKey("Index")) {
                    PdfArray indexArray = (PdfArray) dictionary.get("Index");
                    for (int i = 0; i < indexArray.getItems().length; i += 2) {
                        XrefSubsection sub = XrefSubsectionReader.readStreamSubsection(
                                contentReader,
                                ((PdfInteger) indexArray.getItems()[i]).getIntValue(),
                                ((PdfInteger) indexArray.getItems()[i + 1]).getIntValue(),
                                width);
                        if (sub != null) {
                            xref.addSubsection(sub);
                        }
                    }

                } else {
                    XrefSubsection sub = XrefSubsectionReader.readStreamSubsection(
                            contentReader,
                            0,
                            ((PdfInteger) dictionary.get("Size")).getIntValue(),
                            width);
                    if (sub != null) {
                        xref.addSubsection(sub);
                    }
                }

                // All subsections together must consume the whole stream data
                if (contentReader.getPosition() < contentReader.getLength()) {
                    throw new PdfFormatException("Cross-reference stream data has been parsed incorrectly.");
                }
            } finally {
                // The nested finally blocks dispose both the reader and the stream, even when a
                // subsection check or the length check throws.
                contentReader.dispose();
            }
        } finally {
            contentStream.dispose();
        }

        return xref;
    }
}
