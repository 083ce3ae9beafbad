/*
 * Represents one font table as its directory record together with the data behind it, and builds
 * table-specific builders from a record. Tag, offset, length and stored checksum are read through
 * the record, while getChecksum asks the data. The nested TableBuilder keeps the record it was
 * made from. When its model or data has changed, updateEntry gives the built entry a new record
 * with the same tag and the entry's data length, and create picks a builder class by matching the
 * record's tag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table4;

import com.belvovio.metadata.internal.c.a.pd.internal.core.CMapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontHeaderTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.HorizontalDeviceMetricsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.HorizontalHeaderTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.HorizontalMetricsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.MaximumProfileTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.NameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.core.OS2Table;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PostScriptTable;
import com.belvovio.metadata.internal.c.a.pd.internal.data.ReadableFontData;
import com.belvovio.metadata.internal.c.a.pd.internal.data.WritableFontData;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts4.OpenTypeTags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.ControlProgramTable;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.ControlValueTable;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.GlyphTable;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.LocaTable;

public class TableDirectoryEntry extends DxfHeaderKey {
    /**
     * Protected so that TableBuilder.updateEntry can swap in a record that matches rebuilt data.
     */
    protected TableRecord tableRecord;

    public TableDirectoryEntry(TableRecord tableRecord, ReadableFontData source) {
        super(source);
        this.tableRecord = tableRecord;
    }

    /**
     * Comes from the wrapped data, not from the record; getRecordChecksum returns the value stored
     * in the record.
     */
    public long getChecksum() {
        return data.checksum();
    }

    public TableRecord getTableRecord() {
        return tableRecord;
    }

    public int getTag() {
        return getTableRecord().getTag();
    }

    public int getOffset() {
        return getTableRecord().getOffset();
    }

    public int getLength() {
        return getTableRecord().getLength();
    }

    public long getRecordChecksum() {
        return getTableRecord().getChecksum();
    }

    /**
     * Gets a string representation of the table entry.
     */
    @Override
    public String toString() {
        // Yields [tag, cs=0x…, offset=0x…, size=0x…]; OpenTypeTags.tagToString renders the tag,
        // and each number goes through the {0:x} format.
        TextBuilder sb = new TextBuilder();
        sb.append("[");
        sb.append(OpenTypeTags.tagToString(tableRecord.getTag()));
        sb.append(", cs=0x");
        sb.append(StringHelper.format("{0:x}", new Object[] { tableRecord.getChecksum() }));
        sb.append(", offset=0x");
        sb.append(StringHelper.format("{0:x}", new Object[] { tableRecord.getOffset() }));
        sb.append(", size=0x");
        sb.append(StringHelper.format("{0:x}", new Object[] { tableRecord.getLength() }));
        sb.append("]");
        return sb.toString();
    }

    public static abstract class TableBuilder extends DxfHeaderKey.LookupTables {

        /**
         * The record this builder was created from; updateEntry reads only its tag.
         */
        private TableRecord record;

        protected TableBuilder(TableRecord record, WritableFontData source) {
            super(source);
            this.record = record;
        }

        protected TableBuilder(TableRecord record, ReadableFontData source) {
            super(source);
            this.record = record;
        }

        protected TableBuilder(TableRecord record) {
            // The cast selects the WritableFontData constructor; a bare null would match both
            // two-argument constructors and would not compile.
            this(record, (WritableFontData) null);
        }
        /**
         * Gets a string representation of the table builder.
         */
        @Override
        public String toString() {
            return StringHelper.concat5(new String[] { "Table Builder for - ", record.toString() });
        }

        public TableRecord getRecord() {
            return record;
        }

        /**
         * The entry must be a TableDirectoryEntry, or the cast throws ClassCastException. The new
         * record comes from the two-argument constructor, so it carries the entry's data length
         * but no offset or checksum, and hasOffset and hasChecksum are false. When neither the
         * model nor the data changed, the entry keeps its old record.
         */
        @Override
        protected void updateEntry(DxfHeaderKey entry) {

            if (modelChanged() || dataChanged()) {

                TableRecord newTableRecord = new TableRecord(getRecord().getTag(), entry.dataLength());

                TableDirectoryEntry entry1 = (TableDirectoryEntry) entry;

                entry1.tableRecord = newTableRecord;
            }
        }

        /**
         * Compares the tag with each known tag in turn and returns the first specialised builder
         * that matches. Every tag without a match, including the embedded bitmap tags, gets
         * GenericTableBuilder, and source is passed through unchanged.
         */
        public static TableBuilder create(TableRecord record, WritableFontData source) {
            int tag = record.getTag();

            if (tag == OpenTypeTags.cmapTag) {
                return CMapTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.headTag) {
                return FontHeaderTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.hheaTag) {
                return HorizontalHeaderTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.hmtxTag) {
                return HorizontalMetricsTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.maxpTag) {
                return MaximumProfileTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.nameTag) {
                return NameTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.os2Tag) {
                return OS2Table.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.postTag) {
                return PostScriptTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.cvtTag) {
                return ControlValueTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.glyfTag) {
                return GlyphTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.locaTag) {
                return LocaTable.Builder.createBuilder(record, source);
            }

            if (tag == OpenTypeTags.prepTag) {
                return ControlProgramTable.Builder.createBuilder(record, source);
            }

            // the embedded bitmap tables fall through to the generic builder
            if ((tag != OpenTypeTags.ebdtTag) && (tag != OpenTypeTags.eblcTag) && (tag != OpenTypeTags.ebscTag)) {
                // hdmx and bhed are tested only for tags other than ebdt, eblc and ebsc; bhed uses
                // the same builder as head.
                if (tag == OpenTypeTags.hdmxTag) {
                    return HorizontalDeviceMetricsTable.Builder.createBuilder(record, source);
                }

                if (tag == OpenTypeTags.bhedTag) {
                    return FontHeaderTable.Builder.createBuilder(record, source);
                }

                if ((tag == OpenTypeTags.bdatTag) || (tag == OpenTypeTags.blocTag)) {
                    // handled by the generic builder below
                }
            }

            return GenericTableBuilder.create(record, source);
        }
    }
}
