/*
 * Reads and writes an end record that may carry a palette of 4-byte colors. read looks at the last
 * int of the record first; zero means there is no palette, and nothing else is read. Otherwise it
 * reads an entry count and an offset measured from a point eight bytes before pos, then loads one
 * color per entry. write lays out count, offset, colors and a trailing total in the same order,
 * matching what getSize reports.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;

import java.awt.Color;
import java.io.IOException;

public final class EmfEofRecord extends MetafileRecord {
    Color[] palette;

    @Override
    public void read(byte[] buffer, int pos, int length) throws ImagingException, IOException {
        // The final int of the record, at pos + length - 4, is examined before anything at pos.
        int paletteEntriesCount = ByteConverter.readInt(buffer, length - 4 + pos);
        if (paletteEntriesCount == 0) {
            // without palette data
            return;
        }
        if (paletteEntriesCount - 8 != length) {
            throw new IOException("Error in EMREOF record");
        }

        // Offsets stored in the record count from here, eight bytes before the payload, not from
        // pos.
        int start = pos - 8;
        int offPalEntries = ByteConverter.readInt(buffer, pos);
        pos += 4;
        int afterPalData = start + ByteConverter.readInt(buffer, pos);
        pos += 4;
        if (offPalEntries > 0) {
            // The colors must start no earlier than after the two header ints and must end before
            // the trailing int.
            if (afterPalData < pos || afterPalData + offPalEntries * 4 > pos + length - 4) {
                throw new IOException("Error reading palette");
            }

            this.palette = new Color[offPalEntries];
            // loading palette
            for (int i = 0; i < palette.length; i++) {
                this.palette[i] = ByteConverter.readColor(buffer, afterPalData);
                afterPalData += 4;
            }
        }
    }

    @Override
    public int getRecordType() {
        return 14;
    }

    @Override
    public int getSize() {
        // Three ints (count, offset, trailing total) plus one int per color: a two-color palette
        // gives 20.
        return (3 + (palette != null ? palette.length : 0)) * 4;
    }

    @Override
    public int write(byte[] buffer, int pos) {
        int start = pos - 8;
        int palEntries = palette != null ? palette.length : 0;
        ByteConverter.writeInt(buffer, pos, palEntries);
        pos += 4;
        // At this point pos is start + 12, so the stored offset is 16, which points just past this
        // offset field, where the colors begin.
        ByteConverter.writeInt(buffer, pos, palEntries > 0 ? pos - start + 4 : 0);
        pos += 4;
        for (int i = 0; i < palEntries; i++) {
            ByteConverter.writeColor(buffer, pos, palette[i]);
            pos += 4;
        }
        // The trailing int is the total length measured from start. With two colors, pos is start
        // + 24 here, so 28 is written, which includes this int itself.
        ByteConverter.writeInt(buffer, pos, pos - start + 4);
        pos += 4;
        return pos;
    }
}
