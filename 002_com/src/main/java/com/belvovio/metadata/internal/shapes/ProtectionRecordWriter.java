/*
 * Writes a ProtectionInfo in the order the reader parses it: chunk header, info record, one record
 * per file entry in iteration order, then the 403 end record that stops the reader's loop.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.io.DataWriter;

class ProtectionRecordWriter extends RecordBase {
	private ProtectionInfo entries;

	ProtectionRecordWriter(ProtectionInfo entries) {
		this.entries = entries;
	}

	@Override
	int getRecordType() {
		return 0x005B;
	}

	@Override
	void write(DataWriter writer) throws Exception
    {
        ChunkHeaders.write(header, writer);

		new ProtectionInfoWriter(entries).writeRecord(writer);

		for (FileEntry entry : (Iterable<FileEntry>) entries) {
			new EntryWriter(entry).writeRecord(writer);
		}
		// end record
		RecordTags.write(403, writer);
    }
}
