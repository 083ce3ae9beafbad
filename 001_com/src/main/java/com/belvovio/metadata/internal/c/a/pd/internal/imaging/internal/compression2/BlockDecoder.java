/*
 * Decodes a variable-width LZW code stream into bytes, at most length bytes per decode call, and
 * keeps the string table and previous code in fields between calls. Codes come from the subclass's
 * readCode, and code widths come from LzwCodeTable. Each table entry stores its first and last
 * bytes, its length and the distance back to its prefix entry, so strings are written back to
 * front along that chain. Bytes that do not fit in one call are kept pending and written first on
 * the next call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.results.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.ValueConverter;

public abstract class BlockDecoder extends LzwCodeTable
{
	private RunState[] table;
	private int tableSize;
	private int tableLimit;
	/**
	 * Previous code in an internal form: a literal keeps its byte value, and table index i is
	 * stored as tableLimit plus i, so any value at or above tableLimit names an entry; -1 means
	 * there is none since the last clear.
	 */
	private int lastCode;
	/**
	 * The entry whose string overran the last call's output, and how many of its trailing bytes
	 * are still to be written.
	 */
	private int pendingStart;
	private int pendingLength;
	private boolean first;

	protected BlockDecoder(int tableBitsSize, int initialOffset)
	{
		super(tableBitsSize, initialOffset);
		this.first = true;
	}

	protected abstract DecodeResult readCode();

	public void onStart()
	{
	}

	/**
	 * The result value is the count of bytes written at positions 0 up to length minus one; read
	 * failures and runtime exceptions give an unsuccessful result that carries the message instead
	 * of propagating.
	 */
	public DecodeResult decode(ByteStreamCollection collector, int length)
	{
		String errorString = null;
		boolean result = true;
		int outputPos = 0;
		try
		{
			if (this.first)
			{
				DecodeResult codeResult = this.readCode().copy();
				if (!codeResult.isSuccess())
				{
					result = false;
					errorString = codeResult.getError();
				}
				else
				{
					int code = codeResult.getValue();
					if (code == this.getClearCode())
					{
						this.resetCodeSize();
						// Sized for codes up to 4095; with first code 258 that is 3838 entries.
						this.table = ((RunState[])SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(RunState.class), 4096 - this.getFirstCode())));
						this.tableSize = 0;
						this.lastCode = -1;
						this.tableLimit = 1 << this.getInitialBits();
					}
					else if (code == this.getEndCode())
					{
						// An end code as the very first code means the loop below never runs, so
						// nothing is written.
						length = 0;
					}
					else
					{
						this.resetCodeSize();
						this.table = ((RunState[])SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(RunState.class), 4096 - this.getFirstCode())));
						this.tableSize = 0;
						this.lastCode = -1;
						this.tableLimit = 1 << this.getInitialBits();
						collector.writeByte(outputPos++, (byte)code);
						int[] tableSizeRef = {this.tableSize};
						addEntry((byte)code, this.table, tableSizeRef, this.lastCode, this.tableLimit); this.tableSize = tableSizeRef[0];
						this.lastCode = code;
					}
				}
				this.first = false;
			}
			else
			{
				int[] outputPosRef = {0};
				this.writePending(collector, outputPosRef, length);
				outputPos = outputPosRef[0];
			}
			if (result)
			{
				while (outputPos < length)
				{
					// With 9-bit codes and first code 258 this widens at 254 entries, when the
					// next new code would be 512; at 12 bits the width stays and addEntry stops
					// adding once the table is full.
					if (this.tableSize >= this.getMaxCode())
					{
						this.growCodeSize();
					}
					DecodeResult codeResult = this.readCode().copy();
					if (!codeResult.isSuccess())
					{
						result = false;
						errorString = codeResult.getError();
						break;
					}
					int code = codeResult.getValue();
					if (code == this.getClearCode())
					{
						this.resetCodeSize();
						this.lastCode = -1;
						this.tableSize = 0;
						continue;
					}
					if (code == this.getEndCode())
					{
						break;
					}
					if (code < this.getClearCode())
					{
						collector.writeByte(outputPos++, (byte)code);
						int[] tableSizeRef = {this.tableSize};
						addEntry((byte)code, this.table, tableSizeRef, this.lastCode, this.tableLimit); this.tableSize = tableSizeRef[0];
						this.lastCode = code;
						continue;
					}
					int byteIndex = code - this.getFirstCode();
					byte colorB;
					RunState copy;
					if (byteIndex < this.tableSize)
					{
						int[] outputPosRef = {outputPos};
						// The returned first byte extends the previous string into the new entry.
						colorB = writeEntry(byteIndex, collector, outputPosRef, length);
						outputPos = outputPosRef[0];
						int[] tableSizeRef = {this.tableSize};
						addEntry(colorB, this.table, tableSizeRef, this.lastCode, this.tableLimit); this.tableSize = tableSizeRef[0];
					}
					else
					{
						// A code not yet in the table, even one past the next free index, is
						// decoded as the previous string plus its own first byte.
						byteIndex = this.tableSize;
						if (this.lastCode >= this.tableLimit)
						{
							copy = this.table[this.lastCode - this.tableLimit].copy();
							int[] tableSizeRef = {this.tableSize};
							addEntry(copy.colorA, this.table, tableSizeRef, this.lastCode, this.tableLimit); this.tableSize = tableSizeRef[0];
						}
						else if (this.lastCode >= 0)
						{
							int[] tableSizeRef = {this.tableSize};
							addEntry((byte)this.lastCode, this.table, tableSizeRef, this.lastCode, this.tableLimit); this.tableSize = tableSizeRef[0];
						}
						else
						{
							result = false;
							errorString = "The first compressed code is incorrect. String table is not created yet.";
							break;
						}
						int[] outputPosRef = {outputPos};
						writeEntry(this.tableSize - 1, collector, outputPosRef, length);
						outputPos = outputPosRef[0];
					}
					this.lastCode = this.tableLimit + byteIndex;
				}
			}
		}
		catch (RuntimeException ex)
		{
			result = false;
			errorString = ex.getMessage();
		}

		DecodeResult generatorResult = new DecodeResult();
		generatorResult.setSuccess(result);
		generatorResult.setValue(outputPos);
		generatorResult.setError(errorString);

		return generatorResult;
	}

	/**
	 * offsetX is the distance back to the prefix entry; for a literal prefix the step back lands
	 * below zero and ends the walk, e.g. index 5 after literal 65 gives offsetX 71 and 5 - 71 =
	 * -66. offsetY counts the bytes before colorB. Nothing is added when the table is full or
	 * there is no previous code.
	 */
	private static void addEntry(byte colorB, RunState[] table, int[] tableSize, int lastCode, int tableLimit)
	{
		if (tableSize[0] < table.length)
		{
			if (lastCode >= tableLimit)
			{
				final int prefixIndex = lastCode - tableLimit;
				final RunState prefix = table[prefixIndex].copy();
				RunState entry = new RunState();
				entry.colorB = colorB;
				entry.offsetY = prefix.offsetY + 1;
				entry.offsetX = tableSize[0] - prefixIndex;
				entry.colorA = prefix.colorA;
				entry.copyTo(table[tableSize[0]++]);
			}
			else if (lastCode >= 0)
			{
				RunState entry = new RunState();
				entry.colorB = colorB;
				entry.offsetX = tableSize[0] + lastCode + 1;
				entry.offsetY = 1;
				entry.colorA = (byte)lastCode;
				entry.copyTo(table[tableSize[0]++]);
			}
		}
	}

	/**
	 * Writes the pending tail at positions 0 onward using only colorB bytes, because the entry's
	 * first byte went out earlier; a tail longer than length is cut again, and pendingEnd keeps
	 * the rest pending for the next call.
	 */
	private void writePending(ByteStreamCollection collector, int[] outputPos, int length)
	{
		if (this.pendingLength > 0)
		{
			final RunState entry = this.table[this.pendingStart].copy();
			int pendingEnd = 0;
			int index = this.pendingStart;
			while (this.pendingLength > length)
			{
				this.pendingLength--;
				index -= entry.offsetX;
				pendingEnd++;
				if (index < 0)
				{
					break;
				}
				this.table[index].copyTo(entry);
			}
			outputPos[0] = this.pendingLength - 1;
			while (outputPos[0] >= 0)
			{
				collector.writeByte(outputPos[0]--, entry.colorB);
				index -= entry.offsetX;
				if (index < 0)
				{
					break;
				}
				this.table[index].copyTo(entry);
			}
			outputPos[0] = this.pendingLength;
			this.pendingLength = pendingEnd;
		}
	}

	/**
	 * The string's last byte lands at outputPos + offsetY, and each prefix step moves one position
	 * back; overflow is skipped and kept pending, e.g. outputPos 98, offsetY 4, length 100 gives
	 * pendingLength 3, so two bytes are written here. Returns the first byte.
	 */
	private byte writeEntry(int entryIndex, ByteStreamCollection collector, int[] outputPos, int length)
	{
		final RunState entry = this.table[entryIndex].copy();
		int prefixSize = outputPos[0] + entry.offsetY;
		int prefixSize2 = entry.offsetY + 1;
		if (prefixSize >= length)
		{
			this.pendingLength = prefixSize - length + 1;
			prefixSize2 -= this.pendingLength;
			this.pendingStart = entryIndex;
			while (prefixSize >= length)
			{
				prefixSize--;
				entryIndex -= entry.offsetX;
				if (entryIndex < 0)
				{
					break;
				}
				this.table[entryIndex].copyTo(entry);
			}
		}
		else
		{
			this.pendingLength = 0;
			collector.writeByte(prefixSize--, entry.colorB);
			entryIndex -= entry.offsetX;
		}
		while (entryIndex >= 0)
		{
			this.table[entryIndex].copyTo(entry);
			collector.writeByte(prefixSize--, entry.colorB);
			entryIndex -= entry.offsetX;
		}
		collector.writeByte(outputPos[0], entry.colorA);
		outputPos[0] += prefixSize2;
		return entry.colorA;
	}

}
