/*
 * Holds a palette as two parallel arrays: color entries, and one flag byte for each entry, where
 * index i of both describes the same slot. Callers build instances through the constructors
 * directly or through the two static factories. The factories convert a span list or a raw color
 * table into the color array. A null source makes either factory return null.
 */
package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.lib.imaging.core.internal.graphics.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.SpanList;
import com.belvovio.metadata.internal.lib.imaging.core.internal.palette.RawColorTable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.types.TypeConverter;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.SystemArray;

public class EntryCollection {
    /**
     * Index i of flags belongs to entries[i]; the one-array constructor fills it with zeros.
     */
    private byte[] flags;
    private ColorValue[] entries;

    /**
     * Both getters return the stored array itself, so writes by the caller change this collection.
     */
    public final byte[] getFlags() {
        return flags;
    }

    public final ColorValue[] getEntries() {
        return entries;
    }

    public final int getEntryCount() {
        return entries.length;
    }

    public EntryCollection(ColorValue[] entries) {
        this.entries = entries;
        flags = new byte[entries.length];
    }

    public EntryCollection(ColorValue[] entries, byte[] flags) {
        this.entries = entries;
        this.flags = flags;
    }

    public EntryCollection(ColorValue[] entries, byte[] flags, int count) {
        // When count is at least the array length, both arrays are kept as passed, with no copy.
        // Otherwise the first count entries and flags are copied into new arrays, so 5 entries
        // with count 3 leave 3 of each.
        if (count >= entries.length) {
            // Keep all entries
            this.entries = entries;
            this.flags = flags;
            return;
        }

        // Keep only the first count entries
        ColorValue[] colorEntries = (( ColorValue[]) SystemArray.asArray(SystemArray.createArray( TypeConverter.getTypeInfo(ColorValue.class),  count)));
        byte[] flagEntries = new byte[count];
        for (int i = 0; i < count; i++) {
            entries[i].copyTo(colorEntries[i]);
            flagEntries[i] = flags[i];
        }

        this.entries = colorEntries;
        this.flags = flagEntries;
    }

    public static EntryCollection fromSpanList(SpanList spanList) {
        // A null list gives null rather than an empty collection.
        if (spanList == null) {
            return null;
        }

        ColorValue[] entries = (( ColorValue[])SystemArray.asArray(SystemArray.createArray( TypeConverter.getTypeInfo(ColorValue.class),  spanList.getLength())));
        byte[] flags = new byte[spanList.getLength()];
        // Only the low 16 bits of the length bound the loop. A length of 70000 fills 4464 slots
        // and leaves the rest of both arrays as created.
        for (int i = 0; i < (spanList.getLength() & 0xffff); i++) {
            RgbColor span = spanList.getSegments()[i];
            span.toColor().copyTo(entries[i]);
            // Each segment's red component becomes its flag byte.
            flags[i] = span.getRed();
        }

        return new EntryCollection(entries, flags);
    }

    public static EntryCollection fromColorTable(RawColorTable colorTable) {
        if (colorTable == null) {
            return null;
        }

        ColorValue[] entries = (( ColorValue[])SystemArray.asArray(SystemArray.createArray( TypeConverter.getTypeInfo(ColorValue.class),  colorTable.getCount())));
        byte[] flags = new byte[colorTable.getCount()];
        for (int i = 0; i < (colorTable.getCount() & 0xffff); i++) {
            ColorValue.fromValue(colorTable.getEntries()[i].getValue()).copyTo(entries[i]);
        }

        // Flags come out all zero through the one-array constructor.
        return new EntryCollection(entries);
    }
}
