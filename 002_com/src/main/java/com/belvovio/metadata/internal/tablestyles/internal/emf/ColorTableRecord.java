/*
 * Parses one palette record by reading three 32-bit header values and then as many 4-byte colors
 * as the third value says, each decoded by BinaryReader.readColor into _palette.
 */
package com.belvovio.metadata.internal.tablestyles.internal.emf;

import com.belvovio.metadata.internal.tablestyles.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.tablestyles.internal.errors.MetafileException;
import com.belvovio.metadata.internal.tablestyles.internal.metafile.EmfRecord;

import java.awt.Color;
import java.io.IOException;

/**
 * Record of type 50: two 32-bit values followed by a counted list of colors.
 */
public final class ColorTableRecord extends EmfRecord {
    int _numColorEntries;
    int _colorTableOffset;
    Color[] _palette;

    /**
     * Load Record from input byte array.
     * 
     * @param dataBytes byte array
     * @param offset offset in byte array
     * @param size byte array size
     **/
    @Override
    public void read(byte[] dataBytes, int offset, int size) throws MetafileException, IOException {
        // Every field is four bytes wide and offset moves by 4 after each one, so the header takes
        // 12 bytes from the starting offset.
        _colorTableOffset = BinaryReader.readInt32(dataBytes, offset);
        offset += 4;
        _numColorEntries = BinaryReader.readInt32(dataBytes, offset);
        offset += 4;
        int numEntries = BinaryReader.readInt32(dataBytes, offset);
        offset += 4;
        // Rejects a negative count, or a count whose 4-byte entries could not fit in the bytes of
        // the array that remain after the header; for example, 42 remaining bytes allow at most 42
        // / 4 = 10 colors.
        if (numEntries < 0 || numEntries > (dataBytes.length - offset) / 4) {
            throw new IOException("Invalid number of color entries: " + numEntries);
        }
        _palette = new Color[numEntries];
        for (int i = 0; i < numEntries; i++) {
            _palette[i] = BinaryReader.readColor(dataBytes, offset);
            offset += 4;
        }
    }

    @Override
    public int getType() {
        return 0x00000032;
    }
}
