/*
 * Rewrites the tables of a font into a more compact layout. transformFont first parses head, maxp,
 * hhea and hmtx, because the later transforms need the glyph count, units per em, advance widths
 * and index-to-loc format. It then walks every directory entry and hands either transformed or
 * unchanged bytes to a TableWriter. transformGlyphTable and transformSubtables measure their
 * output against the original table and fall back to BitUtil.encodeRaw when it grows larger. The
 * built table data and the glyph data are returned together in a FontCollection.
 */
package com.belvovio.metadata.internal.codec.internal;

final class FontTableTransformer
{
    /**
     * The switch in transformFont branches on a tag's position in this set, so the order must
     * match the case numbers. Index 0 goes to transformGlyphTable, 1 to transformSubtables, 2 to
     * encodeDeltaShorts, 3 is emptied, and 4 goes through BitUtil.compressGlyphs.
     */
    private static final TagSet OPTIONAL_TAGS = new TagSet("hdmx", "VDMX", "cvt ", "loca", "glyf");

    static FontCollection transformFont(final byte[] array) throws Exception {
        final ByteStream byteStream = new ByteStream(array);
        try {
            final SfntReader sfntReader;
            // When readDirectory fails, the method returns null without writing any table, and the
            // finally block still closes the stream.
            if (!(sfntReader = new SfntReader(byteStream)).readDirectory())
                return null;
            sfntReader.seekTable("head");
            final HeadTable headTable = HeadTable.read(sfntReader.getTableReader());
            sfntReader.seekTable("maxp");
            final MaxpTable maxpTable = new MaxpTable(sfntReader.getTableReader());
            sfntReader.seekTable("hhea");
            final HheaTable heaTable = new HheaTable(sfntReader.getTableReader());
            sfntReader.seekTable("hmtx");
            // Masking with 0xFFFF reads both short counts as unsigned, so a count of 40000 stays
            // positive instead of becoming -25536.
            final HmtxTable hmtxTable = HmtxTable.read(sfntReader.getTableReader(), heaTable.numberOfHMetrics & 0xFFFF, maxpTable.numGlyphs & 0xFFFF);
            final TableWriter tableWriter = new TableWriter(sfntReader.getDirectory().getTableCount());
            // Starts as an empty collection, so a font lacking the last tag in OPTIONAL_TAGS still
            // gets a result. When that tag is present, its case replaces this object with the
            // collection built by compressGlyphs.
            FontCollection fontCollection = new FontCollection();
            for (final TableEntry tableEntry : sfntReader.getTables().getEntries()) {
                final String tag = tableEntry.tag;
                switch (FontTableTransformer.OPTIONAL_TAGS.indexOf(tag)) {
                    case 0: {
                        tableWriter.putTable(tag, transformGlyphTable(sfntReader.readTable(tag), maxpTable.numGlyphs, headTable.unitsPerEm, hmtxTable));
                        continue;
                    }
                    case 1: {
                        tableWriter.putTable(tag, transformSubtables(sfntReader.readTable(tag)));
                        continue;
                    }
                    case 2: {
                        tableWriter.putTable(tag, encodeDeltaShorts(sfntReader.readTable(tag)));
                        continue;
                    }
                    case 3: {
                        // This table's contents are dropped. Its tag is still passed to the
                        // writer, but with zero-length data.
                        tableWriter.putTable(tag, new byte[0]);
                        continue;
                    }
                    case 4: {
                        // compressGlyphs reads the glyph data itself through sfntReader, using the
                        // index-to-loc format taken from head before the loop.
                        fontCollection = BitUtil.compressGlyphs(sfntReader, headTable.getIndexToLocFormat());
                        tableWriter.putTable(tag, fontCollection.getGlyphData());
                        continue;
                    }
                    default: {
                        tableWriter.putTable(tag, sfntReader.readTable(tag));
                        continue;
                    }
                }
            }
            fontCollection.setTableData(tableWriter.build());
            return fontCollection;
        }
        finally {
            byteStream.close();
        }
    }

    /**
     * Stores a count of 16-bit values followed by each value's difference from the one before it,
     * with the first value measured against zero, in a variable-length byte form.
     */
    private static byte[] encodeDeltaShorts(final byte[] array) throws Exception {
        final ByteStream byteStream = new ByteStream(array);
        byte[] result;
        try {
            final ShortReader shortReader = new ShortReader(byteStream);
            final ByteStream outputStream = new ByteStream();
            try {
                final ShortWriter shortWriter = new ShortWriter(outputStream);
                // A trailing odd byte is not counted and does not reach the output.
                final int count = array.length / 2;
                shortWriter.writeShort(count);
                short previous = 0;
                for (int i = 0; i < count; ++i) {
                    final short value = shortReader.readShort();
                    final int delta = value - previous;
                    previous = value;
                    final boolean negative = delta < 0;
                    int magnitude = negative ? 0 - delta : delta;
                    // A delta of 100 gives high 0 and the single byte 100. A delta of 300 gives
                    // high 1 and the bytes 248 and 62, and -5 gives 239 and 5. A delta of 3000
                    // gives high 12, which exceeds 8, so it takes the escape form. Lead bytes
                    // 239-247 mark negatives and 248-255 positives, so they never clash with the
                    // single bytes 0-237 or with the escape byte 238.
                    final int high = magnitude / 238;
                    if (high <= 8 && delta != -32768) {
                        if (negative) {
                            shortWriter.writeByte((byte)(high + 239));
                            shortWriter.writeByte((byte)(magnitude - high * 238));
                        }
                        else {
                            if (high > 0) {
                                shortWriter.writeByte((byte)(high + 248 - 1));
                                magnitude -= high * 238;
                            }
                            shortWriter.writeByte((byte)magnitude);
                        }
                    }
                    else {
                        // escape byte followed by the full 16-bit delta
                        shortWriter.writeByte((byte)-18);
                        shortWriter.writeShort(delta);
                    }
                }
                result = outputStream.toByteArray();
            }
            finally {
                outputStream.close();
            }
        }
        finally {
            byteStream.close();
        }
        return result;
    }

    /**
     * Re-encodes per-device width records as signed differences from the rounded advance width of
     * the glyph with the same index. The differences are bit-packed after the parser header and
     * the record headers.
     */
    private static byte[] transformGlyphTable(final byte[] array, final short numGlyphs, final short unitsPerEm, final HmtxTable hmtxTable) throws Exception {
        final ByteStream byteStream = new ByteStream(array);
        try {
            final ShortReader shortReader;
            final GlyphParser parser = GlyphParser.read(shortReader = new ShortReader(byteStream), numGlyphs & 0xFFFF);
            final ByteStream outputStream = new ByteStream();
            try {
                final ShortWriter shortWriter = new ShortWriter(outputStream);
                parser.writeHeader(shortWriter);
                for (int i = 0; i < parser.records.length; ++i) {
                    parser.records[i].writeHeader(shortWriter);
                }
                final BitWriter bitWriter = new BitWriter(outputStream);
                int bitCount = 0;
                for (int recordIndex = 0; recordIndex < parser.records.length; ++recordIndex) {
                    final DeviceRecord record = parser.records[recordIndex];
                    for (int j = 0; j < record.widths.length; ++j) {
                        final int difference = (record.widths[j] & 0xFF) - BitUtil.roundedAdvance(parser.records[recordIndex], hmtxTable.getAdvanceWidth(j), unitsPerEm);
                        // Estimates the output before writing the next value: a fixed 8 bytes plus
                        // all bits so far, rounded up to whole bytes. For example, 700 bits and a
                        // difference of 3 give 8 + 712 / 8 = 97. When the estimate exceeds the
                        // original length, the partial output is abandoned and the raw table is
                        // returned, tagged with 65535 minus the version, so version 0 gives 65535.
                        final int estimatedSize = 8 + (bitCount + Math.abs(difference) + 2 + 7) / 8;
                        if (estimatedSize > array.length) {
                            return BitUtil.encodeRaw(array, (short)(65535 - (parser.version & 0xFFFF)));
                        }
                        bitCount += bitWriter.writeValue((short)difference);
                    }
                }
                bitWriter.flush();
                return outputStream.toByteArray();
            }
            finally {
                outputStream.close();
            }
        }
        finally {
            byteStream.close();
        }
    }

    /**
     * Copies the three header shorts, the 4-byte ratio records and the offset list as they are
     * read, then parses each offset-addressed group and rewrites it with writeGlyph. The third
     * header field sizes the records, offsets and groups.
     */
    private static byte[] transformSubtables(final byte[] array) throws Exception {
        final ByteStream byteStream = new ByteStream(array);
        try {
            final ShortReader shortReader = new ShortReader(byteStream);
            final ByteStream outputStream = new ByteStream();
            try {
                final ShortWriter shortWriter = new ShortWriter(outputStream);
                final short version = shortReader.readUnsignedShort();
                final short recordCount = shortReader.readUnsignedShort();
                final short ratioCount = shortReader.readUnsignedShort();
                shortWriter.writeUnsignedShort(version & 65535);
                shortWriter.writeUnsignedShort(recordCount & 65535);
                shortWriter.writeUnsignedShort(ratioCount & 65535);
                shortWriter.writeBytes(shortReader.readBytes(4 * (ratioCount & 65535)));
                // All offsets are read before any group, because reading a group seeks the input
                // away from the offset list. Each offset counts from the start of the table.
                final short[] offsets = new short[ratioCount & 65535];
                for (int i = 0; i < (ratioCount & 65535); ++i) {
                    offsets[i] = shortReader.readUnsignedShort();
                    shortWriter.writeUnsignedShort(offsets[i] & 0xFFFF);
                }
                final GlyphContour[] contours = new GlyphContour[ratioCount & 65535];
                for (int j = 0; j < (ratioCount & 65535); ++j) {
                    shortReader.getStream().seek(offsets[j] & 65535);
                    contours[j] = GlyphContour.read(shortReader);
                }
                for (int k = 0; k < (ratioCount & 65535); ++k) {
                    writeGlyph(shortWriter, contours[k]);
                    // Checked after each group: once the output outgrows the original table, the
                    // raw table is returned instead, tagged as in transformGlyphTable.
                    if (outputStream.size() > array.length)
                        return BitUtil.encodeRaw(array, (short)(65535 - (version & 65535)));
                }
                return outputStream.toByteArray();
            }
            finally {
                outputStream.close();
            }
        }
        finally {
            byteStream.close();
        }
    }

    /**
     * Writes the entry count and both ratios as shorts, then bit-packs every entry's deltas on the
     * same stream. The expected height starts at 8 and rises by one per entry, so an entry that
     * follows that sequence stores a height delta of 0.
     */
    private static void writeGlyph(final ShortWriter shortWriter, final GlyphContour glyphContour) throws Exception {
        shortWriter.writeUnsignedShort(glyphContour.entries.length);
        shortWriter.writeShort(glyphContour.getMaxRatio());
        shortWriter.writeShort(glyphContour.getMinRatio());
        short expectedHeight = 8;
        final ByteStream stream = (ByteStream)shortWriter.getStream();
        final BitWriter bitWriter = new BitWriter(stream);
        for (final GlyphPoint glyphPoint : glyphContour.entries) {
            writePoint(bitWriter, glyphPoint, glyphContour, expectedHeight & 65535);
            ++expectedHeight;
        }
        // Pending bits reach the stream here, before the next group's header shorts are written.
        bitWriter.flush();
    }

    private static void writePoint(final BitWriter bitWriter, final GlyphPoint glyphPoint, final GlyphContour glyphContour, final int expectedHeight) throws Exception {
        // The expected extent is height times ratio over 2048, rounded by first adding 1024.
        // Height 12 with a max ratio of 1800 gives (21600 + 1024) / 2048 = 11, so a yMax of 12 is
        // stored as 1. The min expectation negates the same rounded product.
        final int expectedMax = ((glyphPoint.height & 65535) * glyphContour.getMaxRatio() + 1024) / 2048;
        final int expectedMin = -((glyphPoint.height & 65535) * glyphContour.getMinRatio() + 1024) / 2048;
        final int heightDelta = (glyphPoint.height & 65535) - expectedHeight;
        final int maxDelta = glyphPoint.yMax - expectedMax;
        final int minDelta = glyphPoint.yMin - expectedMin;
        bitWriter.writeValue((short)heightDelta);
        bitWriter.writeValue((short)maxDelta);
        bitWriter.writeValue((short)minDelta);
    }
}
