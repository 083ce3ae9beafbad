/*
 * Parses a stream of typed records into the shared ProtectionInfo. The read loop fills the info
 * from a header record and appends one FileEntry per entry record until the end record. The
 * current record's bytes sit in the buffer field and are decoded at fixed offsets with
 * ByteConverter.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.bytes.ByteConverter;

class ProtectionRecordReader {
	private ProtectionInfo info;
	private int recordType;
	private byte[] buffer;
	private ByteReader reader;

	ProtectionRecordReader(ProtectionInfo fileInfo) {
		info = fileInfo;
	}

	// reads records until the end record (403) is reached; unknown record types are skipped
	void read(ByteReader data) throws Exception {
		reader = data;
		for (;;) {
			recordType = data.readRecordType();
			switch (recordType) {
				case 398:
					readHeader();
					break;
				case 411:
					readFileEntry();
					break;
				case 403:
					return;
				default:
					reader.readRecordData();
					break;
			}
		}
	}

	/**
	 * Reads the header record into the protection info.
	 */
	private void readHeader() throws Exception {
		buffer = reader.readRecordData();
		// Only bit 0x02 of the first byte is tested, and headerFlag is set here but never cleared.
		int flags = buffer[0] & 0xff;
		if ((flags & 0x0002) != 0) {
			info.headerFlag = true;
		}
		// Skips the flag byte and the byte after it. The ids sit at 2 and 18, the counts at 34 and
		// 38, the second flag byte at 42 and the trailer short at 44.
		int pos = 2;
		info.firstId = new byte[16];
		System.arraycopy(buffer, pos, info.firstId, 0, 16);
		pos += 16;

		info.secondId = new byte[16];
		System.arraycopy(buffer, pos, info.secondId, 0, 16);
		pos += 16;

		info.firstCount = ByteConverter.toInt(buffer, pos);
		pos += 4;

		info.secondCount = ByteConverter.toInt(buffer, pos);
		pos += 4;

		flags = buffer[pos] & 0xff;
		info.lowFlagClear = ((flags & 0x0001) == 0);
		info.highFlagSet = ((flags & 0x0002) != 0);
		pos += 2;

		info.trailerValue = ByteConverter.toShort(buffer, pos);
	}


	/**
	 * Decodes a short followed by five unsigned bytes, so seven bytes from offset must exist.
	 */
	static CalendarDate readVersionInfo(byte[] data, int offset) {
		short s = ByteConverter.toShort(data, offset);
		return new CalendarDate(s, data[offset + 2] & 0xff, data[offset + 3] & 0xff, data[offset + 4] & 0xff,
				data[offset + 5] & 0xff, data[offset + 6] & 0xff);
	}

	/**
	 * Reads a file entry record and adds it to the protection info.
	 */
	private void readFileEntry() throws Exception {
		FileEntry entry = new FileEntry(info);
		info.addEntry(entry);

		EntryData vbaInfo = new EntryData();
		entry.entryData = vbaInfo;

		buffer = reader.readRecordData();

		// The first 14 bytes are skipped, so the id spans 14..29, the timestamp starts at 30, code
		// at 38 and the two ints at 40 and 44.
		int pos = 14;

		vbaInfo.id = new byte[16];
		System.arraycopy(buffer, pos, vbaInfo.id, 0, 16);
		pos += 16;

		vbaInfo.timestamp = readVersionInfo(buffer, pos);
		pos += 8;

		vbaInfo.code = ByteConverter.toShort(buffer, pos);
		pos += 2;

		vbaInfo.firstValue = ByteConverter.toInt(buffer, pos);
		pos += 4;

		vbaInfo.secondValue = ByteConverter.toInt(buffer, pos);
		pos += 4;

		// each string takes a 4-byte length prefix plus two bytes per character
		vbaInfo.firstText = RecordUtil.readString(buffer, pos);
		// For example, "ab" advances pos by 8, while a null string advances it only past the
		// 4-byte prefix.
		pos += 4 + (vbaInfo.firstText == null ? 0 : vbaInfo.firstText.length() * 2);

		vbaInfo.secondText = RecordUtil.readString(buffer, pos);
		pos += 4 + (vbaInfo.secondText == null ? 0 : vbaInfo.secondText.length() * 2);

		int nreferences = ByteConverter.toInt(buffer, pos);
		pos += 4;
		// A count of zero or less leaves references unassigned rather than making an empty array.
		if (nreferences > 0) {
			vbaInfo.references = new int[nreferences];
			for (int i = 0; i < nreferences; i++) {
				vbaInfo.references[i] = ByteConverter.toChar(buffer, pos) & 0xffff;
				pos += 2;
			}
		}

		int nmodules = ByteConverter.toInt(buffer, pos);
		pos += 4;
		if (nmodules > 0) {
			vbaInfo.modules = new int[nmodules];
			for (int i = 0; i < nmodules; i++) {
				vbaInfo.modules[i] = ByteConverter.toInt(buffer, pos);
				pos += 4;
			}
		}
	}
}
