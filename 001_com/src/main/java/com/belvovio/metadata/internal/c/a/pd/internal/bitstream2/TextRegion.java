/*
 * Decodes a text region into a bitmap by placing symbol bitmaps taken from referred segments.
 * readHeader must run first: it unpacks the flag fields, reads optional refinement template
 * offsets and the instance count, and gathers symbols (concatenated across referred segments) and
 * custom code tables. In Huffman mode it then selects the tables and builds a symbol ID table; in
 * arithmetic mode it resets the decoder contexts instead. buildCodeList hands all of that state to
 * the static decodeTextRegion. decodeTextRegion reads strips of symbol instances from the shared
 * reader and combines each symbol into the output bitmap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class TextRegion extends RegionSegment {

	/**
	 * Both offset arrays stay null unless refinement is on with template 0, and they are then
	 * passed through as null to the refinement decoder.
	 */
	private byte[] offsetsX = null;
	private byte[] offsetsY = null;
	private int instanceCount;
	private int logStripSize;
	private boolean defaultPixel;
	private boolean transposed;
	private boolean refinement;
	private GenericList<Segment> tableSegments = new GenericList<>();
	private int refinementTemplate;
	private int symbolCodeLength;
	private int symbolCount;
	/**
	 * Symbol IDs index this concatenation in referred-segment order, so the first symbol of the
	 * second segment follows the last symbol of the first.
	 */
	private BitMap[] symbols = null;
	private int refCorner;
	private int combOp;
	private int dsOffset;
	/**
	 * Stays null in arithmetic mode; decodeTextRegion reads it only on its Huffman branches.
	 */
	private HuffmanTableSet huffmanTables = null;
	static final int PAGE_BUFFER_SIZE = 256;

	static final int LARGE_BUFFER_SIZE = 512;

	TextRegion(Segment.SegmentHeader header) {
		super(header);
	}

	@Override
	protected void readHeader() {
		super.readHeader();
		reader.ensureData();
		this.flags = (short) reader.readBits(2);
		this.logStripSize = (this.flags >> 2) & 3;
		this.defaultPixel = ((this.flags >> 9) & 1) != 0;
		this.transposed = ((this.flags >> 6) & 1) != 0;
		this.refinement = ((this.flags >> 1) & 1) != 0;
		this.refinementTemplate = (this.flags >> 15) & 1;
		this.refCorner = (this.flags >> 4) & 3;
		this.combOp = (this.flags >> 7) & 3;
		this.dsOffset = (this.flags >> 10) & 0x1f;
		// dsOffset is a 5-bit two's complement field; ORing in the high bits sign-extends it, so
		// 0x1f becomes -1 and 0x10 becomes -16.
		if ((this.dsOffset & 0x10) != 0)
			this.dsOffset |= (int) 0xfffffff0L;
		if (isArithmetic() == 0) {
			readHuffmanSelection();
		}
		if (refinement && refinementTemplate == 0)

		{
			// The four bytes alternate X then Y for two template pixels; masking and then casting
			// back to byte keeps each value signed, from -128 to 127.
			byte[] offsetBytes = reader.readBytes(4);
			this.offsetsX = new byte[2];
			this.offsetsY = new byte[2];
			// adaptive template pixels for refinement
			int byteIndex = 0;
			for (int k = 0; k < 2; k++) {
				this.offsetsX[k] = (byte) (offsetBytes[byteIndex++] & 0xFF);
				this.offsetsY[k] = (byte) (offsetBytes[byteIndex++] & 0xFF);
			}
		}
		this.instanceCount = reader.readBits(4);
		if (isArithmetic() == 0) {
		}
		this.symbolCount = 0;
		GenericList<Segment> refSegments = new GenericList<>();
		// Only text region and code table segments are kept; other referred segment types are
		// skipped. The table order matters because custom Huffman picks consume tables by index.
		for (int r = 0; r < getReferredSegments().length; r++) {
			int referredNumber = getReferredSegments()[r];
			Segment segment = reader.getSegment(referredNumber);
			if (segment instanceof TextRegionSegment) {
				this.symbolCount += ValueConverter.castTo(segment, TextRegionSegment.class).getNumSymbols();
				refSegments.addItem(segment);
			} else if (segment instanceof CodeTableSegment) {
				tableSegments.addItem(segment);
			}
		}
		// The smallest bit count whose range covers every symbol ID: 5 symbols give 3 bits, since
		// 1<<3 = 8 ≥ 5. A single symbol, or none, gives 0 bits.
		this.symbolCodeLength = 0;
		while ((1 << this.symbolCodeLength) < this.symbolCount)
			this.symbolCodeLength++;
		this.symbols = new BitMap[this.symbolCount];
		// get input symbols
		int k = 0;
		for (Segment segment : refSegments) {
			for (int j = 0; j < ((TextRegionSegment) segment).getNumSymbols(); j++) {
				this.symbols[k++] = ((TextRegionSegment) segment).getSymbol(j);
			}
		}
		// Huffman mode builds the symbol ID table from run-length codes. Arithmetic mode instead
		// sizes its symbol ID contexts by symbolCodeLength.
		if (isArithmetic() == 0) {
			readRunLengthCodes();
		} else {
			reader.resetContexts(symbolCodeLength);
			reader.getArithmeticDecoder().finish();
		}

		if (refinement) {
			reader.setHeightTable(refinementTemplate, null);
		}
	}

	@Override
	protected BitMap buildCodeList() {
		return decodeTextRegion(reader, this.getRowCount(), this.getColCount(), this.isArithmetic(), this.getInstanceCount(), this.logStripSize, this.defaultPixel, this.refinement, this.transposed, this.refCorner, this.symbolCodeLength, this.symbols, this.symbols.length, this.combOp, this.dsOffset, this.refinementTemplate, this.offsetsX, this.offsetsY, this.huffmanTables);
	}

	/**
	 * Output starts all zero or all one. Each outer iteration decodes one strip: a T step plus a
	 * first-S step, then symbols until an out-of-band S delta ends it. Every symbol is optionally
	 * refined, anchored by refCorner, and combined with combOp.
	 */
	static BitMap decodeTextRegion(Jbig2SegmentReader reader, int width, int height, int arithmeticFlag, int instanceCount, int logStripSize, boolean defaultPixel, boolean refinement, boolean transposed, int refCorner, int symbolCodeLength, BitMap[] symbols, int symbolCount, int combOp, int dsOffset, int refinementTemplate, byte[] offsetsX, byte[] offsetsY, HuffmanTableSet huffmanTables) {
		BitMap bitmap = new BitMap(width, height);
		int stripSize = 1 << logStripSize;
		int spare = 0;
		// decode initial strip's top coordinate
		int initialStripT = 0;
		int firstS = 0;
		int symbolId = 0;
		// A one-filled background lets the combination operator act against set pixels instead of
		// clear ones.
		if (defaultPixel)
			bitmap.fillOnes();
		if (arithmeticFlag == 0) {
			int[] box = {0};
			reader.getBitReader().decode(huffmanTables.getDtTable(), box);
			initialStripT = box[0];

		} else {
			int[] box = {0};
			reader.getArithmeticDecoder().decodeInt(box, reader.ctxIardx);
			initialStripT = box[0];

		}
		// The starting strip value is scaled negatively. A decoded 2 with stripSize 4 gives -8,
		// and the first strip's deltaT*stripSize is then added to it.
		initialStripT *= (-stripSize);
		int stripT = initialStripT;
		// holds the decoded first S delta and the following S deltas
		int deltaS = 0;
		// The counter only advances inside the inner loop, and the bound is only checked once a
		// strip ends. A strip that is not closed by an out-of-band code can therefore push the
		// count past instanceCount.
		for (int instancesDecoded = 0; instancesDecoded < instanceCount; ) {
			int deltaT = 0;
			if (arithmeticFlag == 0) {
				int[] box = {0};
				reader.getBitReader().decode(huffmanTables.getDtTable(), box);
				deltaT = box[0];

			} else {
				int[] box = {0};
				reader.getArithmeticDecoder().decodeInt(box, reader.ctxIardx);
				deltaT = box[0];

			}
			stripT += (deltaT * stripSize);
			if (arithmeticFlag == 0) {
				int[] box = {deltaS};
				reader.getBitReader().decode(huffmanTables.getFsTable(), box);
				deltaS = box[0];

			} else {
				int[] box = {deltaS};
				reader.getArithmeticDecoder().decodeInt(box, reader.ctxIafs);
				deltaS = box[0];
			}
			// firstS accumulates across strips, so each strip's first S is relative to the
			// previous strip's first S: 10 plus a delta of 3 gives 13.
			firstS += deltaS;
			int curS = firstS;
			// decode the symbols of the strip
			for (;;) {
				// T offset of the symbol within the strip
				if (stripSize == 1) {
					deltaT = 0;
				} else if (arithmeticFlag == 0) {
					deltaT = (int) (reader.getBitReader().readBits(logStripSize) & 0xFFFFFFFFL);
				} else {
					int[] box = {deltaT};
					reader.getArithmeticDecoder().decodeInt(box, reader.ctxIaai);
					deltaT = box[0];
				}
				int curT = stripT + deltaT;
				if (arithmeticFlag == 0) {
					// symbolIdTable is null when readRunLengthCodes found no nonzero run-code
					// lengths; IDs are then read as plain fixed-width fields of symbolCodeLength
					// bits.
					if (huffmanTables.getSymbolIdTable() != null) {
						int[] box = {0};
						reader.getBitReader().decode(huffmanTables.getSymbolIdTable(), box);
						symbolId = box[0];

					} else {
						symbolId = (int) reader.getBitReader().readBits(symbolCodeLength);
					}
				} else {
					symbolId = (int) reader.getArithmeticDecoder().decodeSymbolId(symbolCodeLength, reader.ctxIaex);
				}
				// The unsigned comparison also rejects negative IDs, because -1 compares as
				// 4294967295.
				if ((symbolId & 0xFFFFFFFFL) >= symbolCount)
					throw new InvalidDataException("Invalid symbol ID");
				BitMap symbol = null;
				int refinementDecoded = 0;
				if (refinement) {
					if (arithmeticFlag == 0) {
						refinementDecoded = (int) (reader.getBitReader().readBits(1) & 0xFFFFFFFFL);
					} else {
						int[] box = {0};
						reader.getArithmeticDecoder().decodeInt(box, reader.ctxIaid);
						refinementDecoded = box[0];
					}
				}
				// A refined instance decodes width, height and position deltas, then builds a new
				// bitmap from the stored symbol. Unrefined instances reuse the stored bitmap
				// object itself.
				if (refinementDecoded != 0) {
					int rdw = 0;
					int rdh = 0;
					int rdx = 0;
					int rdy = 0;
					if (arithmeticFlag == 0) {
						int[] box = {rdw};
						reader.getBitReader().decode(huffmanTables.getRdwTable(), box);
						rdw = box[0];
						box = new int[]{rdh};
						reader.getBitReader().decode(huffmanTables.getRdhTable(), box);
						rdh = box[0];
						box = new int[]{rdx};
						reader.getBitReader().decode(huffmanTables.getRdxTable(), box);
						rdx = box[0];
						box = new int[]{rdy};
						reader.getBitReader().decode(huffmanTables.getRdyTable(), box);
						rdy = box[0];
						box = new int[]{0};
						reader.getBitReader().decode(huffmanTables.getRsizeTable(), box);
						reader.getBitReader().finish();
						reader.getArithmeticDecoder().finish();
					} else {
						int[] box = {rdw};
						reader.getArithmeticDecoder().decodeInt(box, reader.ctxIardw);
						rdw = box[0];
						box = new int[]{rdh};
						reader.getArithmeticDecoder().decodeInt(box, reader.ctxIadt);
						rdh = box[0];
						box = new int[]{rdx};
						reader.getArithmeticDecoder().decodeInt(box, reader.ctxIads);
						rdx = box[0];
						box = new int[]{rdy};
						reader.getArithmeticDecoder().decodeInt(box, reader.ctxIait);
						rdy = box[0];
					}
					// This is floor division by 2. For rdw > 0, 5 gives 2. For rdw ≤ 0,
					// subtracting 1 before truncation gives -3 → -4/2 = -2, -2 → -1, and 0 → 0.
					int halfW = ((rdw > 0) ? rdw : (rdw - 1)) / 2;
					int halfH = ((rdh > 0) ? rdh : (rdh - 1)) / 2;
					int rdx1 = halfW + rdx;
					int rdy1 = halfH + rdy;
					// The refined size is the reference size plus the decoded deltas, with the
					// reference shifted by half the size change plus the position delta.
					symbol = RefinementRegionSegment.decodeBitmap(reader, rdw + symbols[symbolId].getWidth(), rdh + symbols[symbolId].getHeight(), refinementTemplate, symbols[symbolId], rdx1, rdy1, false, offsetsX, offsetsY);
				} else {
					symbol = symbols[symbolId];
				}
				int copyT = curT;
				int copyS = curS;
				int x;
				int y;
				// When transposed, T is the column and S the row. Corners 2 and 3 right-align the
				// symbol on T, and S then advances by the symbol's height instead of its width.
				if (transposed) {
					switch (refCorner) {
						case 0:
							x = curT;
							y = curS;
							break;
						case 1:
							x = curT;
							y = curS;
							break;
						case 2:
							x = curT - symbol.getWidth() + 1;
							y = curS;
							break;
						case 3:
							x = curT - symbol.getWidth() + 1;
							y = curS;
							break;
						default:
							throw new InvalidDataException(StringHelper.format("Invalid ref corner value ({0})", new Object[]{refCorner}));
					}
					// set current S to the bottom of the character
					curS += symbol.getHeight() - 1;
				} else {
					// Corners 0 and 2 bottom-align the symbol on T. With T = 20 and height 5, y =
					// 16, so rows 16 to 20 are covered.
					switch (refCorner) {
						case 0:
							x = curS;
							y = curT - symbol.getHeight() + 1;
							break;
						case 1:
							x = curS;
							y = curT;
							break;
						case 2:
							x = curS;
							y = curT - symbol.getHeight() + 1;
							break;
						case 3:
							x = curS;
							y = curT;
							break;
						default:
							throw new InvalidDataException(StringHelper.format("Invalid ref corner value ({0})", new Object[]{refCorner}));
					}
					// set current S to the right of the character
					curS += symbol.getWidth() - 1;
				}
				// blit symbol into bitmap using given OP
				bitmap.blitWithOp(symbol, x, y, combOp);
				instancesDecoded++;
				// curS already sits on the symbol's far edge, so the next S is that edge plus the
				// decoded delta plus dsOffset: edge 15, delta 2 and dsOffset -1 give 16. The
				// decode reports out-of-band with false, which ends the strip before S is
				// advanced.
				if (arithmeticFlag == 0) {
					int[] box = {deltaS};
					boolean oob = !reader.getBitReader().decode(huffmanTables.getDsTable(), box);
					deltaS = box[0];
					if (oob)
						break;
				} else {
					int[] box = {deltaS};
					boolean oob = !reader.getArithmeticDecoder().decodeInt(box, reader.ctxTextIds);
					deltaS = box[0];
					if (oob)
						break;
				}

				// advance S to the next symbol of the strip
				curS = curS + (deltaS + dsOffset);
			}
		}
		return bitmap;
	}

	/**
	 * Each 2-bit field picks a standard table or a custom one. getCodeEntry is called with a
	 * counter that advances only on custom picks, so each custom choice takes the next collected
	 * table in order.
	 */
	private void readHuffmanSelection() {
		int selectionFlags = reader.readBits(2);
		int customIndex = 0;
		this.huffmanTables = new HuffmanTableSet();
		// Value 2 is rejected here, whereas the DS and DT fields accept 2.
		switch (selectionFlags & 3) {
			case 0:
				this.huffmanTables.fsTable = HuffmanTable.TABLE_6;
				break;
			case 1:
				this.huffmanTables.fsTable = HuffmanTable.TABLE_7;
				break;
			case 3:
				this.huffmanTables.fsTable = getCodeEntry(customIndex++);
				break;
			default:
				throw new InvalidDataException("Invalid data in SBHUFSS field");
		}
		switch ((selectionFlags >> 2) & 3) {
			// std table B.8
			case 0:
				this.huffmanTables.dsTable = HuffmanTable.TABLE_8;
				break;

			// std table B.9
			case 1:
				this.huffmanTables.dsTable = HuffmanTable.TABLE_9;
				break;

			// std table B.10
			case 2:
				this.huffmanTables.dsTable = HuffmanTable.TABLE_10;
				break;

			// read custom coding table
			case 3:
				this.huffmanTables.dsTable = getCodeEntry(customIndex++);
				break;

		}
		switch ((selectionFlags >> 4) & 3) {
			// std table B.11
			case 0:
				this.huffmanTables.dtTable = HuffmanTable.TABLE_11;
				break;

			// std table B.12
			case 1:
				this.huffmanTables.dtTable = HuffmanTable.TABLE_12;
				break;

			// std table B.13
			case 2:
				this.huffmanTables.dtTable = HuffmanTable.TABLE_13;
				break;

			// read custom coding table
			case 3:
				this.huffmanTables.dtTable = getCodeEntry(customIndex++);
				break;

		}
		switch ((selectionFlags >> 6) & 3) {
			case 0:
				this.huffmanTables.rdwTable = HuffmanTable.TABLE_14;
				break;
			case 1:
				this.huffmanTables.rdwTable = HuffmanTable.TABLE_15;
				break;
			case 2:
				throw new InvalidDataException("Invalid value of SBUFFRDW");
			case 3:
				this.huffmanTables.rdwTable = getCodeEntry(customIndex++);
				break;
		}
		switch ((selectionFlags >> 8) & 3) {
			case 0:
				this.huffmanTables.rdhTable = HuffmanTable.TABLE_14;
				break;
			case 1:
				this.huffmanTables.rdhTable = HuffmanTable.TABLE_15;
				break;
			case 2:
				throw new InvalidDataException("Invalid value of SBUFFRDH");
			case 3:
				this.huffmanTables.rdhTable = getCodeEntry(customIndex++);
				break;
		}
		switch ((selectionFlags >> 10) & 3) {
			case 0:
				this.huffmanTables.rdxTable = HuffmanTable.TABLE_14;
				break;
			case 1:
				this.huffmanTables.rdxTable = HuffmanTable.TABLE_15;
				break;
			case 2:
				throw new InvalidDataException("Invalid value of SBUFFRDX");
			case 3:
				this.huffmanTables.rdxTable = getCodeEntry(customIndex++);
				break;
		}
		switch ((selectionFlags >> 12) & 3) {
			case 0:
				this.huffmanTables.rdyTable = HuffmanTable.TABLE_14;
				break;
			case 1:
				this.huffmanTables.rdyTable = HuffmanTable.TABLE_15;
				break;
			case 2:
				throw new InvalidDataException("Invalid value of SBUFFRDY");
			case 3:
				this.huffmanTables.rdyTable = getCodeEntry(customIndex++);
				break;
		}
		// A single bit selects the size table, not a 2-bit field.
		if (((selectionFlags >> 14) & 1) == 0) {
			this.huffmanTables.rsizeTable = HuffmanTable.TABLE_1;
		} else {
			this.huffmanTables.rsizeTable = getCodeEntry(customIndex++);
		}

		return;

	}

	/**
	 * Thirty-five 4-bit code lengths define a small prefix code for the per-symbol ID code
	 * lengths. Codes 0 to 31 stand for their own length values; codes 32 to 34 are mapped to run
	 * markers.
	 */
	private void readRunLengthCodes() {
		// read symbol ID code lengths for symbol ID table
		long[] runCodes = new long[36];
		reader.getBitReader().finish();
		for (int i = 0; i < 35; i++)
			runCodes[i] = reader.getBitReader().readBits(4);
		int i = 0;
		GenericList<HuffmanTable.HuffmanEntry> codeList = new GenericList<>();
		while (i < 35) {
			int range = 0;
			int rangeLow = i;
			// 259 is 0x103, so bit 0x100 marks a repeat-previous run with low byte 3. 515 is 0x203
			// and 523 is 0x20B; both carry bit 0x200, which marks zero runs of 3 and 11, before
			// any range extension.
			switch (i) {
				case 32:
					range = 2;
					rangeLow = 259;
					break;
				case 33:
					range = 3;
					rangeLow = 515;
					break;
				case 34:
					range = 7;
					rangeLow = 523;
					break;
			}
			if ((runCodes[i] & 0xFFFFFFFFL) > 0) {
				codeList.addItem(new HuffmanTable.HuffmanEntry(rangeLow, runCodes[i], range, 0));
			}
			i++;
		}
		// With every run-code length zero, no symbol ID table is built, and decoding falls back to
		// fixed-width IDs.
		if (codeList.size() == 0) {
			return;
		}
		HuffmanTable table = new HuffmanTable(codeList);
		table.assignCodes();
		HuffmanTable.HuffmanEntry[] entries = new HuffmanTable.HuffmanEntry[this.symbolCount];
		long[] lengths = new long[this.symbolCount];
		i = 0;
		while (i < symbolCount) {
			int nextItem = 0;
			int[] box = {nextItem};
			reader.getBitReader().decode(table, box);
			nextItem = box[0];

			if ((nextItem & 0x100) != 0) {
				int repeat = nextItem & 0xFF;
				// A repeat needs a previous length, so it cannot come first, and no run may write
				// past symbolCount.
				if (i == 0 || repeat > symbolCount - i)
					throw new InvalidDataException("Invalid symbol ID code length run");
				for (int k = 0; k < repeat; k++) {
					lengths[i] = lengths[i - 1];
					++i;
				}
			} else if ((nextItem & 0x200) != 0) {
				int repeat = nextItem & 0xFF;
				if (repeat > symbolCount - i)
					throw new InvalidDataException("Invalid symbol ID code length run");
				for (int k = 0; k < repeat; k++) {
					lengths[i] = 0;
					++i;
				}
			} else
				lengths[i++] = nextItem;
		}
		for (int k = 0; k < symbolCount; k++) {
			entries[k] = new HuffmanTable.HuffmanEntry(k, lengths[k], 0, 0);
		}
		this.huffmanTables.symbolIdTable = new HuffmanTable(entries);
		this.huffmanTables.symbolIdTable.assignCodes();
		reader.getBitReader().finish();
	}

	int getInstanceCount() {
		return this.instanceCount;
	}

	/**
	 * These defaults are only used where readHuffmanSelection leaves a field untouched.
	 * symbolIdTable stays null until readRunLengthCodes builds it.
	 */
	static class HuffmanTableSet {
		HuffmanTable fsTable = HuffmanTable.TABLE_6;
		HuffmanTable dsTable = HuffmanTable.TABLE_8;
		HuffmanTable dtTable = HuffmanTable.TABLE_11;
		HuffmanTable rdwTable = HuffmanTable.TABLE_15;
		HuffmanTable rdhTable = HuffmanTable.TABLE_15;
		HuffmanTable rdxTable = HuffmanTable.TABLE_15;
		HuffmanTable rdyTable = HuffmanTable.TABLE_15;
		HuffmanTable rsizeTable = HuffmanTable.TABLE_1;
		// symbol id table
		HuffmanTable symbolIdTable;

		HuffmanTableSet() {

		}

		HuffmanTable getDsTable() {
			return dsTable;
		}

		HuffmanTable getFsTable() {
			return fsTable;
		}

		HuffmanTable getRdhTable() {
			return rdhTable;
		}

		HuffmanTable getRdxTable() {
			return rdxTable;
		}

		HuffmanTable getRsizeTable() {
			return rsizeTable;
		}

		HuffmanTable getDtTable() {
			return dtTable;
		}

		HuffmanTable getRdwTable() {
			return rdwTable;
		}

		HuffmanTable getRdyTable() {
			return rdyTable;
		}

		HuffmanTable getSymbolIdTable() {
			return symbolIdTable;
		}
	}
}
