/*
 * Serializes a TrueTypeFont into a complete sfnt file. The font's tables are collected into
 * tag-keyed entries, each serialized by its own table. writeTables then assembles the header,
 * directory and table data in an in-memory buffer, patches the head checksum adjustment over the
 * whole file, and copies the bytes to the output. markTableStart and markTableEnd bracket this, so
 * transform ends up holding the number of bytes written.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lib.ported.core.system.DelegateBase;
import com.belvovio.metadata.internal.lib.ported.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.lib.ported.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.lib.ported.core.system.io.ByteStream;
import com.belvovio.metadata.internal.lib.ported.core.system.io.Stream2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class FontTableWriter extends FontWriter {
    /**
     * When 0, GDEF, GSUB, GPOS and the extra tables are written; any other value leaves them out.
     */
    int variant;
    private long startPosition = 0L;

    @Override
    public void write() {
        this.writeFont(this.outputStream);
    }

    private void writeFont(Stream2 output) {
        final TrueTypeFont trueTypeFont = (TrueTypeFont)this.sourceFont;
        this.markTableStart((WriteContext)null);
        // The provider supplies the checkSumAdjustment offset inside head. 65536 is sfnt version
        // 0x00010000, the TrueType outline version.
        this.writeTables(this.collectTables(trueTypeFont, this.variant), new FontTableWriter.HeadValueProvider() {
            @Override
            public long getValue(FontTableWriter.TableEntry entry) {
                return trueTypeFont.getTables().getHeadTable().checkSumAdjustmentOffset;
            }
        }, 65536L, output);
        this.markTableEnd(null);
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    /**
     * The buffer holds a 12-byte offset table, then a 16-byte directory entry per table, then each
     * table's data back to back in the same sorted order. The head checksum adjustment is patched
     * before output receives any bytes.
     */
    protected void writeTables(Dictionary<String, FontTableWriter.TableEntry> tables, FontTableWriter.HeadValueProvider headValueProvider, long sfntVersion, Stream2 output) {
        ByteStream buffer = new ByteStream();
        BinaryWriter writer = new BinaryWriter(buffer, false);

        try {
            // The first table's data starts after the header and directory; with 3 tables that is
            // 16 * 3 + 12 = 60.
            long tableOffset = 16 * tables.size() + 12;
            TableRecord record = FontTableUtils.createOffsetTable(tables.size(), sfntVersion);
            writer.writeUInt32Masked(record.getVersion());
            writer.writeUInt16(tables.size());
            writer.writeUInt16(record.getSearchRange());
            writer.writeUInt16(record.getEntrySelector());
            writer.writeUInt16(record.getRangeShift());
            ObjectList tags = new ObjectList(tables.getKeys().size());
            ArrayList<String> sortedTags = new ArrayList<String>(tables.getKeys().size());
            Iterator keyIterator = tables.getKeys().keyIterator();
            while(keyIterator.hasNext()) {
                sortedTags.add((String)keyIterator.next());
            }

            // Directory entries must be in ascending tag order.
            Collections.sort(sortedTags);
            // String order compares UTF-16 units, so uppercase tags such as 'OS/2' sort before
            // lowercase ones such as 'cmap', which matches byte order for ASCII tags.
            keyIterator = sortedTags.iterator();
            while(keyIterator.hasNext()) {
                String tag = (String)keyIterator.next();
                FontTableWriter.TableEntry entry = tables.get_Item(tag);
                writer.writeString(this.padTag(entry.tag));
                writer.writeUInt32Masked(entry.checksum);
                writer.writeUInt32Masked(tableOffset);
                writer.writeUInt32Masked(entry.offset);
                // Each offset advances by the previous table's data length, read as unsigned
                // 32-bit; a start of 60 and a 100-byte first table put the second table at 160.
                tableOffset = (tableOffset & 4294967295L) + entry.data.length;
                tags.add(tag);
            }

            long checksumPosition = 0L;
            // tags holds the sorted order, so the data is written in the order the directory
            // offsets assume.
            Iterator tagIterator = tags.itemIterator();

            while(tagIterator.hasNext()) {
                FontTableWriter.TableEntry entry = tables.get_Item((String)tagIterator.next());
                if ("head".equals(entry.tag)) {
                    // Absolute position of the checksum adjustment field: the start of head's data
                    // plus the offset from the provider.
                    checksumPosition = writer.getPosition() + headValueProvider.getValue(entry);
                }

                writer.writeBytes(entry.data);
            }

            buffer.close();
            byte[] data = buffer.toArray();
            // Zero means no head table was written, because any real position lies past the
            // 12-byte header.
            if (checksumPosition != 0L) {
                // The field has to be zero while the whole-file checksum is computed.
                for(int i = 0; i < 4; ++i) {
                    data[(int)(checksumPosition + i)] = 0;
                }

                // 0xB1B0AFBA minus the whole-file checksum gives the head table's checksum adjustment
                long adjustment = 2981146554L - (FontTable.calculateChecksum(data) & 4294967295L);
                ByteStream adjustmentStream = new ByteStream(data);

                try {
                    adjustmentStream.setPosition(checksumPosition);
                    BinaryWriter adjustmentWriter = new BinaryWriter(adjustmentStream, false);

                    try {
                        adjustmentWriter.writeUInt32(adjustment);
                    } finally {
                        if (adjustmentWriter != null) {
                            adjustmentWriter.dispose();
                        }

                    }

                    adjustmentStream.close();
                } finally {
                    if (adjustmentStream != null) {
                        adjustmentStream.dispose();
                    }

                }
            }

            output.write(data, 0, data.length);
        } finally {
            if (writer != null) {
                writer.dispose();
            }

        }

    }

    /**
     * Builds the tag-to-entry map. cvt, fpgm and prep are loaded first when their source offset is
     * nonzero, and they are kept only if their raw data is non-empty. Every other table is added
     * whenever present, because addTable ignores null.
     */
    protected Dictionary<String, FontTableWriter.TableEntry> collectTables(TrueTypeFont font, int variant) {
        Dictionary tables = new Dictionary();
        if (font.getTables().getCvtTable() != null) {
            if (ObjectConverter.objectToUnsignedInt(font.getTables().getCvtTable().getOffset(), 10) != 0L) {
                font.getTables().getCvtTable().ensureLoaded();
            }

            if (font.getTables().getCvtTable().rawData != null && font.getTables().getCvtTable().rawData.length > 0) {
                this.addTable(tables, CvtTable.getTag(), font.getTables().getCvtTable());
            }
        }

        if (font.getTables().getFpgmTable() != null) {
            if (ObjectConverter.objectToUnsignedInt(font.getTables().getFpgmTable().getOffset(), 10) != 0L) {
                font.getTables().getFpgmTable().ensureLoaded();
            }

            if (font.getTables().getFpgmTable().rawData != null && font.getTables().getFpgmTable().rawData.length > 0) {
                this.addTable(tables, FpgmTable.getTag(), font.getTables().getFpgmTable());
            }
        }

        this.addTable(tables, GlyfTable.getTableTag(), font.getTables().getGlyfTable());
        this.addTable(tables, GradientStop2.getTag(), font.getTables().getHeadTable());
        this.addTable(tables, HheaTable.getTag(), font.getTables().getHheaTable());
        this.addTable(tables, HmtxTable.getTag(), font.getTables().getHmtxTable());
        this.addTable(tables, LocaTable.getTag(), font.getTables().getLocaTable());
        this.addTable(tables, MaxpTable.getTag(), font.getTables().getMaxpTable());
        if (font.getTables().getPrepTable() != null) {
            if (ObjectConverter.objectToUnsignedInt(font.getTables().getPrepTable().getOffset(), 10) != 0L) {
                font.getTables().getPrepTable().ensureLoaded();
            }

            if (font.getTables().getPrepTable().rawData != null && font.getTables().getPrepTable().rawData.length > 0) {
                this.addTable(tables, PrepTable.getTag(), font.getTables().getPrepTable());
            }
        }

        this.addTable(tables, NameTable.getTag(), font.getTables().getNameTable());
        this.addTable(tables, CmapTable.getTag(), font.getTables().getCmapTable());
        this.addTable(tables, PostTable.getTag(), font.getTables().getPostTable());
        this.addTable(tables, Os2Table.getTag(), font.getTables().getOs2Table());
        this.addTable(tables, VheaTable.getTag(), font.getTables().getVheaTable());
        this.addTable(tables, CheckboxRun.getTag(), font.getTables().getVmtxTable());
        this.addTable(tables, OptionalTable.getTag(), font.getTables().getOptionalTable());
        if (variant == 0) {
            this.addTable(tables, GdefTable.getTag(), font.getTables().getGdefTable());
            this.addTable(tables, GsubTable.getTag(), font.getTables().getGsubTable());
            this.addTable(tables, GposTable.getTag(), font.getTables().getGposTable());
        }

        this.addTable(tables, CffTable.getTag(), font.getTables().getCffTable());
        this.addTable(tables, KernTable.getTag(), font.getTables().getKernTable());
        if (variant == 0) {
            // Extra tables serialize themselves and are keyed by their own tag.
            Iterator extraTables = font.getTables().getExtraTables().iterator();

            while(extraTables.hasNext()) {
                ExtraTable extraTable = (ExtraTable)extraTables.next();
                FontTableWriter.TableEntry entry = new FontTableWriter.TableEntry();
                entry.tag = extraTable.getTag();
                byte[][] dataHolder = new byte[][]{entry.data};
                long[] offsetHolder = new long[]{entry.offset};
                long[] checksumHolder = new long[]{entry.checksum};
                extraTable.serialize(dataHolder, offsetHolder, checksumHolder);
                entry.data = dataHolder[0];
                entry.offset = offsetHolder[0];
                entry.checksum = checksumHolder[0];
                tables.addItem(entry.tag, entry);
            }
        }

        return tables;
    }

    /**
     * serialize fills data, offset and checksum through one-element holder arrays that act as out
     * parameters.
     */
    private void addTable(Dictionary<String, FontTableWriter.TableEntry> tables, String tag, FontTable table) {
        if (table != null) {
            FontTableWriter.TableEntry entry = new FontTableWriter.TableEntry();
            entry.tag = tag;
            byte[][] dataHolder = new byte[][]{entry.data};
            long[] offsetHolder = new long[]{entry.offset};
            long[] checksumHolder = new long[]{entry.checksum};
            table.serialize(dataHolder, offsetHolder, checksumHolder);
            entry.data = dataHolder[0];
            entry.offset = offsetHolder[0];
            entry.checksum = checksumHolder[0];
            tables.addItem(tag, entry);
        }

    }

    /**
     * Pads a short tag with spaces to four characters, so 'cvt' becomes 'cvt '. A four-character
     * tag is returned unchanged.
     */
    private String padTag(String tag) {
        String value = tag;
        if (value.length() == 4) {
            return value;
        }

        String padding = StringHelper.repeatChar(' ', 4 - value.length());
        return value + padding;
    }

    /**
     * Records the output position so that markTableEnd can store in transform the byte count
     * written since then.
     */
    public void markTableStart(WriteContext context) {
        this.startPosition = this.outputStream.getPosition();
    }

    public void markTableEnd(WriteContext context) {
        this.transform = this.outputStream.getPosition() - this.startPosition;
    }

    /**
     * Callback that returns an offset within a table entry; writeTables calls it only for head.
     */
    abstract static class HeadValueProvider extends DelegateBase {
        public abstract long getValue(FontTableWriter.TableEntry entry);
    }

    static class TableEntry {
        public String tag;
        public byte[] data;
        public long checksum = 0L;
        public long offset = 0L;

        public TableEntry() {
            this.data = null;
            this.tag = null;
        }
    }
}
