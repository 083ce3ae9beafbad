/*
 * Reads and writes a palette as a 16-bit version, a 16-bit entry count and one 4-byte color per
 * entry; getSize gives the byte length that writeTo produces.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import java.awt.Color;

/**
 * A mapping of palette indices to colors.
 */
public final class ColorTable {
        /**
         * The version of the color table.
         */
        int version;

        /**
         * The colors.
         */
        Color[] colors;

        /**
         * Reads the color table from the given byte array.
         *
         * @param buf  the array to read from.
         * @param offs the offset, at which to start the reading.
         * @return the number of bytes read.
         */
        public int readFrom(byte[] buf, int offs) {
            int totalRead = offs;
            // Both header values are read as signed shorts, so a negative count makes the array
            // allocation below throw NegativeArraySizeException.
            version = (int) BinaryIO.readShort(buf, offs);
            offs += 2;
            int n = (int) BinaryIO.readShort(buf, offs);
            offs += 2;
            this.colors = new Color[n];
            for (int i = 0; i < n; ++i, offs += 4) {
                this.colors[i] = BinaryIO.readColor(buf, offs);
            }
            return offs - totalRead;
        }

        /**
         * @return the size in bytes this {@code ColorTable} will occupy
         * in the file.
         */
        public int getSize() {
            // Example: 16 colors take 4 + 64 = 68 bytes; a table without a color array counts as
            // the header only.
            return 4 + (colors != null ? colors.length : 0) * 4; // RGBQuad = (1 byte * 4)
        }

        /**
         * Writes the color table into the given byte array.
         *
         * @param buf  the array to write to.
         * @param offs the offset, at which to start the writing.
         * @return the offset after the written data.
         */
        public int writeTo(byte[] buf, int offs) {
            // The count comes from colors.length, so the array must be set, and lengths above
            // 32767 wrap in the short cast.
            BinaryIO.writeShort(buf, offs, (short)version);
            offs += 2;
            BinaryIO.writeShort(buf, offs, (short)colors.length);
            offs += 2;
            for (int i = 0; i < colors.length; ++i, offs += 4) {
                BinaryIO.writeColor(buf, offs, colors[i]);
            }
            return offs;
        }
    }
