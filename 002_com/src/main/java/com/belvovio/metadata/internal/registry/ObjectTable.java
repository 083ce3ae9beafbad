/*
 * Keeps RecordValueBase records in numbered slots and tracks which of them are linked as the
 * brush, pen, font, palette or color-space reference of a RenderOptions. putObject stores a record
 * and getObject reads it back. markAndLink marks a stored record and points the matching options
 * reference at its index, after unmarking whatever that reference held before; relinkByTag points
 * a reference at a reserved value that has no slot. releaseObject empties a slot and, for a marked
 * record, resets the reference holding it to 0, which unmarkObject skips. copyTable builds an
 * independent table of copied entries.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.c.a.s.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageHeader;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ShaderSource;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.DibPatternRecord;
import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Watch;
import com.belvovio.metadata.internal.emf.pen.BrushStyleRecord;
import com.belvovio.metadata.internal.emf.pen.ExtLogPen;
import com.belvovio.metadata.internal.emf.pen.LogFontRecord;
import com.belvovio.metadata.internal.emf.pen.LogPen;
import com.belvovio.metadata.internal.c.a.s.internal.emf.RawColorTable;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;

public class ObjectTable {
    /**
     * Sized one past the requested size so that indices 1 through size exist; index 0 is refused
     * by markAndLink and releaseObject. An empty slot is null.
     */
    private final Entry[] slots;

    public ObjectTable(int size) {
        this.slots = new Entry[size + 1];
    }

    private ObjectTable(Entry[] slots) {
        this.slots = slots;
    }

    public final void putObject(long index, RecordValueBase value) {
        // Indices are read as unsigned 32-bit values, so -1 becomes 4294967295 and fails this
        // check instead of indexing the array. Storing over a slot replaces its entry with an
        // unmarked one and leaves options references untouched.
        if ((index & 0xFFFFFFFFL) < this.slots.length) {
            this.slots[(int)index] = new Entry(value);
        } else {
            ArgumentValidator.throwInvalid(StringHelper.concat("Invalid object index >= object table size. Index=",
                    Watch.toStringValue(index)));
        }
    }

    private void unmarkObject(long index) {
        // Quietly skips 0, out-of-range indices and empty slots, so any stored reference can be
        // passed in. A value stored by relinkByTag is at least 2147483648, beyond any array
        // length, so it is always skipped.
        if (((index & 0xFFFFFFFFL) != 0) && ((index & 0xFFFFFFFFL) < this.slots.length)
            && (this.slots[(int)index] != null)) {
            this.slots[(int)index].setMarked(false);
        }
    }

    public final void markAndLink(long index, RenderOptions options) {
        if (((index & 0xFFFFFFFFL) < this.slots.length) && ((index & 0xFFFFFFFFL) > 0)
            && (this.slots[(int)index] != null)) {
            this.slots[(int)index].setMarked(true);

            RecordValueBase value = this.slots[(int)index].getValue();

            // Only the first matching type group runs; a record of any other type stays marked and
            // no reference moves. Example: with brushRef at 3 and a brush record at 7, slot 3 is
            // unmarked and brushRef becomes 7.
            if (TypeConverter.isInstanceOf(value, BrushStyleRecord.class)
                || TypeConverter.isInstanceOf(value, ShaderSource.class)) {
                unmarkObject(options.getBrushRef());
                options.setBrushRef(index);
            } else if (TypeConverter.isInstanceOf(value, ImageHeader.class)
                || TypeConverter.isInstanceOf(value, DibPatternRecord.class)) {
                unmarkObject(options.getColorSpaceRef());
                options.setColorSpaceRef(index);
            } else if (TypeConverter.isInstanceOf(value, RawColorTable.class)) {
                unmarkObject(options.getPaletteRef());
                options.setPaletteRef(index);
            } else if (TypeConverter.isInstanceOf(value, LogPen.class)
                || TypeConverter.isInstanceOf(value, ExtLogPen.class)) {
                unmarkObject(options.getPenRef());
                options.setPenRef(index);
            } else if (TypeConverter.isInstanceOf(value, LogFontRecord.class)) {
                unmarkObject(options.getFontRef());
                options.setFontRef(index);
            }

        } else {
            ArgumentValidator.throwInvalid(StringHelper.concat("Invalid object index >= object table size. Index=",
                    Watch.toStringValue(index)));
        }

    }

    // Reserved indices (high bit set) are linked to a fixed slot of the options.
    public final void relinkByTag(long tag, RenderOptions options) {
        // The int cast maps tags of 0x80000000 and up onto these negative labels: tag 2147483648
        // becomes -2147483648, picks the brush group, and is stored back as 2147483648 by the
        // mask. Unlisted values such as -2147483639 reach default and change nothing.
        switch ((int)tag) {
            case -2147483648:
            case -2147483647:
            case -2147483646:
            case -2147483645:
            case -2147483644:
            case -2147483643:
                // Only the old holder is unmarked; the new value names no slot, so nothing is
                // marked in its place.
                unmarkObject(options.getBrushRef());
                options.setBrushRef(tag & 0xFFFFFFFFL);
                break;

            case -2147483642:
            case -2147483641:
            case -2147483640:
                unmarkObject(options.getPenRef());
                options.setPenRef(tag & 0xFFFFFFFFL);
                break;

            case -2147483638:
            case -2147483637:
            case -2147483636:
            case -2147483635:
            case -2147483634:
            case -2147483632:
            case -2147483631:
                unmarkObject(options.getFontRef());
                options.setFontRef(tag & 0xFFFFFFFFL);
                break;

            case -2147483633:
                unmarkObject(options.getPaletteRef());
                options.setPaletteRef(tag & 0xFFFFFFFFL);
                break;
            default:
                break;
        }
    }

    public final void releaseObject(long index, RenderOptions options) {
        if (((index & 0xFFFFFFFFL) >= this.slots.length) || ((index & 0xFFFFFFFFL) <= 0)) {
            ArgumentValidator.throwInvalid(StringHelper.concat("Invalid object index >= object table size. Index=",
                    Watch.toStringValue(index)));
        } else {
            if (this.slots[(int)index] != null) {
                // Only a marked entry can be linked. The first reference equal to index is reset
                // to 0, tested in the order pen, brush, font, palette, then color space. A
                // reference set by relinkByTag never matches, because such an index fails the
                // bounds check above.
                if (this.slots[(int)index].isMarked()) {
                    if ((index == options.getPenRef())) {
                        options.setPenRef(0);
                    } else if ((index == options.getBrushRef())) {
                        options.setBrushRef(0);
                    } else if ((index == options.getFontRef())) {
                        options.setFontRef(0);
                    } else if ((index == options.getPaletteRef())) {
                        options.setPaletteRef(0);
                    } else if ((index == options.getColorSpaceRef())) {
                        options.setColorSpaceRef(0);
                    }
                }
            }
            // The slot is cleared whether or not it held an entry or a mark.
            this.slots[(int)index] = null;
        }

    }


    public final RecordValueBase getObject(long value) {
        // Null covers both an empty slot and an index past the table.
        if (((value & 0xFFFFFFFFL) < this.slots.length) && (this.slots[(int)value] != null)) {
            return this.slots[(int)value].getValue();
        }
        return null;
    }

    public final ObjectTable copyTable() {
        // The copy has the same length as this table, extra slot included, and empty slots stay
        // null. Each entry becomes a new Entry holding value.copy() with the same mark, so puts
        // and releases on the copy leave this table's slots alone.
        Entry[] copies = new Entry[this.slots.length];
        for (int i = 0; i < this.slots.length; i++) {
            Entry entry = this.slots[i];
            if (entry != null) {
                copies[i] = entry.copy();
            }
        }
        return new ObjectTable(copies);
    }

    public static class Entry {
        private boolean marked = false;
        private RecordValueBase value;

        public Entry(RecordValueBase value) {
            this.value = value;
        }

        public final Entry copy() {
            Entry result;
            try {
                // A CloneNotSupportedException from the record's copy is passed to throwInvalid
                // with its message; assigning null keeps result definitely assigned for the
                // compiler.
                result = new Entry(value.copy());
                result.setMarked(isMarked());
            } catch (CloneNotSupportedException ex) {
                ArgumentValidator.throwInvalid(ex.getMessage());
                result = null;
            }
            return result;
        }

        public final boolean isMarked() {
            return this.marked;
        }

        public final void setMarked(boolean value) {
            this.marked = value;
        }

        public final RecordValueBase getValue() {
            return this.value;
        }
    }
}
