/*
 * Walks formula token streams packed into byte arrays, reading, copying or rewriting the
 * references they contain. Every method starts at index, or at offset 4 past a length header when
 * index is -1. It then steps from token to token by opcode, advancing by each token's fixed or
 * length-prefixed size, and stops at the end offset or at the first opcode it does not list.
 * expandSharedFormula calls countReferences first to size its output, then turns table references
 * into area tokens. shiftReferences and adjustReferences move row and column fields in place, and
 * adjustReferences uses shiftWithinLimit and shiftPairWithinLimit to find references that fall
 * into removed rows. hasExternalDependency only reads the tokens, while clearRelativeFlags
 * rewrites opcodes and relative fields.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.core.system.convert.ByteConverter;

import java.util.HashMap;

/**
 * Holds only static helpers and no state; callers own the byte arrays. The shift, adjust and clear
 * methods change them in place, while expandSharedFormula returns either the input array or a new
 * one.
 */
class FormulaTokenWalker {

	// -------------------------------------------------------------------------
	// Reads a formula that consists of a single string, integer or number
	// constant token. Returns the value, or null for any other formula.
	// An index of -1 means the tokens follow a 4-byte length header.
	// -------------------------------------------------------------------------
	static Object readConstant(byte[] bytes, int index) {
		// Without a header, sz is the length of the whole array, so a constant is accepted only
		// when its token length equals bytes.length. With a header, sz is the stored token length
		// and index moves past the header.
		int sz = bytes.length;
		if (index == -1) {
			sz = ByteConverter.toInt32(bytes, 0);
			index = 4;
		}
		// An empty token stream has no first token, so null is returned before bytes[index] is
		// read.
		if (sz == 0) {
			return null;
		}
		switch (bytes[index]) {
		case 0x17: // string literal
		{
			// The 16-bit count is masked with 0xFFFF so counts above 32767 stay positive. A string
			// of 3 characters takes 1 + 2 + 6 = 9 bytes, which is the value the check compares
			// with sz.
			int charCount = ByteConverter.toInt16(bytes, index + 1) & 0xFFFF;
			if (charCount * 2 + 3 == sz) {
				// The characters are two bytes each and start after the opcode and the count, at
				// index + 3.
				return EncodingProvider.getUnicode().getString(bytes, index + 3, 2 * charCount);
			}
			break;
		}
		case 0x1E: // integer literal
			// An integer token is the opcode plus a 2-byte unsigned value, so the formula must be
			// exactly 3 bytes; the value comes back as an Integer from 0 to 65535.
			if (sz == 3) {
				return ByteConverter.toInt16(bytes, index + 1) & 0xFFFF;
			}
			break;
		case 0x1F: // number literal
			// A number token is the opcode plus an 8-byte double, so the formula must be exactly 9
			// bytes long.
			if (sz == 9) {
				return ByteConverter.toDouble(bytes, index + 1);
			}
			break;
		}
		// Also reached for any opcode not listed above, such as a reference or an operator.
		return null;
	}

	// -------------------------------------------------------------------------
	// Counts the table references (0x18 0x19) in the token stream. Each of them
	// grows by one byte when expanded by expandSharedFormula.
	// -------------------------------------------------------------------------
	static int countReferences(byte[] bytes, int index, int expandTokens) {
		// The count is also the number of extra bytes expandSharedFormula reserves, because each
		// 14-byte table reference becomes a 15-byte area token.
		int result = 0;
		if (index == -1) {
			index = 4;
			// With a header, expandTokens is replaced by the end of the token data: for a stored
			// length of 20 the walk covers offsets 4 to 23.
			expandTokens = index + ByteConverter.toInt32(bytes, 0);
		}
		int i = index;
		// Each case advances i by the size of the token at i. These sizes must match the other
		// walkers in this class, since one wrong size misreads every token after it.
		while (i < expandTokens) {
			switch (bytes[i]) {
			case 0x01:
				i += 7;
				break;
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				// Opcodes 0x03 to 0x16 are single-byte tokens with no operands.
				i++;
				break;
			case 0x17: // string literal
				// A string token is 3 bytes plus two per character, so 5 characters take 13 bytes.
				i += (ByteConverter.toInt16(bytes, i + 1) & 0xFFFF) * 2 + 3;
				break;
			case 0x18:
				// Only the 0x18 0x19 pair is counted. 0x18 0x1D is a 6-byte token, and any other
				// 0x18 is taken as one byte.
				if (bytes[i + 1] == 0x19) {
					result++;
					i += 14;
					break;
				}
				if (bytes[i + 1] == 0x1D) {
					i += 6;
					break;
				}
				i++;
				break;
			case 0x19:
				switch (bytes[i + 1]) {
				case 0x04:
					// 0x19 0x04 has a 16-bit count at i + 2 and two bytes per entry after a 6-byte
					// head, so a count of 2 takes 10 bytes. Other 0x19 tokens take 4.
					i += (ByteConverter.toInt16(bytes, i + 2) & 0xFFFF) * 2 + 6;
					break;
				default:
					i += 4;
					break;
				}
				break;
			case 0x1C:
			case 0x1D:
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x41:
			case 0x61:
				i += 3;
				break;
			case 0x1F:
				i += 9;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
				i += 5;
				break;
			case 0x24:
			case 0x44:
			case 0x64:
				i += 7;
				break;
			case 0x25:
			case 0x45:
			case 0x65:
				i += 13;
				break;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				i += 7;
				break;
			case 0x29:
			case 0x49:
			case 0x69:
				i += 3;
				break;
			case 0x2A:
			case 0x4A:
			case 0x6A:
				i += 7;
				break;
			case 0x2B:
			case 0x4B:
			case 0x6B:
				i += 13;
				break;
			case 0x2C:
			case 0x4C:
			case 0x6C:
				i += 7;
				break;
			case 0x2D:
			case 0x4D:
			case 0x6D:
				i += 13;
				break;
			case 0x39:
			case 0x59:
			case 0x79:
				i += 7;
				break;
			case 0x3A:
			case 0x5A:
			case 0x7A:
				i += 9;
				break;
			case 0x3B:
			case 0x5B:
			case 0x7B:
				i += 15;
				break;
			case 0x3C:
			case 0x5C:
			case 0x7C:
				i += 9;
				break;
			case 0x3D:
			case 0x5D:
			case 0x7D:
				i += 15;
				break;
			default:
				// An opcode not listed ends the walk and returns the references counted so far.
				return result;
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------
	// Copies the token stream of a formula on the given sheet, replacing each
	// table reference (0x18 0x19) with a 15-byte area token that points at the
	// table column on that sheet. Returns the input array when there is nothing
	// to replace.
	// -------------------------------------------------------------------------
	static byte[] expandSharedFormula(byte[] srcTokens, int srcIndex, int endPosition, Worksheet3 sheet) {
		// When index is not -1, endPosition bounds the walk and no header is written. The same
		// bound goes to countReferences so that both see the same tokens.
		int sz = endPosition;
		int extraBytes = countReferences(srcTokens, srcIndex, sz);
		// With nothing to replace no copy is made, so the caller gets back the very array it
		// passed in.
		if (extraBytes == 0) {
			return srcTokens;
		}
		int index = srcIndex;
		// The output grows by one byte per table reference: a 30-byte input with two references
		// gives 32 bytes.
		byte[] result = new byte[srcTokens.length + extraBytes];
		int resultOffset = 0;
		if (index == -1) {
			index = 4;
			int srcDataSize = ByteConverter.toInt32(srcTokens, 0);
			sz = index + srcDataSize;
			// The header fills the first 4 output bytes, so copying starts at offset 4. The header
			// is rewritten with the grown size, so a stored 20 with one reference becomes 21.
			resultOffset = 4;
			int newDataSize = srcDataSize + extraBytes * 1;
			System.arraycopy(ByteConverter.getBytes(newDataSize), 0, result, 0, 4);
			// data behind the token stream is copied unchanged behind the expanded tokens
			if (sz <= srcTokens.length) {
				// Bytes after the token data start at sz in the input and at newDataSize + 4 in
				// the output, so they sit directly behind the longer token stream.
				System.arraycopy(srcTokens, sz, result, newDataSize + resultOffset, srcTokens.length - sz);
			}
		}
		// The sheet's position in the workbook's extern sheet list is looked up once and reused
		// for every table reference.
		int externSheetIndex = sheet.workbook.getExternSheets().indexOf(sheet.workbook.getBookIndex(), sheet.getIndex());
		int i = index;
		// prefix holds the first 3 bytes of each area token: an opcode byte, replaced per
		// reference below, then the first two bytes of the encoded extern sheet index.
		byte[] prefix = new byte[3];
		prefix[0] = 0x5B;
		System.arraycopy(ByteConverter.getBytes(externSheetIndex), 0, prefix, 1, ((prefix)).length - 1);
		// Tokens other than table references are copied byte for byte, with the sizes
		// countReferences uses. resultOffset therefore stays ahead of i by the number of
		// references replaced so far.
		while (i < sz) {
			switch (srcTokens[i]) {
			case 0x01:
			case 0x24:
			case 0x2A:
			case 0x2C:
			case 0x44:
			case 0x4A:
			case 0x4C:
			case 0x64:
			case 0x6A:
			case 0x6C:
				System.arraycopy(srcTokens, i, result, resultOffset, 7);
				resultOffset += 7;
				i += 7;
				break;
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				result[resultOffset++] = srcTokens[i++];
				break;
			case 0x17: // string literal
			{
				int sz2 = 3 + (ByteConverter.toInt16(srcTokens, i + 1) & 0xFFFF) * 2;
				System.arraycopy(srcTokens, i, result, resultOffset, sz2);
				resultOffset += sz2;
				i += sz2;
				break;
			}
			case 0x18:
			{
				if (srcTokens[i + 1] == 0x19) // table reference
				{
					// The table reference holds a 4-byte table id at i + 6 and a 2-byte value at i
					// + 10, which is used as a column position within the table.
					int structArrayIndex = ByteConverter.toInt32(srcTokens, i + 6);
					int fromRow = ByteConverter.toInt16(srcTokens, i + 10) & 0xFFFF;
					ObjectHolder structArray = sheet.getTables().getById(structArrayIndex);
					// A missing table, or a value not below the table's column count, cannot be
					// resolved, so the else branch marks the token instead of writing an area.
					if (structArray != null && fromRow < structArray.getColumns().getCount()) {
						System.arraycopy(prefix, 0, result, resultOffset, ((prefix)).length - 0);
						// Bits 0x8 and 0x4 of the byte at i + 5 choose the opcode that replaces
						// the prefix's first byte. 0x8 is tested first, so it wins when both are
						// set.
						if ((srcTokens[i + 5] & 0xFF & 0x8) != 0) {
							result[resultOffset] = 0x7B;
						} else if ((srcTokens[i + 5] & 0xFF & 0x4) != 0) {
							result[resultOffset] = 0x5B;
						} else {
							result[resultOffset] = 0x3B;
						}
						// With a start column of 2 and a value of 1 the area column is 3. With
						// rows 10 to 20, a header row and a totals row, the area covers rows 11 to
						// 19.
						int areaNRefRelI = structArray.getStartColumn() + fromRow;
						int areaNFristRow = structArray.getStartRow() + (structArray.getHeaderRowCount() > 0 ? 1 : 0);
						int areaNlastRow = structArray.getEndRow() - (structArray.hasTotalsRow() ? 1 : 0);
						// First row goes at +3, last row at +7, first column at +11 and last
						// column at +13. Both columns are equal, so the area is one column wide.
						RefCodec.writeRow(result, resultOffset + 3, areaNFristRow, 0, true, false);
						RefCodec.writeRow(result, resultOffset + 7, areaNlastRow, 0, true, false);
						RefCodec.writeColumn(result, resultOffset + 11, areaNRefRelI, 0, true, false);
						RefCodec.writeColumn(result, resultOffset + 13, areaNRefRelI, 0, true, false);
					} else {
						// Only the opcode byte is written here; the other 14 bytes keep the new
						// array's zeros, and the token still takes 15 bytes.
						result[resultOffset] = 0x3D; // table or column not found
					}
					// The output advances by 15 and the input by 14, which uses the one byte
					// countReferences reserved for this reference.
					resultOffset += 15;
					i += 14;
					break;
				}
				if (srcTokens[i + 1] == 0x1D) {
					System.arraycopy(srcTokens, i, result, resultOffset, 6);
					resultOffset += 6;
					i += 6;
					break;
				}
				result[resultOffset++] = srcTokens[i++];
				break;
			}
			case 0x19:
			{
				switch (srcTokens[i + 1]) {
				case 0x04: // skipped, not copied
				{
					// Only i moves, so this token is dropped from the output and the next token is
					// written where it would have been.
					int sz3 = 6 + (ByteConverter.toInt16(srcTokens, i + 2) & 0xFFFF) * 2;
					i += sz3;
					break;
				}
				default:
				{
					System.arraycopy(srcTokens, i, result, resultOffset, 4);
					resultOffset += 4;
					i += 4;
					break;
				}
				}
				break;
			}
			case 0x1A:
			case 0x1B:
			{
				// 0x1A and 0x1B end the copy: the opcode byte is written and the array returned at
				// once, so no token after it is copied.
				result[resultOffset++] = srcTokens[i++];
				return result;
			}
			case 0x1C:
			case 0x1D:
				System.arraycopy(srcTokens, i, result, resultOffset, 2);
				resultOffset += 2;
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x29:
			case 0x41:
			case 0x49:
			case 0x61:
			case 0x69:
				System.arraycopy(srcTokens, i, result, resultOffset, 3);
				resultOffset += 3;
				i += 3;
				break;
			case 0x25:
			case 0x2B:
			case 0x2D:
			case 0x45:
			case 0x4B:
			case 0x4D:
			case 0x65:
			case 0x6B:
			case 0x6D:
				System.arraycopy(srcTokens, i, result, resultOffset, 13);
				resultOffset += 13;
				i += 13;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				System.arraycopy(srcTokens, i, result, resultOffset, 15);
				resultOffset += 15;
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				System.arraycopy(srcTokens, i, result, resultOffset, 4);
				resultOffset += 4;
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
				System.arraycopy(srcTokens, i, result, resultOffset, 5);
				resultOffset += 5;
				i += 5;
				break;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x39:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x59:
			case 0x66:
			case 0x67:
			case 0x68:
			case 0x79:
				System.arraycopy(srcTokens, i, result, resultOffset, 7);
				resultOffset += 7;
				i += 7;
				break;
			case 0x3A:
			case 0x3C:
			case 0x5A:
			case 0x5C:
			case 0x7A:
			case 0x7C:
			case 0x1F:
				System.arraycopy(srcTokens, i, result, resultOffset, 9);
				resultOffset += 9;
				i += 9;
				break;
			case 0x3B:
			case 0x3D:
			case 0x5B:
			case 0x5D:
			case 0x7B:
			case 0x7D:
				System.arraycopy(srcTokens, i, result, resultOffset, 15);
				resultOffset += 15;
				i += 15;
				break;
			default:
				// An opcode not listed stops the copy and returns what was written so far. The
				// rest of the output keeps its zeros or the trailing data copied earlier.
				return result;
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------
	// Moves the relative row references of the tokens by skipRow and the
	// relative column references by colDelta, clamped to the sheet limits.
	// For 0x3B area tokens a backward move stops at rowPos / sheetColCount.
	// Rows past the last row of counterMemTokens' area are left as they are.
	// -------------------------------------------------------------------------
	static void shiftReferences(int sheetTabIndex, int skipRow, int rowPos, int sheetRowCount,
			int colDelta, int sheetColCount, byte[] tokens, int index, int endPosition, CacheSlot counterMemTokens) {
		int sz = endPosition;
		if (index == -1) {
			index = 4;
			sz = index + ByteConverter.toInt32(tokens, 0);
		}
		int i = index;
		// Tokens are changed in place in the given array; nothing is returned and no copy is made.
		while (i < sz) {
			switch (tokens[i]) {
			case 0x01:
			{
				// The 0x01 token stores a 4-byte row at i + 1 and a column at i + 5. Moved values
				// are clamped rather than rejected, so row 5 with skipRow -8 becomes 0.
				if (skipRow != 0) {
					int row = ByteConverter.toInt32(tokens, i + 1) + skipRow;
					if (row < 0)
						row = 0;
					else if (row > 1048575)
						row = 1048575;
					RefCodec.writeRow(tokens, i + 1, row, 0, true, false);
				}
				if (colDelta != 0) {
					int col = RefCodec.readColumn(tokens, i + 5) + colDelta;
					if (col < 0)
						col = 0;
					else if (col > 16383)
						col = 16383;
					RefCodec.writeRelativeColumn(tokens, i + 5, col, 0, true, false);
				}
				i += 7;
				break;
			}
			case 0x02:
				i += 7;
				break;
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				i++;
				break;
			case 0x17: // string literal
				i += (ByteConverter.toInt16(tokens, i + 1) & 0xFFFF) * 2 + 3;
				break;
			case 0x18:
				if (tokens[i + 1] == 0x19) {
					i += 14;
					break;
				}
				if (tokens[i + 1] == 0x1D) {
					i += 6;
					break;
				}
				i++;
				break;
			case 0x19:
				switch (tokens[i + 1]) {
				case 0x04:
					i += (ByteConverter.toInt16(tokens, i + 2) & 0xFFFF) * 2 + 6;
					break;
				default:
					i += 4;
					break;
				}
				break;
			case 0x1C:
			case 0x1D:
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x41:
			case 0x61:
				i += 3;
				break;
			case 0x1F:
				i += 9;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
				i += 5;
				break;
			case 0x24:
			case 0x44:
			case 0x64:
			{
				// The two top bits of the byte at i + 6 choose what moves: hasHighBit gates the
				// row and hasSecondBit the column. They are saved here because the column field
				// spans i + 5 to i + 6, and they are ORed back after the writes.
				byte b = (byte) (tokens[i + 6] & 0xFF & 0xC0);
				if (skipRow != 0 && CodecDispatch.hasHighBit(b)) {
					int row = ByteConverter.toInt32(tokens, i + 1);
					// The row moves unless counterMemTokens is enabled and active with an area
					// whose last row lies before the referenced row. With a last row of 50, a
					// reference to row 60 stays put.
					if (counterMemTokens == null || !counterMemTokens.enabled || !counterMemTokens.isActive()
							|| counterMemTokens.area == null || counterMemTokens.area.getLastRow() >= row) {
						row += skipRow;
						if (row < 0) {
							// reference moved off the sheet
							tokens[i] = (byte) ((tokens[i] & 0xFF) + 6);
							i += 7;
							continue;
						}
						if (row > 1048575)
							row = 1048575;
						RefCodec.writeRow(tokens, i + 1, row, 0, false, false);
					}
				}
				if (colDelta != 0 && CodecDispatch.hasSecondBit(b)) {
					int col = RefCodec.readColumn(tokens, i + 5) + colDelta;
					// A column moved below 0 also switches the token to its +6 form, while a
					// column past 16383 is clamped.
					if (col < 0) {
						tokens[i] = (byte) ((tokens[i] & 0xFF) + 6);
						i += 7;
						continue;
					}
					if (col > 16383)
						col = 16383;
					RefCodec.writeColumn(tokens, i + 5, col, 0, false, false);
				}
				tokens[i + 6] |= b;
				i += 7;
				break;
			}
			case 0x25:
			case 0x45:
			case 0x65:
			{
				if (skipRow != 0) {
					// The area token stores its first row at i + 1, its last row at i + 5 and its
					// columns at i + 9 and i + 11, with flags in the top bits of i + 10 and i +
					// 12.
					boolean shiftLastRow = true;
					if (CodecDispatch.hasHighBit(tokens[i + 10])) {
						int value = ByteConverter.toInt32(tokens, i + 1);
						// When the first row lies past the last row of the active area, neither
						// row moves, so both ends of the range stay together.
						if (counterMemTokens != null && counterMemTokens.enabled && counterMemTokens.isActive()
								&& counterMemTokens.area != null && counterMemTokens.area.getLastRow() < value) {
							shiftLastRow = false;
						} else {
							value += skipRow;
							if (value > 1048575)
								value = 1048575;
							else if (value < 0)
								value = 0;
							RefCodec.writeRow(tokens, i + 1, value, 0, false, false);
						}
					}
					byte b = tokens[i + 12];
					// The last row moves only when its own flag is set, and it is clamped to 0
					// through 1048575 rather than switched to an error form.
					if (shiftLastRow && CodecDispatch.hasHighBit(b)) {
						int value = ByteConverter.toInt32(tokens, i + 5) + skipRow;
						if (value > 1048575)
							value = 1048575;
						else if (value < 0)
							value = 0;
						RefCodec.writeRow(tokens, i + 5, value, 0, false, false);
					}
				}
				if (colDelta != 0) {
					// Each column moves only if the second flag bit of its own byte is set. With
					// colDelta 3, a column of 16382 is clamped to 16383.
					if (CodecDispatch.hasSecondBit((byte) (tokens[i + 10] & 0xFF & 0xC0))) {
						int col = RefCodec.readColumn(tokens, i + 9) + colDelta;
						if (col < 0)
							col = 0;
						else if (col > 16383)
							col = 16383;
						RefCodec.writeColumn(tokens, i + 9, col, 0, false, false);
					}
					if (CodecDispatch.hasSecondBit((byte) (tokens[i + 12] & 0xFF & 0xC0))) {
						int col = RefCodec.readColumn(tokens, i + 11) + colDelta;
						if (col < 0)
							col = 0;
						else if (col > 16383)
							col = 16383;
						RefCodec.writeColumn(tokens, i + 11, col, 0, false, false);
					}
				}
				i += 13;
				break;
			}
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				i += 7;
				break;
			case 0x29:
			case 0x49:
			case 0x69:
				i += 3;
				break;
			case 0x2A:
			case 0x2C:
			case 0x4A:
			case 0x4C:
			case 0x6A:
			case 0x6C:
				i += 7;
				break;
			case 0x2B:
			case 0x4B:
			case 0x6B:
				i += 13;
				break;
			case 0x2D:
			case 0x4D:
			case 0x6D:
				i += 13;
				break;
			case 0x39:
			case 0x59:
			case 0x79:
				i += 7;
				break;
			case 0x3A:
			case 0x5A:
			case 0x7A:
			{
				// This token has a 2-byte prefix at i + 1, so its row sits at i + 3, its column at
				// i + 7 and its flags in the top bits of i + 8.
				if (skipRow != 0 && CodecDispatch.hasHighBit((byte) (tokens[i + 8] & 0xFF & 0xC0))) {
					int row = ByteConverter.toInt32(tokens, i + 3) + skipRow;
					if (row > 1048575)
						row = 1048575;
					else if (row < 0)
						row = 0;
					RefCodec.writeRow(tokens, i + 3, row, 0, false, false);
				}
				if (colDelta != 0) {
					byte b = (byte) (tokens[i + 8] & 0xFF & 0xC0);
					if (CodecDispatch.hasSecondBit(b)) {
						int col = RefCodec.readColumn(tokens, i + 7) + colDelta;
						if (col > 16383)
							col = 16383;
						else if (col < 0)
							col = 0;
						RefCodec.writeColumn(tokens, i + 7, col, 0, false, false);
						// The flags saved from i + 8 are ORed back after the column write, because
						// the 2-byte column at i + 7 covers that byte.
						tokens[i + 8] |= b;
					}
				}
				i += 9;
				break;
			}
			case 0x3B:
			case 0x5B:
			case 0x7B:
			{
				// For this area token a backward move cannot take a row below rowPos, so row 7
				// with skipRow -5 and rowPos 4 becomes 4, not 2. A result below 0 still becomes 0,
				// because that check comes first.
				if (skipRow != 0) {
					if (CodecDispatch.hasHighBit((byte) (tokens[i + 12] & 0xFF & 0xC0))) {
						int value = ByteConverter.toInt32(tokens, i + 3) + skipRow;
						if (value > 1048575)
							value = 1048575;
						else if (value < 0)
							value = 0;
						else if (value < rowPos && skipRow < 0)
							value = rowPos;
						RefCodec.writeRow(tokens, i + 3, value, 0, false, false);
					}
					if (CodecDispatch.hasHighBit((byte) (tokens[i + 14] & 0xFF & 0xC0))) {
						int value = ByteConverter.toInt32(tokens, i + 7) + skipRow;
						if (value > 1048575)
							value = 1048575;
						else if (value < 0)
							value = 0;
						else if (value < rowPos && skipRow < 0)
							value = rowPos;
						RefCodec.writeRow(tokens, i + 7, value, 0, false, false);
					}
				}
				// Columns follow the same rule, with sheetColCount as the lower bound when
				// colDelta is negative. Column 6 with colDelta -4 and sheetColCount 3 becomes 3.
				if (colDelta != 0) {
					byte b = (byte) (tokens[i + 12] & 0xFF & 0xC0);
					if (CodecDispatch.hasSecondBit(b)) {
						int col = RefCodec.readColumn(tokens, i + 11) + colDelta;
						if (col > 16383)
							col = 16383;
						else if (col < 0)
							col = 0;
						if (col < sheetColCount && colDelta < 0)
							col = sheetColCount;
						RefCodec.writeColumn(tokens, i + 11, col, 0, false, false);
						tokens[i + 12] |= b;
					}
					byte b2 = (byte) (tokens[i + 14] & 0xFF & 0xC0);
					if (CodecDispatch.hasSecondBit(b2)) {
						int col = RefCodec.readColumn(tokens, i + 13) + colDelta;
						if (col > 16383)
							col = 16383;
						else if (col < 0)
							col = 0;
						if (col < sheetColCount && colDelta < 0)
							col = sheetColCount;
						RefCodec.writeColumn(tokens, i + 13, col, 0, false, false);
						tokens[i + 14] |= b2;
					}
				}
				i += 15;
				break;
			}
			case 0x3C:
			case 0x5C:
			case 0x7C:
				i += 9;
				break;
			case 0x3D:
			case 0x5D:
			case 0x7D:
				i += 15;
				break;
			default:
				// An opcode not listed ends the walk and leaves the later tokens unchanged.
				return;
			}
		}
	}

	// -------------------------------------------------------------------------
	// Moves row references at or below position by amount when rows are
	// inserted or deleted. References that fall into deleted rows are turned
	// into their error token forms.
	// -------------------------------------------------------------------------
	static void adjustReferences(Worksheet3 tab, boolean deleting, int position, int amount, int maxRow, int maxColumn,
			int index, int endPosition, byte[] tokens) {
		// Unlike shiftReferences, row fields here move only when they are at or past position, as
		// decided by the shift helpers below.
		int sz = endPosition;
		if (index == -1) {
			index = 4;
			sz = index + ByteConverter.toInt32(tokens, 0);
		}
		int i = index;
		while (i < sz) {
			switch (tokens[i]) {
			case 0x01:
			case 0x02:
			{
				// Only deletions change this token. Its row moves by amount and is capped at
				// 1048575 but is never turned into an error form; row 15 with position 10 and
				// amount -3 becomes 12.
				if (deleting) {
					int row = ByteConverter.toInt32(tokens, i + 1);
					if (row >= position) {
						int skip = amount;
						skip += row;
						if (skip > 1048575)
							skip = 1048575;
						RefCodec.writeRow(tokens, i + 1, skip, 0, false, false);
					}
				}
				i += 7;
				break;
			}
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				i++;
				break;
			case 0x17: // string literal
				i += (ByteConverter.toInt16(tokens, i + 1) & 0xFFFF) * 2 + 3;
				break;
			case 0x18:
				if (tokens[i + 1] == 0x19) {
					i += 14;
					break;
				}
				if (tokens[i + 1] == 0x1D) {
					i += 6;
					break;
				}
				i++;
				break;
			case 0x19:
				switch (tokens[i + 1]) {
				case 0x04:
					i += (ByteConverter.toInt16(tokens, i + 2) & 0xFFFF) * 2 + 6;
					break;
				default:
					i += 4;
					break;
				}
				break;
			case 0x1C:
			case 0x1D:
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x41:
			case 0x61:
				i += 3;
				break;
			case 0x1F:
				i += 9;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
				i += 5;
				break;
			case 0x24:
			case 0x44:
			case 0x64:
			{
				if (deleting) {
					// The row is wrapped in a one-element array so that shiftWithinLimit can hand
					// back both the moved row and whether it fell below position.
					int[] row = { ByteConverter.toInt32(tokens, i + 1) };
					boolean removed = shiftWithinLimit(position, amount, row, 1048575);
					if (removed) {
						// A row that fell below position switches the token to its +6 form (0x24
						// to 0x2A), as shiftReferences does for rows moved off the sheet.
						tokens[i] = (byte) ((tokens[i] & 0xFF) + 6);
					} else {
						RefCodec.writeRow(tokens, i + 1, row[0], 0, false, false);
					}
				}
				i += 7;
				break;
			}
			case 0x25:
			case 0x45:
			case 0x65:
			{
				if (deleting) {
					int refRow0 = ByteConverter.toInt32(tokens, i + 1);
					int refRow1 = ByteConverter.toInt32(tokens, i + 5);
					// A reference from row 0 to row 1048575 spans the whole column and is left
					// unchanged.
					if (refRow0 == 0 && refRow1 == 1048575) { // whole column
						i += 13;
						break;
					}
					int[] first = { refRow0 };
					int[] last = { refRow1 };
					// With position 10 and amount -3, a range 11 to 14 becomes 10 to 11, while a
					// range 10 to 12 comes back empty and the token is marked.
					boolean removed = shiftPairWithinLimit(position, amount, first, last, 1048575);
					if (removed) {
						tokens[i] = (byte) ((tokens[i] & 0xFF) + 6);
					} else {
						RefCodec.writeRow(tokens, i + 1, first[0], 0, false, false);
						RefCodec.writeRow(tokens, i + 5, last[0], 0, false, false);
					}
				}
				i += 13;
				break;
			}
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				i += 7;
				break;
			case 0x29:
			case 0x49:
			case 0x69:
				i += 3;
				break;
			case 0x2A:
			case 0x4A:
			case 0x6A:
				i += 7;
				break;
			case 0x2B:
			case 0x4B:
			case 0x6B:
				i += 13;
				break;
			case 0x2C:
			case 0x4C:
			case 0x6C:
			{
				if (deleting) {
					// These tokens hold relative rows that readRelativeRow resolves using maxRow
					// and the flag byte at i + 6. The relative flag is kept so that writeRow can
					// store the new value in the same form.
					boolean rowRelative = CodecDispatch.hasHighBit(tokens[i + 6]);
					int rowRef = RefCodec.readRelativeRow(tokens, i + 1, maxRow, tokens[i + 6]);
					boolean rowRefMaxValue = rowRef == maxRow;
					int[] row = { rowRef };
					boolean removed = shiftWithinLimit(position, amount, row, 1048575);
					if (removed) {
						// A removed reference becomes 0x2A (0x2C - 2) unless its row equalled
						// maxRow. In that case the token keeps its opcode and its row is not
						// rewritten.
						if (!rowRefMaxValue) {
							tokens[i] = (byte) ((tokens[i] & 0xFF) - 2);
						}
					} else {
						RefCodec.writeRow(tokens, i + 1, row[0], maxColumn, !rowRelative, true);
					}
				}
				i += 7;
				break;
			}
			case 0x2D:
			case 0x4D:
			case 0x6D:
			{
				if (deleting) {
					boolean firstRowRelative = CodecDispatch.hasHighBit(tokens[i + 10]);
					boolean lastRowRelative = CodecDispatch.hasHighBit(tokens[i + 12]);
					int[] first = { RefCodec.readRelativeRow(tokens, i + 1, maxRow, tokens[i + 10]) };
					int[] last = { RefCodec.readRelativeRow(tokens, i + 5, maxRow, tokens[i + 12]) };
					boolean removed = shiftPairWithinLimit(position, amount, first, last, 1048575);
					if (removed) {
						// Subtracting 2 from 0x2D gives 0x2B, the 13-byte form the walkers only
						// skip.
						tokens[i] = (byte) ((tokens[i] & 0xFF) - 2);
					} else {
						RefCodec.writeRow(tokens, i + 1, first[0], maxColumn, !firstRowRelative, true);
						RefCodec.writeRow(tokens, i + 5, last[0], maxColumn, !lastRowRelative, true);
					}
				}
				i += 13;
				break;
			}
			case 0x39:
			case 0x59:
			case 0x79:
				i += 7;
				break;
			case 0x3A:
			case 0x5A:
			case 0x7A:
			{
				// Sheet-prefixed tokens are adjusted only when the 2-byte index at i + 1 refers to
				// this sheet. Unlike the tokens above, this happens whether or not deleting is
				// set.
				int extRefIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				// references to other sheets are not affected
				if (!tab.workbook.getExternSheets().refersTo(extRefIndex, tab)) {
					i += 9;
					break;
				}
				int[] row = { ByteConverter.toInt32(tokens, i + 3) };
				boolean removed = shiftWithinLimit(position, amount, row, 1048575);
				if (removed) {
					// Adding 2 turns 0x3A into 0x3C, a 9-byte token the walkers only skip.
					tokens[i] = (byte) ((tokens[i] & 0xFF) + 2);
				} else {
					RefCodec.writeRow(tokens, i + 3, row[0], 0, false, false);
				}
				i += 9;
				break;
			}
			case 0x3B:
			case 0x5B:
			case 0x7B:
			{
				int extRefIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				// references to other sheets are not affected
				if (!tab.workbook.getExternSheets().refersTo(extRefIndex, tab)) {
					i += 15;
					break;
				}
				int refRow0 = ByteConverter.toInt32(tokens, i + 3);
				int refRow1 = ByteConverter.toInt32(tokens, i + 7);
				if (refRow0 == 0 && refRow1 == 1048575) { // whole column
					i += 15;
					break;
				}
				int[] first = { refRow0 };
				int[] last = { refRow1 };
				boolean removed = shiftPairWithinLimit(position, amount, first, last, 1048575);
				if (removed) {
					// Adding 2 turns 0x3B into 0x3D, the same opcode expandSharedFormula writes
					// for an unresolved table reference.
					tokens[i] = (byte) ((tokens[i] & 0xFF) + 2);
				} else {
					RefCodec.writeRow(tokens, i + 3, first[0], 0, false, false);
					RefCodec.writeRow(tokens, i + 7, last[0], 0, false, false);
				}
				i += 15;
				break;
			}
			case 0x3C:
			case 0x5C:
			case 0x7C:
				i += 9;
				break;
			case 0x3D:
			case 0x5D:
			case 0x7D:
				i += 15;
				break;
			default:
				return;
			}
		}
	}

	// -------------------------------------------------------------------------
	// Returns true if the token stream refers to a table or name whose entry in
	// missingExNameIndexes or missingExNames marks it as affected.
	// -------------------------------------------------------------------------
	static boolean hasExternalDependency(byte[] tokens, int index, int end, Workbook wb, HashMap missingExNameIndexes,
			HashMap missingExNames) {
		// Only reads the tokens and returns at the first match, so no token after a found
		// dependency is examined.
		int localIndex = index;
		int sz = end;
		if (localIndex == -1) {
			localIndex = 4; // skip the 4-byte length header
			sz = ByteConverter.toInt32(tokens, 0) + localIndex;
		}
		int i = localIndex;
		while (i < sz) {
			switch (tokens[i]) {
			case 0x01:
			case 0x02:
				i += 7;
				break;
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				i++;
				break;
			case 0x17: // string literal
				i += (ByteConverter.toInt16(tokens, i + 1) & 0xFFFF) * 2 + 3;
				break;
			case 0x18:
			{
				if (tokens[i + 1] == 0x19) {
					// The 2-byte value at i + 2 is boxed to an Integer key, so entries stored
					// under any other key type are never found. An entry equal to
					// AlignmentKind.DEFAULT, compared by identity, counts as not affected.
					int nameIndex = ByteConverter.toInt16(tokens, i + 2) & 0xFFFF;
					if (missingExNameIndexes.get(nameIndex) != null
							&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
						return true;
					}
					i += 14;
					break;
				}
				if (tokens[i + 1] == 0x1D) {
					i += 6;
					break;
				}
				i++;
				break;
			}
			case 0x19:
				switch (tokens[i + 1]) {
				case 0x04:
					i += (ByteConverter.toInt16(tokens, i + 2) & 0xFFFF) * 2 + 6;
					break;
				default:
					i += 4;
					break;
				}
				break;
			case 0x1C:
			case 0x1D:
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x41:
			case 0x61:
				i += 3;
				break;
			case 0x1F:
				i += 9;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
			{
				// This token's 2-byte value is one-based, so a value of 1 looks up key 0 in
				// missingExNames. The entry must be a Boolean, or the cast throws
				// ClassCastException.
				Object missingName = missingExNames.get((ByteConverter.toInt16(tokens, i + 1) & 0xFFFF) - 1);
				if (missingName != null && (Boolean) (missingName)) {
					return true;
				}
				i += 5;
				break;
			}
			case 0x24:
			case 0x44:
			case 0x64:
				i += 7;
				break;
			case 0x25:
			case 0x45:
			case 0x65:
				i += 13;
				break;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				i += 7;
				break;
			case 0x29:
			case 0x49:
			case 0x69:
				i += 3;
				break;
			case 0x2A:
			case 0x4A:
			case 0x6A:
				i += 7;
				break;
			case 0x2B:
			case 0x4B:
			case 0x6B:
				i += 13;
				break;
			case 0x2C:
			case 0x4C:
			case 0x6C:
				i += 7;
				break;
			case 0x2D:
			case 0x4D:
			case 0x6D:
				i += 13;
				break;
			case 0x39:
			case 0x59:
			case 0x79:
			{
				int nameIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				if (missingExNameIndexes.get(nameIndex) != null
						&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
					return true;
				}
				// The second lookup is made only when the extern sheet entry belongs to this
				// workbook; the value at i + 3 is again one-based.
				if (wb.getExternSheets().getBookIndex(nameIndex) == wb.getBookIndex()) {
					Object missingName = missingExNames.get((ByteConverter.toInt16(tokens, i + 3) & 0xFFFF) - 1);
					if (missingName != null && (Boolean) (missingName)) {
						return true;
					}
				}
				i += 7;
				break;
			}
			case 0x3A:
			case 0x5A:
			case 0x7A:
			{
				// These sheet-prefixed tokens are tested only by their 2-byte index at i + 1
				// against missingExNameIndexes.
				int nameIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				if (missingExNameIndexes.get(nameIndex) != null
						&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
					return true;
				}
				i += 9;
				break;
			}
			case 0x3B:
			case 0x5B:
			case 0x7B:
			{
				int nameIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				if (missingExNameIndexes.get(nameIndex) != null
						&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
					return true;
				}
				i += 15;
				break;
			}
			case 0x3C:
			case 0x5C:
			case 0x7C:
			{
				int nameIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				if (missingExNameIndexes.get(nameIndex) != null
						&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
					return true;
				}
				i += 9;
				break;
			}
			case 0x3D:
			case 0x5D:
			case 0x7D:
			{
				int nameIndex = ByteConverter.toInt16(tokens, i + 1) & 0xFFFF;
				if (missingExNameIndexes.get(nameIndex) != null
						&& missingExNameIndexes.get(nameIndex) != AlignmentKind.DEFAULT) {
					return true;
				}
				i += 15;
				break;
			}
			default:
				// An opcode not listed ends the check with false, the same result as a stream with
				// no dependency.
				return false;
			}
		}
		return false;
	}

	// -------------------------------------------------------------------------
	// Clears a flag bit of the 0x2C / 0x2D token types and rewrites their
	// relative row and column values, limited by maxRow / maxColumn.
	// Here the 2-byte length header is read when index is -1.
	// -------------------------------------------------------------------------
	static void clearRelativeFlags(byte[] rgce, int index, int layerValue, int maxRow, int maxColumn) {
		int localIndex = index;
		// layerValue is used as the end offset when index is not -1.
		int sz = layerValue;
		if (localIndex == -1) {
			localIndex = 4;
			// Only two bytes are read as the length, yet the tokens are still taken to start at
			// offset 4.
			int formulaDataLen = ByteConverter.toInt16(rgce, 0) & 0xFFFF;
			sz = formulaDataLen + localIndex;
		}
		int i = localIndex;
		while (i < sz) {
			// This walker has no 0x18 case, so a 0x18 token ends the walk through the default
			// branch.
			switch (rgce[i]) {
			case 0x01:
			case 0x02:
				i += 7;
				break;
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x06:
			case 0x07:
			case 0x08:
			case 0x09:
			case 0x0A:
			case 0x0B:
			case 0x0C:
			case 0x0D:
			case 0x0E:
			case 0x0F:
			case 0x10:
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
				i++;
				break;
			case 0x17: // string literal
			{
				int sz2 = 3 + (ByteConverter.toInt16(rgce, i + 1) & 0xFFFF) * 2;
				i += sz2;
				break;
			}
			case 0x19:
				switch (rgce[i + 1]) {
				case 0x04:
					i += (ByteConverter.toInt16(rgce, i + 2) & 0xFFFF) * 2 + 6;
					break;
				default:
					i += 4;
					break;
				}
				break;
			case 0x1C:
			case 0x1D:
				i += 2;
				break;
			case 0x1E:
			case 0x21:
			case 0x41:
			case 0x61:
				i += 3;
				break;
			case 0x1F:
				i += 9;
				break;
			case 0x20:
			case 0x40:
			case 0x60:
				i += 15;
				break;
			case 0x22:
			case 0x42:
			case 0x62:
				i += 4;
				break;
			case 0x23:
			case 0x43:
			case 0x63:
				i += 5;
				break;
			case 0x24:
			case 0x44:
			case 0x64:
				i += 7;
				break;
			case 0x25:
			case 0x2B:
			case 0x45:
			case 0x4B:
			case 0x65:
			case 0x6B:
				i += 13;
				break;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x46:
			case 0x47:
			case 0x48:
			case 0x66:
			case 0x67:
			case 0x68:
				i += 7;
				break;
			case 0x29:
			case 0x49:
			case 0x69:
				i += 3;
				break;
			case 0x2A:
			case 0x4A:
			case 0x6A:
				i += 7;
				break;
			case 0x2C:
			case 0x4C:
			case 0x6C:
			{
				// Masking with 0xF7 clears bit 0x08, so 0x2C becomes 0x24 and 0x6C becomes 0x64,
				// the 7-byte forms that shiftReferences and adjustReferences move.
				rgce[i] = (byte) (rgce[i] & 0xF7);
				byte flags = rgce[i + 6];
				// Each flagged part is read as a relative value bounded by maxRow or maxColumn and
				// written back in place. The flag byte at i + 6 is read before either write.
				if (CodecDispatch.hasHighBit(flags)) {
					int rowRef = RefCodec.readRelativeRow(rgce, i + 1, maxRow, flags);
					RefCodec.writeRow(rgce, i + 1, rowRef, maxRow, false, false);
				}
				if (CodecDispatch.hasSecondBit(flags)) {
					int colRef = RefCodec.readRelativeColumn(rgce, i + 5, maxColumn, flags);
					RefCodec.writeRelativeColumn(rgce, i + 5, colRef, maxColumn, false, false);
				}
				i += 7;
				break;
			}
			case 0x2D:
			case 0x4D:
			case 0x6D:
			{
				// 0x2D becomes 0x25 the same way. The first row and column use the flags at i +
				// 10, and the last row and column use those at i + 12.
				rgce[i] = (byte) (rgce[i] & 0xF7);
				byte flags = rgce[i + 10];
				if (CodecDispatch.hasHighBit(flags)) {
					int rowRef = RefCodec.readRelativeRow(rgce, i + 1, maxRow, flags);
					RefCodec.writeRow(rgce, i + 1, rowRef, maxRow, false, false);
				}
				if (CodecDispatch.hasSecondBit(flags)) {
					int colRef = RefCodec.readRelativeColumn(rgce, i + 9, maxColumn, flags);
					RefCodec.writeRelativeColumn(rgce, i + 9, colRef, maxColumn, false, false);
				}
				byte lastFlags = rgce[i + 12];
				if (CodecDispatch.hasHighBit(lastFlags)) {
					int rowRef = RefCodec.readRelativeRow(rgce, i + 5, maxRow, lastFlags);
					RefCodec.writeRow(rgce, i + 5, rowRef, maxRow, false, false);
				}
				if (CodecDispatch.hasSecondBit(lastFlags)) {
					int colRef = RefCodec.readRelativeColumn(rgce, i + 11, maxColumn, lastFlags);
					RefCodec.writeRelativeColumn(rgce, i + 11, colRef, maxColumn, false, false);
				}
				i += 13;
				break;
			}
			case 0x39:
			case 0x59:
			case 0x79:
				i += 7;
				break;
			case 0x3A:
			case 0x3C:
			case 0x5A:
			case 0x5C:
			case 0x7A:
			case 0x7C:
				i += 9;
				break;
			case 0x3B:
			case 0x3D:
			case 0x5B:
			case 0x5D:
			case 0x7B:
			case 0x7D:
				i += 15;
				break;
			default:
				return;
			}
		}
	}

	// Moves limit[0] by amount when it is at or past position; returns true when
	// the moved value falls below position.
	static boolean shiftWithinLimit(int position, int amount, int[] limit, int maxSupport) {
		// Values before position never move. With position 10 and amount -3, 11 becomes 8 and true
		// is returned, while 13 becomes 10 and is kept. A rise past maxSupport is capped.
		if (limit[0] >= position) {
			limit[0] += amount;
			if (limit[0] < position) {
				// On true, limit[0] is left at the moved value below position, and the callers do
				// not write it back.
				return true;
			}
			if (limit[0] > maxSupport) {
				limit[0] = maxSupport;
			}
		}
		return false;
	}

	// Moves both ends of a range; returns true when the range became empty.
	static boolean shiftPairWithinLimit(int position, int amount, int[] start, int[] end, int maxSupport) {
		// The start is held at position when it drops below it, and the end at position - 1, so a
		// range lying wholly in the removed rows ends with end before start.
		if (start[0] >= position) {
			start[0] += amount;
			if (start[0] < position) {
				start[0] = position;
			} else if (start[0] > maxSupport) {
				start[0] = maxSupport;
			}
		}
		if (end[0] >= position) {
			end[0] += amount;
			if (end[0] < position) {
				end[0] = position - 1;
			} else if (end[0] > maxSupport) {
				end[0] = maxSupport;
			}
		}
		// For position 10 and amount -3, the range 10 to 12 gives start 10, end 9 and true. The
		// range 8 to 14 gives 8 to 11 and false, since only its end was at or past position.
		return end[0] < start[0];
	}
}
