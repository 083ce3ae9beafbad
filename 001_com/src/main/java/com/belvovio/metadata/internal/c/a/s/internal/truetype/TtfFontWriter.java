/*
 * Rebuilds a font file from FontFileData. build parses the table directory of fontData, and
 * buildTables copies out each table and replaces the metric tables with recalculated ones.
 * sortTables then puts the tables in a preferred order, and writeFont lays out the header, the
 * directory and the 4-byte-padded data with checksums. The head, maxp and hhea objects are shared
 * between these steps, because values from the regenerated glyf data are written into them before
 * serialization. fpgm and prep are passed only to GlyfProcessor.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.interop.Operators;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.ArrayOps;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.MathOps;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.StringOps;

import java.util.Iterator;

public class TtfFontWriter {
    private byte[] fontData;
    private byte[] fpgm;
    private byte[] prep;

    public TtfFontWriter(FontFileData aTtfFont) {
        this.fontData = ByteArrays.copyOf(aTtfFont.fontData);
        this.fpgm = ByteArrays.copyOf(aTtfFont.fpgm);
        this.prep = ByteArrays.copyOf(aTtfFont.prep);
    }

    public final byte[] build() {
        return writeFont(buildTables(new TableDirectory(this.fontData)));
    }

    /**
     * tables follows the directory order, so each index below is a record's position in the
     * directory. The hmtx, hdmx, glyf and loca positions are remembered because those tables are
     * rebuilt after the loop.
     */
    private FontTable[] buildTables(TableDirectory directory) {
        MaxpTable maxp = null;
        HeadTable head = null;
        HheaTable hhea = null;
        Os2Table os2 = null;
        int hdmxIndex = 0;
        int hmtxIndex = 0;
        int glyfIndex = 0;
        int locaIndex = 0;
        int index = 0;
        FontTable[] tables = new FontTable[directory.tableCount];
        boolean hasGlyf = false;
        boolean hasHdmx = false;
        boolean hasHmtx = false;
        for (TableRecord record : directory.tables) {
            long tableOffset = record.offset & 4294967295L;
            long tableLength = record.length & 4294967295L;
            // The end is checked by comparing the length with the space left after the offset, so
            // the sum cannot overflow. With 1000 bytes of data, an offset of 900 and a length of
            // 200 exceed the 100 bytes left, so the call throws.
            if (tableOffset > this.fontData.length || tableLength > this.fontData.length - tableOffset) {
                throw new IndexOutOfBoundsException("Table '" + record.tag + "' lies outside the font data");
            }
            byte[] data = new byte[(int) tableLength];
            ArrayOps.copy(ArrayUtil.wrap(this.fontData), (int) tableOffset, ArrayUtil.wrap(data), 0, data.length);
            if ("head".equals(record.tag)) {
                head = new HeadTable(data);
                tables[index] = head;
            } else if ("loca".equals(record.tag)) {
                // loca falls through to the generic copy below and is replaced later when a glyf
                // table exists.
                locaIndex = index;
            } else if ("cvt ".equals(record.tag)) {
                tables[index] = new FontTable("cvt ", CvtProcessor.process(data));
            } else if ("maxp".equals(record.tag)) {
                maxp = new MaxpTable(data);
                tables[index] = maxp;
            } else if ("hdmx".equals(record.tag)) {
                hdmxIndex = index;
                hasHdmx = true;
            } else if ("hhea".equals(record.tag)) {
                hhea = new HheaTable(data);
                tables[index] = hhea;
            } else if ("hmtx".equals(record.tag)) {
                hmtxIndex = index;
                hasHmtx = true;
            } else if ("glyf".equals(record.tag)) {
                hasGlyf = true;
                glyfIndex = index;
            } else if ("VDMX".equals(record.tag)) {
                tables[index] = new FontTable("VDMX", VdmxProcessor.process(data));
            } else if ("OS/2".equals(record.tag)) {
                os2 = new Os2Table(data);
                tables[index] = os2;
            }
            if (tables[index] == null) {
                tables[index] = new FontTable(record.tag, data);
            }
            index++;
        }
        // hmtx is converted after the loop because it needs numberOfHMetrics from hhea, which may
        // come later in the directory. hdmx is then built from the converted HmtxTable, so this
        // order must stay.
        if (hasHmtx) {
            tables[hmtxIndex] = new HmtxTable(hhea.numberOfHMetrics & 65535, tables[hmtxIndex].content);
        }
        if (hasHdmx) {
            tables[hdmxIndex] = new FontTable("hdmx", HdmxBuilder.build((HmtxTable) tables[hmtxIndex], tables[hdmxIndex].content, maxp.numGlyphs, head.unitsPerEm));
        }
        head.setHasHdmx(hasHdmx);
        if (hasGlyf) {
            // GlyfProcessor regenerates glyf and loca together, so both are replaced as a pair.
            // indexToLocFormat is set to 1 for long loca offsets and 0 for short ones.
            GlyfProcessor.Result result = new GlyfProcessor(tables[glyfIndex].content, this.fpgm, this.prep).process(maxp.numGlyphs & 65535, (HmtxTable) tables[hmtxIndex]);
            tables[locaIndex] = new FontTable("loca", result.locaData);
            tables[glyfIndex] = new FontTable("glyf", result.glyfData);
            head.setIndexToLocFormat(result.longOffsets ? (short) 1 : (short) 0);
            head.setXMin(result.xMin);
            head.setYMin(result.yMin);
            head.setXMax(result.xMax);
            head.setYMax(result.yMax);
            maxp.setMaxPoints(result.maxPoints);
            maxp.setMaxContours(result.maxContours);
            hhea.setAdvanceWidthMax(result.advanceWidthMax);
            hhea.setMinLeftSideBearing(result.minLeftSideBearing);
            hhea.setMinRightSideBearing(result.minRightSideBearing);
            hhea.setXMaxExtent(result.xMaxExtent);
            // Ascender and descender are only widened, never narrowed. A descender of -200 with a
            // yMin of -250 becomes -250, while a yMin of -150 leaves it at -200.
            if (hhea.getDescender() > result.yMin) {
                hhea.setDescender(result.yMin);
            }
            if (hhea.getAscender() < result.yMax) {
                hhea.setAscender(result.yMax);
            }
        }
        // An OS/2 table of version 0 keeps its own fsSelection; later versions take head's
        // macStyle.
        if (os2.getVersion() > 0) {
            os2.setFsSelection(head.getMacStyle());
        }
        return sortTables(tables);
    }

    // Puts the known tables first in the preferred order, then the remaining ones as found
    private static FontTable[] sortTables(FontTable[] tables) {
        String[] order = {"head", "hhea", "maxp", "OS/2", "hmtx", "LTSH", "VDMX", "hdmx", "cmap", "fpgm", "prep", "cvt ", "loca", "glyf", "kern", "name", "post", "gasp"};
        FontTable[] sorted = new FontTable[tables.length];
        int count = 0;
        String[] tags = order;
        int tagCount = tags.length;
        int tagIndex = 0;
        // First pass: for each preferred tag, the first table with that tag is appended. For
        // example, tables glyf, DSIG, head, name become head, glyf, name here.
        while (tagIndex < tagCount) {
            String tag = tags[tagIndex];
            int tableIndex = 0;
            while (true) {
                if (tableIndex >= tables.length) {
                    break;
                } else if (StringOps.areEqual(tables[tableIndex].record.tag, tag)) {
                    int target = count;
                    count++;
                    sorted[target] = tables[tableIndex];
                    break;
                } else {
                    tableIndex++;
                }
            }
            tagIndex++;
        }
        int tableIndex = 0;
        // Second pass: tables whose tag was not placed are appended in their original relative
        // order, as DSIG is in the example above.
        while (tableIndex < tables.length) {
            String tag = tables[tableIndex].record.tag;
            boolean placed = false;
            int sortedIndex = 0;
            while (true) {
                if (sortedIndex >= count) {
                    break;
                } else if (StringOps.areEqual(tag, sorted[sortedIndex].record.tag)) {
                    placed = true;
                    break;
                } else {
                    sortedIndex++;
                }
            }
            if (!placed) {
                int target = count;
                count++;
                sorted[target] = tables[tableIndex];
            }
            tableIndex++;
        }
        return sorted;
    }

    private byte[] writeFont(FontTable[] tables) {
        // The data starts after a 12-byte font header and one 16-byte directory entry per table.
        int size = 12 + (16 * tables.length);
        // For example, a 13-byte table takes 16 bytes and a 16-byte table stays at 16.
        for (FontTable table : tables) {
            // table lengths are padded to a multiple of 4
            size += (int) (((table.record.length & 4294967295L) + 4L & 4294967295L) - 1L & 4294967295L & ~3L & 4294967295L);
        }
        byte[] output = new byte[size];
        int offset = 12 + (16 * tables.length);
        ChecksumReader reader = new ChecksumReader(output);
        boolean isCff = false;
        for (FontTable table : tables) {
            if ("CFF ".equals(table.record.tag)) {
                isCff = true;
            }
            table.record.offset = offset & 4294967295L;
            reader.seek(offset);
            ArrayOps.copy(ArrayUtil.wrap(table.content), 0, ArrayUtil.wrap(output), offset, table.content.length);
            // The checksum is read from output after the copy, so it covers the zero padding after
            // the table; the recorded length itself stays unpadded.
            table.record.checksum = calculateChecksum(reader, (int) table.record.length);
            offset += (int) (((table.record.length & 4294967295L) + 4L & 4294967295L) - 1L & 4294967295L & ~3L & 4294967295L);
        }
        HeadTable head = null;
        Dictionary tablesByTag = new Dictionary<>();
        for (FontTable table : tables) {
            // The map is keyed by the numeric tag value. Directory entries are written by
            // iterating these keys, while the table data keeps the sorted order.
            tablesByTag.addItem(Long.valueOf(TagConverter.toTagValue(table.record.tag)), table);
        }
        // entrySelector comes from log2 of the table count, and searchRangeUnits is 2 to that
        // power. With 10 tables and entrySelector 3, searchRange is 8 * 16 = 128 and rangeShift is
        // (10 - 8) * 16 = 32.
        int entrySelector = Operators.castNumber(MathOps.log(tables.length) / MathOps.log(2.0d), 14);
        int searchRangeUnits = Operators.castNumber(MathOps.pow(2.0d, entrySelector & 65535), 14);
        ByteWriter writer = new ByteWriter(output);
        // 'OTTO' for CFF outlines, 0x00010000 for TrueType outlines
        writer.writeInt(isCff ? 1330926671 : 65536);
        writer.writeCompactShort(tables.length & 65535);
        writer.writeCompactShort((searchRangeUnits & 65535) * 16 & 65535);
        writer.writeCompactShort(entrySelector);
        writer.writeCompactShort((tables.length - (searchRangeUnits & 65535)) * 16 & 65535);
        Iterator it = tablesByTag.getKeys().keyIterator();
        try {
            while (it.hasNext()) {
                FontTable table = (FontTable) tablesByTag.get_Item(Operators.unboxTo(it.next(), long.class).longValue());
                writer.writeLongAsInt(TagConverter.toTagValue(table.record.tag));
                writer.writeLongAsInt(table.record.checksum);
                writer.writeLongAsInt(table.record.offset);
                writer.writeLongAsInt(table.record.length);
                if ("head".equals(table.record.tag)) {
                    head = (HeadTable) table;
                }
            }
        } finally {
            if (Operators.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // checkSumAdjustment sits 8 bytes into the head table
        writer.setPosition((int) ((head.record.offset & 4294967295L) + 8L));
        // The whole-file sum is taken after every directory entry is written, so it covers the
        // header, the directory and the data.
        reader.seek(0);
        // The difference is masked back to 32 bits, so a sum larger than the constant wraps around
        // instead of going negative.
        writer.writeLongAsInt(2981146554L - (calculateChecksum(reader, reader.getLength()) & 4294967295L) & 4294967295L);
        return output;
    }

    /**
     * Adds length / 4 words, rounded up, modulo 2^32, starting at the reader's current position. A
     * length of 6 reads two words, 8 bytes, which include the padding after the table.
     */
    private static long calculateChecksum(ChecksumReader reader, int length) {
        long sum = 0L;
        for (int i = 0; i < length; i += 4) {
            sum = (sum & 4294967295L) + (reader.readUInt32() & 4294967295L) & 4294967295L;
        }
        return sum;
    }
}
