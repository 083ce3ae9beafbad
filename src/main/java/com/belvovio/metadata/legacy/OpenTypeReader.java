/*
 * Reads a single font file or a font collection from one stream. hasHeadTable and read each start
 * at offset 0 and read a 32-bit tag. One of three sfnt version values means a single font at
 * offset 0; the collection tag means one offset per font, taken from the collection header. read
 * passes each offset to readFont, which reads the offset table and every table record, then drives
 * the OpenTypeMetadataBuilder: startFont, one addTable per parsed table, then complete. Every
 * method moves the position of the one shared OpenTypeDataReader, so calls on one instance must
 * not overlap.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.OpenTypeCollectionHeader;
import com.belvovio.metadata.core.OpenTypeDataReader;
import com.belvovio.metadata.core.OpenTypeDigitalSignatureTable;
import com.belvovio.metadata.core.OpenTypeTable;
import com.belvovio.metadata.core.OpenTypeTableFactory;
import com.belvovio.metadata.core.OpenTypeTableHeader;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;

import java.util.Iterator;

class OpenTypeReader {
	/**
	 * This is the one cursor for the whole object; each public method seeks to 0 first, so their
	 * results do not depend on earlier calls.
	 */
	private final OpenTypeDataReader reader;

	public OpenTypeReader(p stream) {
		this.reader = new OpenTypeDataReader(stream);
	}

	public final boolean hasHeadTable() {
		reader.seek(0L);
		final long tag = reader.readUInt32();
		long offset = 0;

		// The three accepted values equal OpenTypeVersion.TrueType, Cff and TrueTypeOsX, and each
		// means a single font whose offset table starts at 0.
		if (c.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x10000L), 10)), 10) || c
				.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x4F54544FL), 10)), 10) || c
				.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x74727565L), 10)), 10)) {
			offset = 0;
		} else if (c.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(OpenTypeCollectionHeader.collectionTag), 10)) {
			final OpenTypeCollectionHeader tableDirectory = new OpenTypeCollectionHeader();
			tableDirectory.read(reader);
			// Only the first font of a collection is checked.
			offset = tableDirectory.getOffsets()[0];
		} else {
			// An unknown tag makes this method return false, whereas read throws
			// InvalidFormatException for the same input.
			return false;
		}

		// For a single font this seeks back to 0, so the tag just read is read again as the
		// header's version field.
		reader.seek(c.castToInt64(offset, 10));
		final Header header = readHeader();

		// Each readTableRecord call moves the cursor past one record, so the scan can stop at the
		// first head record; later calls seek before they read.
		for (int i = 0; i < c.castToUInt16(header.getNumTables(), 8); i++) {
			if ("head".equals(readTableRecord().getTag())) {
				return true;
			}
		}

		return false;
	}

	public final OpenTypeMetadata[] read(OpenTypeMetadataBuilder handler) {
		reader.seek(0L);
		final long tag = reader.readUInt32();
		final long[] offsets;
		OpenTypeDigitalSignatureTable tableDirectory = null;

		if (c.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x10000L), 10)), 10) || c
				.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x4F54544FL), 10)), 10) || c
				.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(c.castToUInt32(Long.valueOf(0x74727565L), 10)), 10)) {
			// A single font is handled as a one-entry list at offset 0, so the loop below serves
			// both layouts.
			offsets = new long[]{0};
		} else if (c.castToUInt32(Long.valueOf(tag), 10) == c.castToUInt32(Long.valueOf(OpenTypeCollectionHeader.collectionTag), 10)) {
			final OpenTypeCollectionHeader tableDirectory2 = new OpenTypeCollectionHeader();
			tableDirectory2.read(reader);
			offsets = tableDirectory2.getOffsets();
			// The signature table is kept only for collections; for a single font it stays null.
			tableDirectory = tableDirectory2.getDigitalSignatureTable();
		} else {
			throw new InvalidFormatException("Invalid file header");
		}

		final OpenTypeMetadata[] metadatas = new OpenTypeMetadata[offsets.length];

		for (int i = 0; i < offsets.length; i++) {
			// Each readFont seeks to its own offset first, so it does not matter where the
			// previous font left the cursor.
			metadatas[i] = readFont(offsets[i], handler);
		}

		if (tableDirectory != null) {
			// The collection's signature table is reported after every font, by calling startFont
			// again with the first font's metadata and then adding the table there.
			handler.startFont(metadatas[0]);
			handler.addTable(tableDirectory);
		}

		return metadatas;
	}

	private OpenTypeMetadata readFont(long offset, OpenTypeMetadataBuilder handler) {
		reader.seek(c.castToInt64(offset, 10));
		final Header header = readHeader();

		// Checked for each font, because a collection offset points to a header that the tag check
		// in read never saw.
		if (header.getSfntVersion() != 0x10000 && header.getSfntVersion() != 0x4F54544F && header.getSfntVersion() != 0x74727565) {
			throw new InvalidFormatException();
		}

		final OpenTypeMetadata metadata = new OpenTypeMetadata();
		metadata.setSfntVersion(header.getSfntVersion());

		final GenericList<KeyValuePair<OpenTypeTableHeader, OpenTypeTable>> tables = new GenericList<KeyValuePair<OpenTypeTableHeader, OpenTypeTable>>();

		// All table records are read before any table is parsed, because parsing seeks elsewhere
		// in the stream. Tags that OpenTypeTableFactory.createTable does not know are skipped.
		for (int i = 0; i < c.castToUInt16(header.getNumTables(), 8); i++) {
			final OpenTypeTableHeader record = readTableRecord();
			final OpenTypeTable table = OpenTypeTableFactory.createTable(record.getTag());
			if (table != null) {
				tables.addItem(new KeyValuePair<OpenTypeTableHeader, OpenTypeTable>(record, table));
			}
		}

		// Called only after the whole directory is read, so for each font the builder sees
		// startFont, then zero or more addTable calls, then complete.
		handler.startFont(metadata);

		final Iterator iterator = tables.getEnumerator();
		try {
			while (iterator.hasNext()) {
				final KeyValuePair<OpenTypeTableHeader, OpenTypeTable> kvp = (KeyValuePair<OpenTypeTableHeader, OpenTypeTable>) iterator.next();
				// Each table is parsed with its own record and the shared reader, then handed to
				// the builder in the order its record appears in the directory.
				kvp.getValue().readTable(kvp.getKey(), reader);
				handler.addTable(kvp.getValue());
			}
		} finally {
			// This runs even when readTable or addTable throws.
			if (c.is(iterator, R.class)) {
				((R) iterator).dispose();
			}
		}

		handler.complete();

		return metadata;
	}

	private Header readHeader() {
		final Header header = new Header();
		// Fields are read in file order: a 32-bit version, then four 16-bit values; only the
		// version and numTables are read back later.
		header.setSfntVersion(c.castToUInt32(reader.readUInt32(), 10));
		header.setNumTables(reader.readUInt16());
		header.setSearchRange(reader.readUInt16());
		header.setEntrySelector(reader.readUInt16());
		header.setRangeShift(reader.readUInt16());
		return header;
	}

	private OpenTypeTableHeader readTableRecord() {
		final OpenTypeTableHeader record = new OpenTypeTableHeader();
		// The order of these reads is the record layout in the directory, tag first, then
		// checksum, offset and length; changing it would shift every later field.
		record.setTag(reader.readTag());
		record.setChecksum(reader.readUInt32());
		record.setOffset(reader.readUInt32());
		record.setLength(reader.readUInt32());
		return record;
	}

	/**
	 * Holds the offset table of one font; searchRange, entrySelector and rangeShift are stored but
	 * have no getters.
	 */
	private static class Header {
		private long sfntVersion;
		private int numTables;
		private int searchRange;
		private int entrySelector;
		private int rangeShift;

		public final long getSfntVersion() {
			return sfntVersion;
		}

		public final void setSfntVersion(long sfntVersion) {
			this.sfntVersion = sfntVersion;
		}

		public final int getNumTables() {
			return numTables;
		}

		public final void setNumTables(int numTables) {
			this.numTables = numTables;
		}

		public final void setSearchRange(int searchRange) {
			this.searchRange = searchRange;
		}

		public final void setEntrySelector(int entrySelector) {
			this.entrySelector = entrySelector;
		}

		public final void setRangeShift(int rangeShift) {
			this.rangeShift = rangeShift;
		}
	}

	/**
	 * Subclasses supply invoke. beginInvoke hands it to AsyncRunner with the captured meta, table,
	 * callback and state, and endInvoke passes the returned IAsyncResult back to AsyncRunner.run.
	 */
	public static abstract class InfoExtractor extends AsyncOperation {
		public abstract void invoke(OpenTypeMetadata meta, OpenTypeTable table);

		public final IAsyncResult beginInvoke(final OpenTypeMetadata meta, final OpenTypeTable table, AsyncCallback callback, Object state) {
			return com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(new com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction(this, callback, state) {
				@Override
				public void beginInvoke() {
					InfoExtractor.this.invoke(meta, table);
				}
			});
		}

		public final void endInvoke(IAsyncResult result) {
			com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(this, result);
		}
	}
}
