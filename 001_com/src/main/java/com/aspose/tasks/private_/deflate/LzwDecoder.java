/*
 * Decodes LZW codes, supplied by a subclass through readCode, into caller buffers with one call
 * per buffer. The table stores each string as its last byte plus a backward step to its prefix
 * entry, so strings are written from their end back to their start. Codes below the clear code are
 * literal bytes, and previousCode stores table entries offset by maxTableSize to tell the two
 * apart. A string that runs past the buffer end is remembered in pendingCount and lastEntryIndex,
 * and flushPending writes its remaining bytes at the start of the next call.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.private_.imaging.codec.DecodeResult;
import com.aspose.tasks.private_.objects.ColorRounding;
import com.aspose.tasks.private_.objects.ObjectFactory;

/**
 * LZW abstract decoder base
 */
abstract class LzwDecoder extends LzwCodeTable {
	static {
		// Registers a factory for LzwEntry with ColorRounding once, when the class loads.
		ColorRounding.register(LzwEntry.class, new ObjectFactory() {
			public LzwEntry create() {
				return new LzwEntry();
			}

			@Override
			public Object createInstance() {
				return this.create();
			}
		});
	}
	protected LzwDecoder(int tableBitsSize, int earlyChange) {
		super(tableBitsSize, earlyChange);
	}

	/**
	 * Hook for resetting the decoder; does nothing by default.
	 */
	public void reset() {
	}

	private int tableSize;
	private int previousCode;
	private int pendingCount;
	private int lastEntryIndex;
	private int maxTableSize;
	private LzwEntry[] table;

	/**
	 * Returns how many bytes were placed in buffer from 0 up to length. Success is false, with a
	 * message, when a code cannot be read or the stream is malformed; an end code stops early.
	 */
	public final DecodeResult decode(byte[] buffer, int length) {
		int index = 0;
		boolean success = true;
		int code;
		String message = null;

		// The first code of a stream must be the clear code, which builds the table with one entry
		// per code from firstCode up to 4095. An end code as the first code yields zero bytes.
		if (firstCall) {
			DecodeResult result = readCode().nextCode();
			if (!result.success) {
				success = false;
				message = result.message;
			} else {
				code = result.count;
				if (code == getClearCode()) {
					resetCodeSize();
					table = createTable(4096 - getFirstCode());
					tableSize = 0;
					previousCode = -1;
					// maxTableSize equals the clear code, so for 8-bit data, codes 0 to 255 are
					// literals.
					maxTableSize = 1 << getCodeBits();
				} else if (code == getEndCode()) {
					length = 0;
				} else {
					success = false;
					message = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
				}
			}
			firstCall = false;
		} else {
			// Later calls first finish a string left over from the previous buffer.
			int[] indexRef = new int[] { index };
			flushPending(buffer, indexRef, length);
			index = indexRef[0];
		}

		if (success) {
			while (index < length) {
				// The width grows before reading, so the code right after the table reaches its
				// limit is read with one more bit.
				if (tableSize >= getTableLimit()) {
					growCodeSize();
				}

				DecodeResult result = readCode().nextCode();
				if (!result.success) {
					success = false;
					message = result.message;
					break;
				}

				code = result.count;
				if (code == getClearCode()) {
					resetCodeSize();
					previousCode = -1;
					tableSize = 0;
				} else if (code == getEndCode()) {
					break;
				} else if (code < getClearCode()) {
					byte bcode = (byte) code;
					buffer[index++] = bcode;
					int[] tableSizeRef = new int[] { tableSize };
					addEntry(bcode, table, tableSizeRef, previousCode, maxTableSize);
					tableSize = tableSizeRef[0];
					previousCode = code;
				} else {
					// The code becomes a table index: with 8-bit data, code 300 maps to entry 42,
					// and previousCode is later stored as 298.
					code -= getFirstCode();
					if (code < tableSize) {
						int[] indexRef = new int[] { index };
						byte dcode = writeString(code, buffer, indexRef, length);
						index = indexRef[0];
						int[] tableSizeRef = new int[] { tableSize };
						addEntry(dcode, table, tableSizeRef, previousCode, maxTableSize);
						tableSize = tableSizeRef[0];
					} else {
						// A code one past the table means the new string is the previous string
						// plus its own first byte, so that entry is added first and then written.
						code = tableSize;
						if (previousCode >= maxTableSize) {
							LzwEntry lastEntryPrefix = table[previousCode - maxTableSize].duplicate();
							int[] tableSizeRef = new int[] { tableSize };
							addEntry(lastEntryPrefix.firstChar, table, tableSizeRef, previousCode, maxTableSize);
							tableSize = tableSizeRef[0];
						} else if (previousCode >= 0) {
							int[] tableSizeRef = new int[] { tableSize };
							addEntry((byte) previousCode, table, tableSizeRef, previousCode, maxTableSize);
							tableSize = tableSizeRef[0];
						} else {
							success = false;
							message = "The first compressed code is incorrect. String table is not created yet.";
							break;
						}

						int[] indexRef = new int[] { index };
						writeString(tableSize - 1, buffer, indexRef, length);
						index = indexRef[0];
					}
					previousCode = code + maxTableSize;
				}
			}
		}

		DecodeResult result = new DecodeResult();
		result.success = success;
		result.count = index;
		result.message = message;

		return result;
	}

	private boolean firstCall = true;

	private static LzwEntry[] createTable(int tableSize) {
		LzwEntry[] entries = new LzwEntry[tableSize];
		for (int i = 0; i < tableSize; i++) {
			entries[i] = new LzwEntry();
		}

		return entries;
	}

	// get the next code from the source (from the bit stream)
	protected abstract DecodeResult readCode();

	/**
	 * Appends an entry only while the table has room, and nothing is added without a previous
	 * code. length counts the string's bytes minus one, and prefixDelta is the distance back to
	 * the prefix entry. For a literal prefix, the delta lands on a negative index, which ends any
	 * backward walk.
	 */
	private static void addEntry(byte ch, LzwEntry[] table, int[] tableSizeRef, int prevCode, int initSize) {
		// Add a new entry to the code table
		if (tableSizeRef[0] < table.length) {
			if (prevCode >= initSize) {
				prevCode -= initSize;
				LzwEntry lastEntryPrefix = table[prevCode].duplicate();
				LzwEntry entry = new LzwEntry();
				entry.lastChar = ch;
				entry.length = lastEntryPrefix.length + 1;
				entry.prefixDelta = tableSizeRef[0] - prevCode;
				entry.firstChar = lastEntryPrefix.firstChar;
				entry.copyTo(table[tableSizeRef[0]++]);
			} else if (prevCode >= 0) {
				LzwEntry entry = new LzwEntry();
				entry.lastChar = ch;
				entry.prefixDelta = tableSizeRef[0] + prevCode + 1;
				entry.length = 1;
				entry.firstChar = (byte) prevCode;
				entry.copyTo(table[tableSizeRef[0]++]);
			}
		}
	}

	/**
	 * Writes the bytes of the entry at lastEntryIndex that did not fit last time, backwards from
	 * pendingCount - 1 down to 0, and sets the write position after them. If they overflow this
	 * buffer too, the first loop skips the excess and keeps its size in pendingCount for the next
	 * call.
	 */
	private void flushPending(byte[] buffer, int[] toRef, int to) {
		// Check whether new string pushes off the old one and write the remaining
		// pending data.

		if (pendingCount > 0) {
			int index;
			LzwEntry[] codetable;
			LzwEntry entry;

			codetable = this.table;
			entry = codetable[lastEntryIndex].duplicate();
			index = lastEntryIndex;

			int length = 0;
			while (pendingCount > to) {
				pendingCount--;
				index -= entry.prefixDelta;
				length++;
				if (index < 0) {
					break;
				}
				codetable[index].copyTo(entry);
			}

			toRef[0] = pendingCount - 1;
			while (toRef[0] >= 0) {
				buffer[toRef[0]--] = entry.lastChar;
				index -= entry.prefixDelta;
				if (index < 0) {
					break;
				}
				codetable[index].copyTo(entry);
			}

			toRef[0] = pendingCount;
			pendingCount = length;
		}
	}

	/**
	 * Writes the string of entry strCode at toRef, last byte first and ending with its first byte
	 * at toRef, and returns that first byte. When the string crosses to, the tail is skipped and
	 * counted in pendingCount. For example, a four-byte string at 8 with to at 10 fills positions
	 * 8 and 9, leaves 2 pending and moves toRef to 10.
	 */
	private byte writeString(int strCode, byte[] buffer, int[] toRef, int to) {
		int len;
		int index;
		int rem;
		LzwEntry[] codetable;
		LzwEntry entry;

		codetable = table;
		entry = table[strCode].duplicate();
		len = toRef[0] + entry.length;
		rem = entry.length + 1;
		index = strCode;

		if (len >= to) {
			pendingCount = len - to + 1;
			rem -= pendingCount;
			lastEntryIndex = strCode;

			for (; len >= to;) {
				len--;
				index -= entry.prefixDelta;
				if (index < 0) {
					break;
				}
				codetable[index].copyTo(entry);
			}
		} else {
			pendingCount = 0;
			buffer[len--] = entry.lastChar;
			index -= entry.prefixDelta;
		}

		for (; index >= 0; index -= entry.prefixDelta) {
			codetable[index].copyTo(entry);
			buffer[len--] = entry.lastChar;
		}

		buffer[toRef[0]] = entry.firstChar;
		toRef[0] = toRef[0] + rem;
		return entry.firstChar;
	}
}
