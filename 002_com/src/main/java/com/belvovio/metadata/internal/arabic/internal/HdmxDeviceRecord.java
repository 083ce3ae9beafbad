/*
 * Reads and writes one hdmx device record: a pixel-size byte, a maximum-width byte, one width byte
 * per glyph, and then padding up to the record size the caller passes in.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class HdmxDeviceRecord {
	byte pixelSize;
	byte maxWidth;
	byte[] widths;

	static HdmxDeviceRecord read(FontReader reader, int glyphCount, int recordSize)
			throws Exception {
		int expected = glyphCount + 2;

		// For example, 5 glyphs need 7 bytes: a recordSize of 8 passes and one padding byte is
		// skipped, while a recordSize of 6 throws.
		if (recordSize < expected) {
			throw new IllegalStateException("Wrong hdmx device record size.");
		}

		HdmxDeviceRecord result;
		result = new HdmxDeviceRecord();
		result.pixelSize = reader.readByte();
		result.maxWidth = reader.readByte();
		result.widths = reader.readBytes(glyphCount);
		// Skip the padding that follows the widths
		reader.getStream().setPosition(reader.getStream().getPosition() + (recordSize - expected));
		return result;
	}

	final void write(FontWriter writer, int recordSize) throws Exception {
		int expected = getRecordSize();

		if (recordSize < expected) {
			throw new IllegalStateException("Wrong hdmx device record size.");
		}

		writeHeader(writer);
		writer.writeBytes(this.widths);
		// Padding is passed over by moving the stream position, not by writing bytes; the width
		// count comes from widths, not from a glyph count.
		writer.getStream().setPosition(writer.getStream().getPosition() + (recordSize - getRecordSize()));
	}

	final void writeHeader(FontWriter writer) throws Exception {
		writer.writeByte(pixelSize);
		writer.writeByte(maxWidth);
	}

	private int getRecordSize() {
		return widths.length + 2;
	}
}
