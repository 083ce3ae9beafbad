package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.core.shared.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.shared.imaging.internal.results.OperationResult;
import com.belvovio.metadata.internal.core.shared.imaging.internal.types.TypeHelper;

/**
 * Implements LZW decompression algorithm.
*/
public abstract class LzwDecoder extends LzwCodeTable
{
	// Dictionary entries for the codes starting at the first free code.
	private LzwTableEntry[] table;
	/**
	 * tableLimit equals the clear code. A previousCode below it is a literal byte. At or above it,
	 * previousCode - tableLimit indexes table, which is not the raw code value.
	 */
	private int tableLimit;
	private int tableSize;
	private int previousCode;
	// table index of the entry whose bytes are still pending
	private int lastCode;
	// number of decoded bytes not written to the output yet
	private int pendingCount;
	// set until the first code has been read
	private boolean firstCall = true;

	/** 
	 Initializes a new instance of the LzwDecoder class.
	 
	 @param tableBitsSize The initial number of bits used for compression (code size).
	 @param checkContinuity The mode value passed to the code table.
	*/
	protected LzwDecoder(int tableBitsSize, int checkContinuity)
	{
		super(tableBitsSize, checkContinuity);
	}

	public void reset()
	{
	}

	/** 
	 Provides basic decompression classes. Creates decompression table
	 and performs LZW decompression.
	 
	 @param tbsource Byte source to keep the decompressed data
	 @param count The number bytes to read.
	 @return The result with the success flag, the number of bytes written and the error message.
	*/
	public OperationResult decode(ByteSource tbsource, int count)
	{
		OperationResult result;
		String errorMessage = null;
		boolean success = true;
		int outIndex = 0;

		try
		{
			if (firstCall)
			{
				// skip the table creation
				// just first reading the code to init the variables
				OperationResult readingResult = this.readCode();
				if (!readingResult.isSuccess())
				{
					success = false;

					errorMessage = readingResult.getErrorMessage();
				}
				else
				{
					int code = readingResult.getValue();

					if (code == this.getClearCode())
					{
						// the table is created at this step 
						// because it reserves whole 4k space in the memory now matter we need it or not
						resetCodeSize();
						// One entry for every code from the first free code up to 4095, e.g. 3838
						// entries when minCodeSize is 8.
						this.table = (LzwTableEntry[]) SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(LzwTableEntry.class), 4096 - this.getFirstCode()));
						this.tableSize = 0;
						previousCode = -1;
						this.tableLimit = (1 << super.getMinCodeSize());
					}
					else if (code == this.getEndCode())
					{
						// it's possible to have empty stream
						// so the first code is also the last code
						count = 0;
					}
					else
					{
						// the compression has been already started,
						// so i initialize the variables and save the first code and byte
						resetCodeSize();
						this.table = (LzwTableEntry[]) SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(LzwTableEntry.class), 4096 - this.getFirstCode()));
						this.tableSize = 0;
						previousCode = -1;
						this.tableLimit = (1 << super.getMinCodeSize());
						tbsource.setByte(outIndex++, (byte) code);
						int[] entryIndex = new int[] {this.tableSize};
						// previousCode is still -1, so addEntry adds nothing; the first entry is
						// made when the next code arrives.
						addEntry((byte) code, this.table, entryIndex, previousCode, this.tableLimit);
						this.tableSize = entryIndex[0];
						previousCode = code;
					}
				}

				firstCall = false;
			}
			else
			{
				// flush the pending complessed data got previous call 
				// if they have not been readed.
				int val[] = new int[] {0};
				// Bytes of a string that did not fit in the previous call's output are written
				// first, starting at index 0.
				this.flushPending(tbsource, val, count);
				outIndex = val[0];
			}

			// the variables below are here to aviod the allocation inside the loop
			int val[] = new int[] {0};
			int tmpOut[] = new int[] {0};
			if (success)
			{
				while (outIndex < count)
				{
					// Grow before reading, because the width of the next code depends on how many
					// entries exist.
					if (this.tableSize >= getGrowthLimit())
					{
						this.growCodeSize();
					}

					// read compressed data
					OperationResult readingResult = this.readCode();
					if (!readingResult.isSuccess())
					{
						success = false;

						errorMessage = readingResult.getErrorMessage();
						break;
					}

					int code = readingResult.getValue();
					if (code == this.getClearCode())
					{
						// reinit the compression parameters back to starting point;
						resetCodeSize();
						// Old entries stay in the array and are overwritten as tableSize climbs
						// again.
						previousCode = -1;
						this.tableSize = 0;
						continue;
					}

					if (code == this.getEndCode())
					{
						break;
					}

					// Codes below the clear code are the byte itself. minCodeSize is at most 8, so
					// the cast keeps the value.
					if (code < this.getClearCode())
					{
						// single byte
						tbsource.setByte(outIndex++, (byte) code);
						// add <Byte> to the string table:
						val[0] = this.tableSize;
						addEntry((byte) code, this.table, val, previousCode, this.tableLimit);
						this.tableSize = val[0];

						previousCode = code;
						continue;
					}

					// string (code >= firstFreeCode)
					int tableIndex = code - this.getFirstCode();
					// this.table[tableIndex] exists in the string table:
					if (tableIndex < this.tableSize)
					{
						tmpOut[0] = outIndex;
						byte firstByte = writeEntry(tableIndex, tbsource, tmpOut, count);
						outIndex = tmpOut[0];
						// add <String(PreviousCode),FirstByte>:
						val[0] = this.tableSize;
						addEntry(firstByte, this.table, val, previousCode, this.tableLimit);
						this.tableSize = val[0];
					}
					else
					{
						// The code names the entry about to be created: the previous string plus
						// its own first byte. It is added first so writeEntry can read it.
						tableIndex = this.tableSize;
						byte firstByte;
						if (previousCode >= this.tableLimit)
						{
							firstByte = this.table[previousCode - this.tableLimit].firstByte;
							val[0] = this.tableSize;
							addEntry(firstByte, this.table, val, previousCode, this.tableLimit);
							this.tableSize = val[0];
						}
						else
						{
							// With no previous code, the stream referenced the table before
							// anything was added to it.
							if (previousCode < 0)
							{
								success = false;

								errorMessage = "The first compressed code is incorrect. String table is not created yet.";
								break;
							}

							firstByte = (byte) previousCode;
							val[0] = this.tableSize;
							addEntry(firstByte, this.table, val, previousCode, this.tableLimit);
							this.tableSize = val[0];
						}

						tmpOut[0] = outIndex;
						writeEntry(this.tableSize - 1, tbsource, tmpOut, count);
						outIndex = tmpOut[0];
					}

					// Stored as tableLimit plus index, the form addEntry expects for a table
					// prefix.
					previousCode = this.tableLimit + tableIndex;
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Runtime exceptions, such as an index out of range on malformed input, become a
			// failed result carrying their message.
			success = false;

			errorMessage = ex.getMessage();
		}

		result = new OperationResult();
		result.setSuccess(success);
		// The value is the number of bytes written in this call, also on failure.
		result.setValue(outIndex);
		result.setErrorMessage(errorMessage);

		return result;
	}

	/** 
	 Reads the next code from compresed stream. 
	 
	 @return The code read.
	*/
	protected abstract OperationResult readCode();

	/** 
	 Creates the new strings table entry. 
	*/
	private static void addEntry(byte sufix, LzwTableEntry[] table, int[] tableLength, int prefix, int tableLimit)
	{
		// entries beyond the table capacity are ignored
		if (tableLength[0] >= table.length)
		{
			return;
		}

		if (prefix < tableLimit)
		{
			// code + zero is not pushed to the stack so the condition
			// to have table entry is the prefix code >= 0 
			if (prefix < 0)
			{
				return;
			}

			LzwTableEntry tmp = new LzwTableEntry();
			tmp.lastByte = sufix;
			// prefixOffset is the step back to the prefix entry. For a literal prefix it is
			// tableLength + prefix + 1, so the step always lands below 0 and ends the walk; e.g.
			// index 5 with prefix 65 gives 71, and 5 - 71 = -66.
			tmp.prefixOffset = tableLength[0] + prefix + 1;
			// length counts the bytes after the first, so a two-byte string has length 1.
			tmp.length = 1;
			tmp.firstByte = (byte) prefix;
			tmp.copyTo(table[tableLength[0]++]);
		}
		else
		{
			// create the new code entry
			int index = prefix - tableLimit;
			LzwTableEntry prevEntry = table[index].cloneEntry();
			// set the newly entry
			LzwTableEntry newEntry = new LzwTableEntry();
			newEntry.lastByte = sufix;
			newEntry.length = prevEntry.length + 1;
			// Distance from the new entry back to its prefix entry.
			newEntry.prefixOffset = tableLength[0] - index;
			newEntry.firstByte = prevEntry.firstByte;
			newEntry.copyTo(table[tableLength[0]++]);
		}
	}

	/** 
	 Writes the bytes left pending by the previous call when there was
	 not enough space in the output buffer to store all uncompressed values.
	*/
	private void flushPending(ByteSource trb, int[] outIndex, int count)
	{
		if (this.pendingCount <= 0)
		{
			return;
		}

		// pendingCount bytes of entry lastCode are still owed. They are written to positions
		// pendingCount-1 down to 0; e.g. 3 owed bytes fill 0 to 2, and decoding resumes at 3.
		LzwTableEntry lastEntry = this.table[this.lastCode].cloneEntry();
		int readed = 0;
		int valueIndex = this.lastCode;
		// skip the pending values which do not fit into the output
		while (this.pendingCount > count)
		{
			this.pendingCount--;
			valueIndex -= lastEntry.prefixOffset;
			readed++;
			if (valueIndex < 0)
			{
				break;
			}

			this.table[valueIndex].copyTo(lastEntry);
		}

		// write the remaining pending values
		outIndex[0] = this.pendingCount - 1;
		while (outIndex[0] >= 0)
		{
			trb.setByte(outIndex[0]--, lastEntry.lastByte);
			valueIndex -= lastEntry.prefixOffset;
			if (valueIndex < 0)
			{
				break;
			}

			this.table[valueIndex].copyTo(lastEntry);
		}

		// the next index to write to buffer
		outIndex[0] = this.pendingCount;
		this.pendingCount = readed;
	}

	/** 
	 Writes the string of the given table entry to the output; the bytes
	 beyond count are kept pending. Returns the first byte of the string.
	*/
	private byte writeEntry(int valueIndex, ByteSource outBuffer, int[] outIndex, int count)
	{
		int written;
		LzwTableEntry lastEntry = this.table[valueIndex].cloneEntry();
		// case combination of string and it's surogates where surrogates before new start position are skipped
		written = outIndex[0] + lastEntry.length;
		int entryLength = lastEntry.length + 1;
		// Strings are written backwards from the last byte by following prefixOffset, and the
		// first byte is written separately at outIndex. If the string reaches count, the trailing
		// bytes are skipped and kept pending. Example: outIndex 8, length 4 (five bytes), count 10
		// gives written 12 and pendingCount 3; bytes go to 8 and 9, and outIndex becomes 10.
		if (written >= count)
		{
			this.pendingCount = written - count + 1;
			entryLength -= this.pendingCount;
			lastCode = valueIndex;
			while (written >= count)
			{
				written--;
				valueIndex -= lastEntry.prefixOffset;
				if (valueIndex < 0)
				{
					break;
				}

				this.table[valueIndex].copyTo(lastEntry);
			}
		}
		else
		{
			this.pendingCount = 0;
			outBuffer.setByte(written--, lastEntry.lastByte);
			valueIndex -= lastEntry.prefixOffset;
		}

		while (valueIndex >= 0)
		{
			this.table[valueIndex].copyTo(lastEntry);
			outBuffer.setByte(written--, lastEntry.lastByte);
			valueIndex -= lastEntry.prefixOffset;
		}

		// The literal first byte is not a table entry, so it is written here for every string.
		outBuffer.setByte(outIndex[0], lastEntry.firstByte);
		outIndex[0] += entryLength;
		return lastEntry.firstByte;
	}
}
