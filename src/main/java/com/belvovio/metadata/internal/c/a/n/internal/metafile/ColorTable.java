package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;

/**
 * Reads and writes a color table: a version word, a count word and 4-byte color entries.
 */
final class ColorTable {
	int version;
	Color[] colors;

	/**
	 * Reads color table from the byte array.
	 * 
	 * @param i
	 *            Source byte array.
	 * @param offset
	 *            Offset in the source byte array.
	 * 
	 * @return Length of data read.
	 */
	int readFrom(byte[] i, int offset) {
		int initial = offset;
		version = (BinaryCodec.readShort(i, offset));
		offset += 2;
		// The count is a signed short; a negative value makes the array allocation throw
		// NegativeArraySizeException.
		short count = (BinaryCodec.readShort(i, offset));
		offset += 2;
		colors = new Color[count];
		for (int j = 0; j < count; j++) {
			colors[j] = BinaryCodec.readColor(i, offset);
			// Each entry uses 4 bytes, but only RGB is read; e.g. 3 colors make 4 + 12 = 16 bytes.
			offset += 4;
		}
		return offset - initial;
	}

	/**
	 * Returns size of contained color table.
	 * 
	 * @return The size of color table data.
	 */
	int getSize() {
		// The 4-byte header plus 4 bytes per color, matching what readFrom and writeTo use.
		return 4 + (colors != null ? colors.length : 0) * 4;
	}

	/**
	 * Writes the color table to the byte sequence.
	 * 
	 * @param i
	 *            Target byte array.
	 * @param offset
	 *            Offset in the target byte array.
	 * 
	 * @return The offset after writing.
	 */
	int writeTo(byte[] i, int offset) {
		BinaryCodec.writeShort(i, offset, (short) version);
		offset += 2;
		// The count is truncated to 16 bits, so more than 32767 colors would not read back
		// correctly.
		BinaryCodec.writeShort(i, offset, (short) colors.length);
		offset += 2;
		for (int j = 0; j < colors.length; j++) {
			BinaryCodec.writeColor(i, offset, colors[j]);
			offset += 4;
		}
		return offset;
	}
}
