/*
 * Serializes a ChartData workbook to a ByteSink as a series of records. If the workbook already
 * holds raw records, they are written verbatim and nothing else follows; a sheet with no rows
 * writes nothing. Otherwise write emits, in a fixed order: book globals, per-column records,
 * shared data, title and properties strings, a count record, the records of each sheet, license
 * events, names and the window record. It ends either by replaying the stored global records or by
 * regenerating object, column and text records.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.conversion.ByteConverter;

import java.util.ArrayList;

class SpreadsheetWriter {
	/**
	 * Read throughout and also modified during write: the count and license info are filled in
	 * before they are serialized.
	 */
	private ChartData workbook;

	SpreadsheetWriter(ChartData ws) {
		this.workbook = ws;
	}

	/**
	 * Every element must be a byte[]; anything else fails the cast with a ClassCastException.
	 */
	private void writeRecords(ArrayList al, ByteSink s) throws Exception {
		for (Object obj : al) {
			byte[] bytes = (byte[]) obj;
			s.write(bytes);
		}
	}

	void write(ByteSink s) throws Exception {
		if (workbook.records != null) {
			writeRecords(workbook.records, s);
			return;
		}
		if (workbook.sheetData == null || workbook.sheetData.hasNoRows()) {
			return;
		}
		new BookGlobalsRecord(workbook.book).write(s);
		writeColumnInfo(s);
		writeSharedData(s);
		StringRecord strRec = new StringRecord();
		strRec.setValue(workbook.title);
		strRec.write(s);
		strRec.setValue(workbook.properties);
		strRec.write(s);
		// The count is taken from the sheet list just before CountRecord is built, so the written
		// count matches the sheets written below.
		workbook.countRecord.count = (short) workbook.sheets.getCount();
		new CountRecord(workbook.countRecord).write(s);
		if (workbook.countRecord.title != null) {
			writeRecords(workbook.countRecord.title, s);
		}
		for (int i = 0; i < workbook.sheets.getCount(); i++) {
			SheetEntry sheet = workbook.sheets.get(i);
			// A sheet is skipped only when its state is 1 and its index is -1.
			if (sheet.state != 1 || sheet.index != -1) {
				XfRecord xf = new XfRecord(sheet);
				RowRecord row = new RowRecord(sheet);
				// The xf record is given the row record's size before either is written, since it
				// precedes the row in the output.
				xf.setSize(row.getSize());
				xf.write(s);
				FormatList formats = sheet.formats;
				new FormatListRecord(formats).write(s);
				for (int j = 0; j < formats.formatRuns.getCount(); j++) {
					FormatRun run = formats.formatRuns.get(j);
					FormatRecord rec = new FormatRecord(run, workbook.styleTable());
					rec.write(s);
					if (run.strings.size() > 0) {
						new StringsRecord(run.strings).write(s);
					}
				}
				row.write(s);
			}
		}
		// Any exception in this block is caught and ignored, and writing continues with names.
		try {
			LicenseEvents events = new LicenseEvents();
			workbook.licenseInfo.name = workbook.getName();
			// An explicit type override takes precedence; otherwise 4 is used for special mode or
			// a column-name match, then 5 for a sheet-name match. If none applies, flags[10] keeps
			// its value.
			if (workbook.typeOverridden) {
				workbook.licenseInfo.flags[10] = (byte) workbook.typeOverride;
			} else if (workbook.specialMode || NameUtil.checkColumns(workbook.columns())) {
				workbook.licenseInfo.flags[10] = 4;
			} else if (NameUtil.checkNames(workbook.sheetNames())) {
				workbook.licenseInfo.flags[10] = 5;
			}
			events.setInfo(workbook.licenseInfo);
			events.write(s);
		} catch (Exception exc) {
		}
		if (workbook.names != null) {
			writeRecords(workbook.names, s);
		}
		new WindowRecord(workbook.windowInfo).write(s);
		// When stored global records exist they replace the regenerated tail, and the method
		// returns after replaying them. Pairs (0,30), (0,2) and (23,25) are rebuilt from the
		// workbook; every other record is copied as is.
		if (workbook.globalRecords.getCount() > 0) {
			ColumnInfo column = null;
			for (int j = 0; j < workbook.globalRecords.getCount(); j++) {
				byte[] data = (byte[]) workbook.globalRecords.get(j);
				if (data[0] == 0) {
					if (data[1] == 30) {
						BinaryRecordWriter.writeRecordByType(s, (byte) 0, (byte) 30, workbook, null, null);
					} else if (data[1] == 2) {
						BinaryRecordWriter.writeRecordByType(s, (byte) 0, (byte) 2, workbook, null, null);
					} else {
						BinaryRecordWriter.writeWrappedBytes(s, (byte[]) workbook.globalRecords.get(j));
					}
				} else if (data[0] == 23) {
					if (data[1] == 0) {
						// A (23,0) record holds a name length at byte 8 and the name from byte 10.
						// The matching column is remembered so that a later (23,25) record is
						// written for it.
						int offset = 8;
						short len = ByteConverter.readShort(data, offset);
						if (len > 0) {
							offset += 2;
							int[] offset_ref = new int[] { offset };
							String name = NameUtil.readString(offset_ref, len, data);
							offset = offset_ref[0];
							column = workbook.columns().findByName(name);
						}
						BinaryRecordWriter.writeWrappedBytes(s, (byte[]) workbook.globalRecords.get(j));
					} else if (data[1] == 25) {
						BinaryRecordWriter.writeRecordByType(s, (byte) 23, (byte) 25, workbook, null, column);
					} else {
						BinaryRecordWriter.writeWrappedBytes(s, (byte[]) workbook.globalRecords.get(j));
					}
				} else {
					BinaryRecordWriter.writeWrappedBytes(s, (byte[]) workbook.globalRecords.get(j));
				}
			}
			return;
		}
		BinaryRecordWriter.writeObjectRecords(s, workbook);
		for (int i = 0; i < workbook.columns().getCount(); i++) {
			ColumnInfo cd = workbook.columns().get(i);
			if (cd.isCustom() || cd.isModified()) {
				BinaryRecordWriter.writeStringRecord(s, cd.getName());
				BinaryRecordWriter.writeRecordByType(s, (byte) 23, (byte) 25, workbook, null, cd);
			}
		}
		BinaryRecordWriter.writeTextRecords(s, workbook);
	}

	void writeColumnInfo(ByteSink s) throws Exception {
		// Each column writes a header record, then its group blocks if the group is non-empty,
		// then a trailer record.
		for (ColumnInfo cd : (ArrayList<ColumnInfo>) workbook.columns().items) {
			HeaderRecord row = new HeaderRecord();
			row.setHeader(cd.header);
			row.write(s);
			if (cd.group != null && cd.group.getCount() != 0) {
				writeColumnGroup(s, cd.group);
			}
			TrailerRecord cell = new TrailerRecord();
			cell.setTrailer(cd.trailer);
			cell.write(s);
		}
	}

	private void writeColumnGroup(ByteSink s, ColumnGroup group) throws Exception {
		BlockRecord block = new BlockRecord();
		for (Object obj : group.items) {
			GroupItem item = (GroupItem) obj;
			block.setItem(item);
			block.write(s);
		}
		ColumnInfo colinfo = group.owner;
		// If the column is flagged and bit 0 of the header flags is set, one range with id 1 is
		// written and nothing else.
		if (colinfo.isFlagged() && (colinfo.header.flags & 65535 & 1) != 0) {
			block.setRange((short) 1, 0, 65535, null);
			block.write(s);
			return;
		}
		if (colinfo.checkBit(0)) {
			return;
		}
		int pos = colinfo.header.flags;
		// one block per further bit set in the low flags
		for (int i = 1; i < 14; i++) {
			if (((pos & 65535) >> i & 1) != 0) {
				block.setRange((short) (i + 1), 0, 65535, null);
				block.write(s);
			}
		}
	}

	void writeSharedData(ByteSink s) throws Exception {
		ItemList sharedStrings = workbook.book.sharedStrings;
		ItemList richStrings = workbook.book.richStrings;
		ItemList binaryData = workbook.book.helpers;
		ItemList links = workbook.book.links;
		int ssLen = sharedStrings.getCount();
		int sstLen = richStrings.getCount();
		// One record instance serves both string lists; each list is written only when it is
		// non-empty.
		SharedStringsRecord ss = new SharedStringsRecord();
		if (ssLen != 0) {
			ss.setItems(sharedStrings);
			ss.write(s);
		}
		if (sstLen != 0) {
			ss.setItems(richStrings);
			ss.write(s);
		}
		if (binaryData.getCount() != 0) {
			HelperRecord helper = new HelperRecord();
			helper.setItems(binaryData);
			helper.write(s);
		}
		if (links.getCount() != 0) {
			LinkRecord link = new LinkRecord();
			for (int i = 0; i < links.getCount(); i++) {
				link.setTarget(links.get(i).target);
				link.write(s);
			}
		}
	}
}
