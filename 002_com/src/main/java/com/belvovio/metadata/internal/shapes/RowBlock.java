/*
 * Stores one row's cells packed into a growable byte array, with each cell made of a tag byte, an
 * optional 2-byte column and a value. A cell without column bytes takes the previous column plus
 * one. Cells are located by walking tags from offset 10 (findCell, locate) and decoded into a
 * CellCopyData by readCell. setCell rewrites them in place, using locate, sizeAt and valueSize to
 * measure and resize to open or close the gap. The size field at offset 0 counts the bytes after
 * itself, so every walk stops at that value plus 4.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.cells.shapes.common.system.ByteConverter;
import com.belvovio.metadata.internal.security.streams.ByteWriter;

// Layout: total size at offset 0, row at 4, sequence at 8; cells start at offset 10.
// A cell tag keeps the value type in its low 3 bits; bit 3 marks an explicit 2-byte column.
class RowBlock {
	/**
	 * Starts at 80 bytes; resize grows it to at least double and may halve it when it is mostly
	 * empty.
	 */
	byte[] data = new byte[80];

	void copyFrom(RowBlock s) {
		data = new byte[s.data.length];
		System.arraycopy(s.data, 0, data, 0, data.length);
	}

	RowBlock(int row) {
		// A size of 6 means a total of 10 bytes, the header alone with no cells and a sequence of
		// zero.
		data[0] = 6;
		System.arraycopy(ByteConverter.getBytes(row), 0, data, 4, 4);
	}

	int getRow() {
		return ByteConverter.toInt32(data, 4);
	}

	void setSequence(int value) {
		// Copies the first two bytes ByteConverter yields for value into offsets 8 and 9.
		System.arraycopy(ByteConverter.getBytes(value), 0, data, 8, 2);
	}

	void incrementSequence() {
		// Treats offset 8 as the low byte and 9 as the high byte, carrying on wrap: low 255, high
		// 1 becomes low 0, high 2.
		if ((data[8] & 255) == 255) {
			data[8] = 0;
			data[9]++;
		} else {
			data[8]++;
		}
	}

	int getSize() {
		return ByteConverter.toInt32(data, 0) + 4;
	}

	boolean hasCells() {
		return getSize() > 10;
	}

	/**
	 * Walks cells while keeping the running column in cur. With findNext, an exact column match
	 * returns its position; otherwise the last cell below copy.column is remembered and returned,
	 * with copy.column set to its column, once a later column appears or the end is reached.
	 * Example: cells at columns 2 and 5, target 3, gives the column-2 cell and copy.column 2.
	 * Without findNext, the first cell at or past the target is returned; at the end, copy.column
	 * becomes one past the last column and -1 is returned.
	 */
	int findCell(CellCopyData copy, int pos, short column, boolean skipDefault, boolean findNext) {
		short cur;
		if (pos < 0) {
			pos = 10;
			cur = -1;
		} else {
			cur = (short) (column - 1);
		}
		int next, end = getSize();
		short bestCol = -1;
		int bestPos = -1;
		next = pos;
		while (pos < end) {
			next++;
			if ((data[pos] & 0xFF & 8) != 0) {
				cur = ByteConverter.toInt16(data, pos + 1);
				if (findNext && cur > copy.column) {
					copy.column = bestCol;
					return bestPos;
				}
				next += 2;
			} else {
				cur++;
			}
			if (findNext && cur > copy.column) {
				if (findNext) {
					copy.column = bestCol;
					return bestPos;
				}
				if (!skipDefault) {
					copy.column = cur;
					return pos;
				}
			}
			switch (data[pos] & 0xFF & 7) {
			case 1:
				if (cur == copy.column) {
					return pos;
				}
				if (findNext) {
					bestCol = cur;
					bestPos = pos;
				} else if (cur > copy.column) {
					copy.column = cur;
					return pos;
				}
				next += 8;
				break;
			case 2: {
				if (cur == copy.column) {
					return pos;
				}
				if (findNext) {
					bestCol = cur;
					bestPos = pos;
				} else if (cur > copy.column) {
					copy.column = cur;
					return pos;
				}
				// Skips a string value made of a 2-byte count and a flag byte, where flag 0 means
				// one byte per character and any other flag two; an empty string still carries the
				// flag byte.
				int charCount = ByteConverter.toUInt16(data, next) & 0xFFFF;
				if (charCount == 0) {
					next += 3;
				} else {
					next += 2;
					if (data[next] == 0) {
						next++;
						next += charCount;
					} else {
						next++;
						next += charCount << 1;
					}
				}
				break;
			}
			case 3:
			case 4:
				if (cur == copy.column) {
					return pos;
				}
				if (findNext) {
					bestCol = cur;
					bestPos = pos;
				} else if (cur > copy.column) {
					copy.column = cur;
					return pos;
				}
				break;
			default:
				if (!skipDefault) {
					if (cur == copy.column) {
						return pos;
					}
					if (findNext) {
						bestCol = cur;
						bestPos = pos;
					} else if (cur > copy.column) {
						copy.column = cur;
						return pos;
					}
				}
				break;
			}
			pos = next;
		}
		if (findNext) {
			copy.column = bestCol;
			return bestPos;
		}
		copy.column = (short) (cur + 1);
		return -1;
	}

	/**
	 * A cell without an explicit column increments copy.column, so the caller must first set
	 * copy.column to the previous cell's column.
	 */
	int readCell(int pos, CellCopyData copy) {
		int next;
		if ((data[pos] & 0xFF & 8) != 0) {
			copy.column = ByteConverter.toInt16(data, pos + 1);
			next = pos + 3;
		} else {
			copy.column++;
			next = pos + 1;
		}
		return readCellValue(pos, next, copy);
	}

	private int readCellValue(int pos, int next, CellCopyData copy) {
		// Tag types map to result types as 1 to 1 (double), 2 to 4 (string), 3 to 3 and 4 to 2
		// (boolean); the last two keep their value in the tag's high nibble and add no bytes.
		switch (data[pos] & 0xFF & 7) {
		case 1:
			copy.type = 1;
			copy.value = ByteConverter.toDouble(data, next);
			next += 8;
			break;
		case 2: {
			copy.type = 4;
			int charCount = ByteConverter.toUInt16(data, next) & 0xFFFF;
			next += 2;
			if (charCount == 0) {
				copy.value = "";
				next++;
			} else if (data[next] == 0) {
				// single-byte characters are widened to two bytes each before decoding
				byte[] bs = new byte[charCount << 1];
				next++;
				for (int i2 = 0; i2 < charCount; i2++) {
					bs[i2 * 2] = data[next + i2];
				}
				copy.value = EncodingProvider.getUnicode().getString(bs, 0, charCount * 2);
				next += charCount;
			} else {
				next++;
				copy.value = EncodingProvider.getUnicode().getString(data, next, charCount << 1);
				next += charCount << 1;
			}
			break;
		}
		case 3:
			copy.type = 3;
			copy.value = ByteWriter.valueOf(fromCompact((byte) ((data[pos] & 0xFF & 240) >> 4)));
			break;
		case 4:
			copy.type = 2;
			copy.value = (data[pos] & 0xFF & 240) != 0;
			break;
		default:
			copy.type = 0;
			copy.value = null;
			break;
		}
		return next;
	}

	public RangeCursor cursor(int start, int end) {
		return new RangeCursor(this, start, end);
	}

	/**
	 * Returns true with the exact cell's position, where contiguous means that cell has no column
	 * bytes. On a miss the position is the first later cell, or the end, and contiguous means the
	 * index is one past the previous column. Example: with columns 0, 1 and 5, index 2 gives the
	 * column-5 cell and true, while index 3 gives false.
	 */
	boolean locate(int index, int[] position, boolean[] contiguous) {
		int pos = 10;
		int end = getSize();
		int len, count = 0;
		int prev = -1, last = -1;
		position[0] = end;
		contiguous[0] = false;
		while (pos < end) {
			// cellLength advances the running column through this one-element array.
			int[] prevHolder = new int[] { prev };
			len = cellLength(pos, prevHolder);
			prev = prevHolder[0];
			if (prev == index) {
				position[0] = pos;
				contiguous[0] = (data[pos] & 0xFF & 8) == 0;
				return true;
			}
			if (prev > index) {
				position[0] = pos;
				contiguous[0] = prev - last == 1;
				return false;
			}
			last = prev;
			pos += len;
		}
		contiguous[0] = index - last == 1;
		return false;
	}

	void setCell(int column, int type, Object value) {
		int pad = 0, pad2 = 0, oldSize = 0;
		int[] positions = new int[] { 0 };
		boolean[] flags = new boolean[] { false };
		boolean found = locate(column, positions, flags);
		int at = positions[0];
		boolean contiguous = flags[0];
		if (found) {
			oldSize = sizeAt(at);
		} else {
			// A cell that was not found stores its column as the row's sequence value.
			setSequence(column);
		}
		// Opens or closes the gap before any byte is written, since the tag and value overwrite
		// the resized area.
		resize(at, oldSize, valueSize(contiguous, type, value));
		data[at] = (byte) type;
		int off = 1;
		if (!contiguous) {
			data[at] |= 8;
			System.arraycopy(ByteConverter.getBytes(column), 0, data, at + off, 2);
			off += 2;
		}
		switch (type) {
		default:
			break;
		case 1:
			System.arraycopy(ByteConverter.getBytes(((Double) value).doubleValue()), 0, data, at + off, 8);
			break;
		case 2: {
			String str = (String) value;
			System.arraycopy(ByteConverter.getBytes(str.length()), 0, data, at + off, 2);
			off += 2;
			byte[] bs = StringDecoder.getBytes(str);
			if (bs != null) {
				// Flag 1 marks two bytes per character, detected as a byte count that differs from
				// the character count.
				if (bs.length != str.length()) {
					data[at + off] = 1;
				} else {
					data[at + off] = 0;
				}
				System.arraycopy(bs, 0, data, at + off + 1, bs.length);
			}
			break;
		}
		case 3:
			// The low nibble keeps the type and the column bit, and the high nibble takes the
			// 3-bit code from toCompact.
			data[at] = (byte) (data[at] & 15);
			data[at] = (byte) (data[at] | (byte) ((toCompact(((Byte) value).byteValue()) & 255) << 4));
			break;
		case 4:
			if (((Boolean) value).booleanValue()) {
				data[at] = (byte) ((byte) (data[at] | 16));
			} else {
				data[at] = (byte) (data[at] & 15);
			}
			break;
		}
	}

	/**
	 * Works like sizeAt but also advances the running column in row[0]; a string's flag byte of
	 * exactly 1 doubles its character count.
	 */
	int cellLength(int pos, int[] row) {
		int len = 1;
		if ((data[pos] & 0xFF & 8) != 0) {
			row[0] = ByteConverter.toInt16(data, pos + len);
			len += 2;
		} else {
			row[0]++;
		}
		switch (data[pos] & 0xFF & 7) {
		case 1:
			len += 8;
			break;
		case 2: {
			int count = ByteConverter.toUInt16(data, pos + len) & 0xFFFF;
			if (data[pos + len + 2] == 1) {
				count *= 2;
			}
			len = len + 3 + count;
			break;
		}
		}
		return len;
	}

	int sizeAt(int pos) {
		int len = 1;
		if ((data[pos] & 0xFF & 8) != 0) {
			len += 2;
		}
		switch (data[pos] & 0xFF & 7) {
		case 1:
			len += 8;
			break;
		case 2: {
			int count = ByteConverter.toUInt16(data, pos + len) & 0xFFFF;
			if (data[pos + len + 2] == 1) {
				count *= 2;
			}
			len = len + 3 + count;
			break;
		}
		}
		return len;
	}

	/**
	 * Counts a tag byte, plus 2 when the column is explicit, plus 8 for a double or 3 plus the
	 * encoded byte length for a string; every other type is the tag byte alone.
	 */
	int valueSize(boolean contiguous, int type, Object value) {
		int len = 1;
		if (!contiguous) {
			len += 2;
		}
		switch (type) {
		case 1:
			len += 8;
			break;
		case 2: {
			byte[] bs = StringDecoder.getBytes((String) value);
			len += 3;
			if (bs != null) {
				len += bs.length;
			}
			break;
		}
		}
		return len;
	}

	/**
	 * Example: with size 40, pos 20, oldLen 3 and newLen 11, the size field becomes 44 and, inside
	 * 80 bytes, the 17-byte tail moves from 23 to 31. Past capacity, a total of 90 in an 80-byte
	 * array gets a 160-byte copy with the gap left for the caller. The size is written first so
	 * the head copy carries it into a new array. Shrinking halves the array only when the new
	 * total is over 80 and under a third of the length, so the half always fits.
	 */
	void resize(int pos, int oldLen, int newLen) {
		int diff = newLen - oldLen;
		if (diff == 0) {
			return;
		}
		int end = getSize();
		int newEnd = end + diff;
		System.arraycopy(ByteConverter.getBytes(newEnd - 4), 0, data, 0, 4);
		if (newEnd > data.length) {
			if (newEnd < data.length * 2) {
				newEnd = data.length * 2;
			}
			byte[] bs = new byte[newEnd];
			int tail = pos + oldLen;
			System.arraycopy(data, 0, bs, 0, pos);
			if (tail < end) {
				System.arraycopy(data, tail, bs, pos + newLen, end - tail);
			}
			data = bs;
		} else if (newEnd > 80 && newEnd < data.length / 3) {
			byte[] bs = new byte[data.length / 2];
			int tail = pos + oldLen;
			System.arraycopy(data, 0, bs, 0, pos);
			if (tail < end) {
				System.arraycopy(data, tail, bs, pos + newLen, end - tail);
			}
			data = bs;
		} else {
			System.arraycopy(data, pos + oldLen, data, pos + newLen, end - (pos + oldLen));
		}
	}

	/**
	 * Maps seven listed byte values onto codes 0 to 6 for the tag's high nibble; any other value
	 * maps to 0.
	 */
	static byte toCompact(byte b) {
		switch (b) {
		case 0:
			return 0;
		case 7:
			return 1;
		case 15:
			return 2;
		case 23:
			return 3;
		case 29:
			return 4;
		case 36:
			return 5;
		case 42:
			return 6;
		default:
			return 0;
		}
	}

	/**
	 * Reverses toCompact; a code of 6 or more gives 42.
	 */
	static byte fromCompact(byte b) {
		switch (b) {
		case 0:
			return 0;
		case 1:
			return 7;
		case 2:
			return 15;
		case 3:
			return 23;
		case 4:
			return 29;
		case 5:
			return 36;
		default:
			return 42;
		}
	}
}
