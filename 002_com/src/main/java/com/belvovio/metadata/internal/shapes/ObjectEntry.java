/*
 * Abstract base for an entry that owns a list of ObjectField definitions and an item set that is
 * parsed only when needed. Serialized content waits in rawData until loadIfNeeded or getItems asks
 * for it. Its first byte picks the reader: XML through gridlineModel, or binary records through
 * RecordReader. rawData is dropped only after a parse succeeds. refresh walks every worksheet of
 * the owning list's workbook and reapplies formatting to, or rebuilds the caches of, the data
 * items whose dataSource is this entry. Subclasses supply kind, names, sizes and the formatting
 * hooks.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.system.io.MemoryStream;
import java.util.ArrayList;
import java.util.HashMap;

abstract class ObjectEntry implements ResourceScope {
    @Override
    public abstract void dispose();

    abstract byte getKind();

    abstract boolean hasContent();

    abstract int getItemCount();

    int getFieldCount() {
        // Returns 0 while fields has not been created yet.
        return this.fields == null ? 0 : this.fields.size();
    }

    abstract int getLength();

    abstract String[] readNames(FormulaStringBuilder formulaBuilder);

    /**
     * With content present and not suspended, the result only reports whether unparsed bytes
     * remain. Otherwise the context decides whether to parse, and the result is whether a
     * non-empty item set exists afterwards.
     */
    boolean loadIfNeeded(int context) {
        if (this.hasContent() && !this.isSuspended) {
            return this.rawData != null;
        }
        if (this.rawData != null) {
            switch (context) {
                // Context 5 always parses, whatever the first byte is.
                case 5: {
                    this.parseRawData();
                    break;
                }
                case 16: {
                    // Context 16 parses only data whose first byte is not 193. Data starting with
                    // 193 is left unparsed and reported as loaded.
                    if ((this.rawData[0] & 255) != 193) {
                        this.parseRawData();
                        break;
                    }
                    return true;
                }
                case 6: {
                    // Context 6 is the mirror case: only data starting with 193 is parsed, and
                    // other data returns true untouched. Any other context value skips parsing.
                    if ((this.rawData[0] & 255) == 193) {
                        this.parseRawData();
                        break;
                    }
                    return true;
                }
            }
        }
        return this.items != null && this.items.size() > 0;
    }

    private void parseRawData() {
        try {
            // Does nothing once content exists or the bytes are already consumed, so repeated
            // calls are harmless.
            if (this.hasContent() || this.rawData == null) {
                return;
            }
            if ((this.rawData[0] & 255) != 193) {
                MemoryStream stream = new MemoryStream(this.rawData);
                try {
                    gridlineModel model = new gridlineModel(this, this.dataIndex);
                    // When calculation is disabled, parsing stops here with rawData kept, so a
                    // later call can retry. The finally block still closes the stream.
                    if (this.owner.document.getWorkbook().calcOptions.isDisabled()) {
                        return;
                    }
                    model.load(new XmlEntry(stream));
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                new RecordReader(this).readRecords(ByteReader.fromBytes(this.rawData), this.dataIndex);
            }
            // Cleared only after a successful read; an exception skips this line, so the bytes
            // stay available.
            this.rawData = null;
        } catch (Exception ex) {
        }
    }

    ChartAxis getItems() {
        // Parses lazily on first access; without content or raw bytes the result may stay null.
        if (this.items == null && !this.hasContent() && this.rawData != null) {
            this.parseRawData();
        }
        return this.items;
    }

    boolean isSourceShared() {
        if (this.hasContent()) {
            // When content exists, the binding is expected to be an EmptyRecord, whose sheetIndex
            // selects the sheet whose hidden state is returned.
            EmptyRecord record = (EmptyRecord) this.binding;
            ItemBase sheet = this.owner.document.getWorkbook().getSheetStore().getSheet(record.sheetIndex);
            if (sheet != null && sheet.sheetState != null) {
                return sheet.sheetState.isHidden();
            }
        }
        return false;
    }

    boolean[] getFieldFlags() {
        // The array is sized by getItemCount, and entry i holds the in-array flag of field i.
        boolean[] flags = new boolean[this.getItemCount()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = ((ObjectField) this.fields.get(i)).isInArray();
        }
        return flags;
    }

    abstract boolean acceptsItem(ChartData item);

    abstract int indexOfName(String name);

    abstract int getSize();

    abstract void applyToRange(int row, int col, Worksheet3 sheet);

    abstract String getNameAt(int index);

    abstract void appendTo(StringBuilder value, int flags);

    abstract void collect(ArrayList result);

    abstract void applyFormat(CellFormat format);

    abstract void applyBorder(CellFormat format);

    abstract void applyFill(CellFormat format);

    abstract boolean isEmpty();

    abstract void setLocked(boolean value);

    abstract void setFlag(boolean value, int index);

    abstract boolean isPresent(int index);

    abstract void applyOptions(CellOptions options);

    void refresh(boolean full, boolean rebuild, Resources resources) {
        Iterable sheets = this.owner.document;
        // A frozen entry on a partial refresh keeps its formatting, and only caches are rebuilt,
        // and only when rebuild is set.
        if (this.isFrozen && !full) {
            if (rebuild) {
                for (Object sheet : sheets) {
                    for (ChartData item : (Iterable<ChartData>) ((Worksheet3) sheet).getDataItems()) {
                        if (item.dataSource == this) {
                            // Each rebuild is bracketed by setting needsRefresh true and then
                            // false, so the item is marked only while its cache is being rebuilt.
                            item.setNeedsRefresh(true);
                            item.rebuildCache();
                            item.setNeedsRefresh(false);
                        }
                    }
                }
            }
        } else {
            RangeApplier applier = new RangeApplier();
            // begin runs once, before the loop, and its CellFormat is shared by every matching
            // item on every sheet.
            CellFormat format = applier.begin(resources, this, full);
            for (Object sheet : sheets) {
                for (ChartData item : (Iterable<ChartData>) ((Worksheet3) sheet).getDataItems()) {
                    if (item.dataSource == this) {
                        applier.applyToCell(item, false, format);
                        if (rebuild) {
                            item.setNeedsRefresh(true);
                            item.rebuildCache();
                            item.setNeedsRefresh(false);
                        }
                    }
                }
            }
        }
    }

    boolean isDirty = false;
    boolean isFrozen = false;
    boolean isVisible = true;
    int position = -1;
    int objectId = -1;
    String title = null;
    ObjectList owner;
    DataBinding binding;
    int order;
    boolean isSuspended = false;
    ChartAxis items;
    /**
     * Unparsed serialized content; its first byte selects the XML or the record reader, and null
     * means nothing is left to parse.
     */
    byte[] rawData;
    int dataIndex;
    ArrayList fields;
    DateValue numericValue;
    double scale = -1.0;
    String creator = "Lumenfold";
    StyleInfo styleInfo;
    String version = "3";
    String description = null;
    String comment = null;
    int recordVersion = 2730;
    RecordStream recordStream;
    int ordinal = -1;
    byte subKind;
    byte subFlags;
    byte[] checksum;
    HashMap attributes;
    boolean isReadOnly;
    boolean isProtected;
    boolean isDeleted;
    boolean isGrouped;
    byte[] extraData;
    ArrayList extraItems;
    int tag = -1;
    ObjectField defaultField;
}
