/*
 * Base for lookup tables stored in format 1 or format 2. load seeks to the table offset, reads the
 * format number and passes the reader to the format-specific reader that a subclass has set. Any
 * other format raises FontFormatException with the table name from getTableName. glyphIndices is a
 * TreeMap ordered by the glyph's numeric index, and putGlyph uses it to reject a repeated glyph
 * unless the table is lenient. Leniency is off after construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.core.engine.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int64Formatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.engine.runtime.system.ObjectBase;

import java.util.Comparator;
import java.util.TreeMap;

abstract class FormatTable extends OffsetTable {
    private boolean lenient;
    protected int format;

    protected TreeMap<GlyphId, Integer> glyphIndices;
    private Format1Subtable format1;
    private Format2Subtable format2;

    FormatTable(long offset, long tableEnd, String tableName) {
        super(offset, tableEnd);
        // Both constructors build the map; the table name is used only in the comparator's error
        // message.
        initMap(tableName);
    }

    FormatTable(long offset, String tableName) {
        super(offset);
        initMap(tableName);
    }

    /// <summary>
    ///     Gets or sets a value indicating whether this instance is lenient when duplicate glyphs found in the table
    ///     contents.
    /// </summary>
    /// <value>
    ///     <c>true</c> if this instance is lenient; otherwise, <c>false</c>.
    /// </value>
    boolean isLenient() {
        return lenient;
    }

    void setLenient(boolean value) {
        lenient = value;
    }

    private void initMap(String tableName) {
        glyphIndices = new TreeMap<GlyphId, Integer>(new GlyphComparator(tableName));
        setLenient(false);
    }

    protected abstract String getTableName();

    /**
     * Duplicates are found through the comparator, so two GlyphIds with the same index count as
     * equal. If the table is strict, the exception is wrapped in a GlyphMappingException that
     * names the glyph and the table. If it is lenient, the first position is kept and the new one
     * is dropped.
     */
    protected void putGlyph(GlyphId id, int position) {
        try {
            if (glyphIndices.containsKey(id)) {
                throw new ArgumentException("An item with the same key has already been added.");
            }
            glyphIndices.put(id, position);
        } catch (ArgumentException e) {
            if (!isLenient()) {
                throw new GlyphMappingException(id, getTableName(), e);
            }
        }
    }

    @Override
    void load(BinaryReader reader) {
        reader.seek(ObjectConverter.objectToLong(offset, 10));
        format = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        if (format == 1) {
            // When no reader is set for the format, only the format number is consumed.
            if (getFormat1() != null) {
                getFormat1().load(reader);
            }
        } else if (format == 2) {
            if (getFormat2() != null) {
                getFormat2().load(reader);
            }
        } else {
            throw new FontFormatException(StringHelper.format("Incorrect format number({0}) for table of type {1}", new Object[]{
                    ObjectConverter.boxInt(format), getTableName()}));
        }
    }

    Format1Subtable getFormat1() {
        return format1;
    }

    void setFormat1(Format1Subtable value) {
        format1 = value;
    }

    Format2Subtable getFormat2() {
        return format2;
    }

    void setFormat2(Format2Subtable value) {
        format2 = value;
    }

    static class GlyphComparator implements Comparator {
        private String tableName;

        public GlyphComparator(String tableName) {
            this.tableName = tableName;
        }

        /**
         * Both ids must convert to IndexGlyphId; otherwise the TreeMap lookup or insert fails with
         * IllegalArgumentException. Order is by the numeric index.
         */
        public int compareGlyphIds(GlyphId g1, GlyphId g2) {
            IndexGlyphId gl1 = g1.asIndexGlyphId();
            IndexGlyphId gl2 = g2.asIndexGlyphId();
            if (gl1 == null || gl2 == null) {
                throw new IllegalArgumentException(StringHelper.format("Incorrect GlyphId instance in {0} list!", new Object[]{tableName}));
            }

            return Int64Formatter.compare(gl1.getIndex(), gl2.getIndex());
        }

        @Override
        public int compare(Object a, Object b) {
            // The raw Comparator casts both arguments, so a non-GlyphId key raises
            // ClassCastException.
            return this.compareGlyphIds((GlyphId) a, (GlyphId) b);
        }
    }

    // Readers for the two table formats
    abstract static class Format2Subtable extends ObjectBase {
        public abstract void load(BinaryReader reader);
    }

    abstract static class Format1Subtable extends ObjectBase {
        public abstract void load(BinaryReader reader);
    }
}
