/*
 * Parses and re-serialises a font's head table. read checks the version and magic number, then
 * fills the fields in stream order, and write emits the same fields in the same sequence, so a
 * table read and written unchanged yields the same values. checksumAdjustment, unitsPerEm and the
 * bounding box are package-visible for other code to read or change, while indexToLocFormat and
 * macStyle are reached through the accessors below.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class FontHeaderTable extends FontTable {
	private int version;
	private int fontRevision;
	int checksumAdjustment;
	private int magicNumber;

	short unitsPerEm;
	private long created;
	private long modified;
	short xMin;
	short yMin;
	short xMax;
	short yMax;

	private short lowestRecPpem;
	private short fontDirectionHint;
	private short glyphDataFormat;
	private short flags;
	private short macStyle;
	private short indexToLocFormat;


	static FontHeaderTable read(FontReader reader)
			throws Exception {
		FontHeaderTable result;
		result = new FontHeaderTable();
		result.version = reader.readInt32();

		// Any version other than 0x10000 is rejected at once, before the remaining header bytes
		// are consumed.
		if (result.version != 0x10000) {
			throw new UnsupportedOperationException("Unsupported font head version.");
		}

		result.fontRevision = reader.readInt32();
		result.checksumAdjustment = reader.readInt32();
		result.magicNumber = reader.readInt32();

		if (result.magicNumber != 0x5F0F3CF5) {
			throw new UnsupportedOperationException("Unsupported font head magic number.");
		}

		// Stream order here differs from the declaration order of the fields, and write must
		// follow this order. Unsigned 16-bit values land in shorts, so anything above 32767 is
		// held as a negative.
		result.flags = reader.readUInt16();
		result.unitsPerEm = reader.readUInt16();
		result.created = reader.readInt64();
		result.modified = reader.readInt64();
		result.xMin = reader.readInt16();
		result.yMin = reader.readInt16();
		result.xMax = reader.readInt16();
		result.yMax = reader.readInt16();
		result.macStyle = reader.readUInt16();
		result.lowestRecPpem = reader.readUInt16();
		result.fontDirectionHint = reader.readInt16();
		result.indexToLocFormat = reader.readInt16();
		result.glyphDataFormat = reader.readInt16();
		return result;
	}


	@Override
	final void write(FontWriter writer)
			throws Exception {
		writer.writeInt32(version);
		writer.writeInt32(fontRevision);
		writer.writeInt32(checksumAdjustment);
		writer.writeInt32(magicNumber);
		// Masking with 0xFFFF restores the unsigned value, so a stored -1 is written as 65535.
		writer.writeUInt16((int) (flags & 0xFFFF));
		writer.writeUInt16((int) (unitsPerEm & 0xFFFF));
		writer.writeInt64(created);
		writer.writeInt64(modified);
		writer.writeInt16(xMin);
		writer.writeInt16(yMin);
		writer.writeInt16(xMax);
		writer.writeInt16(yMax);
		writer.writeUInt16((int) (macStyle & 0xFFFF));
		writer.writeUInt16((int) (lowestRecPpem & 0xFFFF));
		writer.writeInt16(fontDirectionHint);
		writer.writeInt16(indexToLocFormat);
		writer.writeInt16(glyphDataFormat);
	}


	final boolean usesShortLocaEntries() {
		// Only format 0 counts as short entries; 1 or any other value yields false.
		return indexToLocFormat == 0 ? true : false;
	}


	final void setShortLocaFormat(boolean value) {
		indexToLocFormat = (short) (value ? 0 : 1);
	}


	final int getMacStyleFlags() {
		int result = 0;

		// Only the low three bits survive; for example, macStyle 0x23 yields 3 because bit 5 is
		// dropped.
		result |= (macStyle & 0xFFFF & 1) != 0 ? 1 : 0;
		result |= (macStyle & 0xFFFF & 2) != 0 ? 2 : 0;
		result |= (macStyle & 0xFFFF & 4) != 0 ? 4 : 0;
		return result;
	}
}
