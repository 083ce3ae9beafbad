/*
 * Reads single cross-reference entries. An entry comes either from a text table line of offset,
 * generation and a type flag, or from a binary record of a cross-reference stream whose field
 * widths the caller supplies. Each call consumes one entry from the reader and returns a free,
 * in-use or compressed entry object.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.xref;

import com.belvovio.metadata.internal.ext.lib.psd.StreamSource;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.CompressedXrefEntry;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.FreeXrefEntry;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.InUseXrefEntry;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.XrefEntry;
import com.belvovio.metadata.internal.ext.lib.psd.internal.exceptions.PdfFormatException;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.BitHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.StreamTextReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.IntHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.LayoutHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.StringHelper;

public final class XrefEntryReader {
    /**
     * Skips leading whitespace, reads up to the next line break and splits on single spaces. A
     * short line or an unparsable number raises a RuntimeException, which is turned into
     * PdfFormatException carrying the line text. For example, "0000000017 00000 n" gives an in-use
     * entry at offset 17 with generation 0.
     */
    public static XrefEntry readXrefEntry(StreamSource reader, ParseContext context) {
        context.skipWhitespace(reader);
        String line = StreamTextReader.readUntil(reader, new String[]{"\r", "\n"}, false);
        String[] entryMeta = StringHelper.split(line, ' ');
        long offset;
        int generation;
        boolean isInUse;
        try {
            offset = LayoutHelper.parseLong(entryMeta[0]);
            generation = IntHelper.parse(entryMeta[1]);
            // "n" marks an entry in use, anything else a free one
            isInUse = "n".equals(entryMeta[2]);
        } catch (RuntimeException ex) {
            throw new PdfFormatException(StringHelper.concat(new String[]{"Failed to parse corss-reference entry record: ", line}));
        }
        // The constructors take their arguments in different orders: InUseXrefEntry takes the
        // generation first, while FreeXrefEntry takes the offset value first, cast to int.
        return isInUse ? new InUseXrefEntry(generation, offset) : new FreeXrefEntry((int) offset, generation);
    }

    /**
     * Reads one entry of a cross-reference stream; widths holds the byte sizes of the three fields.
     */
    public static XrefEntry readXrefStreamEntry(StreamSource reader, int[] widths) {
        // A missing type field means the entry is in use
        int type = 1;
        if (widths[0] != 0) {
            byte[] typeBytes = new byte[widths[0]];
            reader.read(typeBytes);
            type = BitHelper.toInt32(padToFourBytes(typeBytes), 0);
        }
        byte[] field2Bytes = new byte[widths[1]];
        reader.read(field2Bytes);
        int field2 = BitHelper.toInt32(padToFourBytes(field2Bytes), 0);
        byte[] field3Bytes = new byte[widths[2]];
        reader.read(field3Bytes);
        int field3 = BitHelper.toInt32(padToFourBytes(field3Bytes), 0);
        switch (type) {
            case 0:
                return new FreeXrefEntry(field2, field3);
            case 1:
                return new InUseXrefEntry(field3, field2);
            case 2:
                return new CompressedXrefEntry(field2, field3);
            default:
                return null;
        }
    }

    /**
     * Copies a shorter array into the low end of a four-byte buffer with zero leading bytes, so a
     * two-byte field {0x01, 0x02} becomes {0, 0, 0x01, 0x02}. Arrays of four or more bytes are
     * returned as they are.
     */
    private static byte[] padToFourBytes(byte[] bytes) {
        if (bytes.length >= 4)
            return bytes;
        byte[] paddedBytes = new byte[4];
        System.arraycopy(bytes, 0, paddedBytes, paddedBytes.length - bytes.length, bytes.length);
        return paddedBytes;
    }
}
