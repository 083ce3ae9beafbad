/*
 * Decodes MMR coded bitmap data, with CCITT code tables, from the shared stream into a BitMap, one
 * row at a time. For each row, decode copies the previous row's changing positions into
 * referenceLine. It then reads mode codes that move currentPos and refIndex and append new
 * changing positions to codingLine, and emitLine sets the pixels between pairs of them. Bits come
 * from a 32-bit buffer through peekBits and skipBits, with the byte count capped by streamLength.
 * All of this state belongs to the instance and is reset by decode, so one decoder handles one
 * region at a time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ccitt.CcittCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ccitt.CcittDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

class MmrDecoder
{
	/**
	 * Holds up to 32 buffered bits; bitCount says how many of the lowest bits are still unread.
	 */
	private long bitBuffer;
	private int bitCount;
	/**
	 * Counted against streamLength, which is -1 when there is no byte limit.
	 */
	private int bytesRead = 0;
	private int[] codingLine;
	private int[] referenceLine;
	private int row;
	private int width;
	private int changeCount;
	private int refIndex;
	private Stream input;
	private BitMap bitmap;
	int streamLength = -1;
	private int currentPos;


	public MmrDecoder(Stream input)
	{
		this.input = input;
	}

	/**
	 * Tops up the buffer a byte at a time, then returns the next length bits without consuming
	 * them. For example, with 3 bits left and length 7, one byte is read, giving 11 bits, and the
	 * top 7 are returned. Lengths up to 24 never overflow, since bitCount stays at 23 or less
	 * before each added byte. Reaching the byte limit returns 0xFFFFFFFF, which matchCode treats
	 * as no match.
	 */
	long peekBits(int length)
	{
		while (bitCount < length)
		{
			if (bitCount + 8 > 32)
			{
				throw new InvalidDataException2("Buffer overflow");
			}

			if (streamLength != -1 && streamLength <= bytesRead)
			{
				return 0xFFFFFFFFL;
			}

			long b = readByte();

			bitBuffer = (bitBuffer << 8) & 0xFFFFFFFFL | b & 0xFFFFFFFFL;

			bitCount += 8;
		}

		return ((bitBuffer & 0xFFFFFFFFL) >> (bitCount - length) & ((1 << length & 0xFFFFFFFFL) - 1 & 0xFFFFFFFFL) & 0xFFFFFFFFL);
	}

	/**
	 * Consumes only bits already buffered by peekBits; the higher bits stay in bitBuffer but are
	 * masked out later.
	 */
	void skipBits(int length)
	{
		if (bitCount < length)
		{
			throw new InvalidDataException2("Buffer underflow");
		}

		bitCount -= length;
	}

	/**
	 * Throws at end of stream or at the byte limit, so peekBits checks the limit first to return
	 * its marker instead.
	 */
	private long readByte()
	{
		int b = -1;

		if (streamLength == -1 || streamLength > bytesRead)
		{
			b = input.readByte();
		}

		if (b == -1)
		{
			throw new InvalidDataException2("End of stream");
		}

		bytesRead++;

		return b & 0xFF;
	}

	/**
	 * Leaves streamLength alone; decode sets it right after calling this.
	 */
	public void  reset()
	{
		bitBuffer = 0;
		bitCount = 0;
		bytesRead = 0;
	}

	public int readMode()
	{
		return matchCode(CcittDecoder.modeTable, 7, 1, 7, 0x0L);
	}

	private CcittCode buildCode(short[][] table, long index)
	{
		CcittCode code = new CcittCode();
		code.setLength(table[(int) index][0]);
		code.setValue(table[(int) index][1]);
		return code;
	}

	/**
	 * Tries code lengths from minBits to tableLength. Each peeked code is left-aligned to
	 * tableLength bits and used as an index into table pairs of (length, value), after subtracting
	 * eofCode and checking the index against the maxBits mask. For example, tableLength 7 and the
	 * 3-bit code 001 give index 16; a match needs table[32] == 3, and those 3 bits are then
	 * consumed. Returns -1 when nothing matches.
	 */
	private int matchCode(short[] table, int tableLength, int minBits, int maxBits, long eofCode)
	{
		final int RUN_ERROR = -1;

		short result = RUN_ERROR;

		long bitMask = (1 << maxBits) - 1;

		for (int bits = minBits; bits <= tableLength; bits++)
		{
			long data = peekBits(bits);
			if ((data & 0xFFFFFFFFL) == 0xFFFFFFFFL)
				return RUN_ERROR;

			long index = (data << (tableLength - bits & 0x1F)) & 0xFFFFFFFFL;
			if ((index & 0xFFFFFFFFL) < (eofCode & 0xFFFFFFFFL))
				break;

			index = (index & 0xFFFFFFFFL) - (eofCode & 0xFFFFFFFFL);
			if ((index & 0xFFFFFFFFL & ~(bitMask & 0xFFFFFFFFL)) != 0)
				break;

			if (table[(int) index * 2] == bits)
			{
				skipBits(table[(int)index * 2]);
				result = table[(int)index * 2 + 1];
				break;
			}
		}

		return result;
	}

	/**
	 * Tries the three black tables in turn; -1 when none matches.
	 */
	public int readBlackRun()
	{
		int run = matchCode(CcittDecoder.blackTerminatingTable, 6, 2, 6, 0x0L);
		if (run == -1)
		{
			run = matchCode(CcittDecoder.blackMakeupTable, 12, 7, 8, 0x40L);
		}

		if (run == -1)
		{
			run = matchCode(CcittDecoder.blackExtendedTable, 13, 10, 7, 0x0L);
		}

		return run;
	}

	public int readWhiteRun()
	{
		int run = matchCode(CcittDecoder.whiteTerminatingTable, 9, 1, 9, 0x0L);
		if (run == -1)
		{
			run = matchCode(CcittDecoder.whiteMakeupTable, 12, 11, 5, 0x0L);
		}

		return run;
	}

	public void alignToByte(int length)
	{
		while (bytesRead < length)
		{
			readByte();
		}
	}

	/**
	 * Adds makeup runs until a code below 64 ends the run, so a makeup of 128 followed by a
	 * terminator of 5 gives 133.
	 */
	private int readRun(boolean mode)
	{
		int result = 0;

		while (true)
		{
			int run;

			if (mode)
			{
				run = readWhiteRun();
			}
			else
			{
				run = readBlackRun();
			}

			result += run;
			if (run < 64) //terminator code
			{
				break;
			}
		}

		return result;
	}

	static BitMap decodeRegion(Jbig2SegmentReader reader, int width, int height, int length)
	{
		return reader.getMmrDecoder().decode(width, height, length);
	}

	/**
	 * Steps by two so refIndex keeps the same colour parity, passing changes at or before
	 * currentPos and stopping at the width sentinel.
	 */
	private void skipPassedRefs()
	{
		while (referenceLine[refIndex] <= currentPos && referenceLine[refIndex] < width)
		{
			refIndex += 2;
		}
	}

	/**
	 * Clamps to 0..width and allows at most width entries, leaving room in the width + 2 array for
	 * emitLine's terminator.
	 */
	private void addChange(int pos)
	{
		if (changeCount >= width)
		{
			throw new InvalidDataException2("Too many changing elements");
		}

		codingLine[changeCount++] = Math.max(0, Math.min(pos, width));
	}

	/**
	 * After placing the change left of the reference change, moves refIndex back one so later
	 * skips start from the opposite colour.
	 */
	private void verticalLeft(int offset)
	{
		currentPos = referenceLine[refIndex] - offset;
		addChange(currentPos);

		if (refIndex > 0)
		{
			refIndex--;
		}
		else
		{
			refIndex++;
		}

		skipPassedRefs();
	}

	private void verticalRight(int offset)
	{
		currentPos = referenceLine[refIndex] + offset;
		addChange(currentPos);

		if (referenceLine[refIndex] < width)
		{
			refIndex++;
			skipPassedRefs();
		}
	}

	/**
	 * An even changeCount means the next run is white, so run1 is read as white and run2 as black,
	 * and the reverse for an odd count. Two zero runs add no change.
	 */
	private void horizontalMode()
	{
		boolean mode = (changeCount & 1) != 0;

		int run1 = readRun(!mode);
		int run2 = readRun(mode);

		if (run1 > 0 || run2 > 0)
		{
			currentPos += run1;
			addChange(currentPos);

			currentPos += run2;
			addChange(currentPos);

			skipPassedRefs();
		}
	}

	/**
	 * Appends width as a terminator and sets pixels from each even entry up to the next one. For
	 * example, width 10 with changes 2, 5, 7 sets pixels 2 to 4 and 7 to 9.
	 */
	private void emitLine()
	{
		int count = changeCount;
		codingLine[count] = width;
		changeCount = 0;
		while (changeCount < count && codingLine[changeCount] < width)
		{
			for (int x = codingLine[changeCount]; x < codingLine[changeCount + 1]; x++)
			{
				bitmap.setPixel(x, row, true);
			}

			changeCount += 2;
		}
	}

	/**
	 * Values returned by readMode and registered with EnumUtils under display names.
	 */
	static final class Mode extends EnumUtils
	{
		public final static int PASS = 0;
		public final static int HORIZONTAL = 1;
		public final static int VERTICAL_0  = 2;
		public final static int VERTICAL_R1 = 3;
		public final static int VERTICAL_L1 = 4;
		public final static int VERTICAL_R2 = 5;
		public final static int VERTICAL_L2 = 6;
		public final static int VERTICAL_R3 = 7;
		public final static int VERTICAL_L3= 8;
		public final static int UNKNOWN = -1;

		static
		{
			EnumUtils.register(new EnumUtils.EnumInfo(Mode.class, Integer.class)
			{
				{
					this.addValue("Pass", (long) PASS);
					this.addValue("Horizontal", (long) HORIZONTAL);
					this.addValue("Vertical_0", (long) VERTICAL_0);
					this.addValue("Vertical_R1", (long) VERTICAL_R1);
					this.addValue("Vertical_L1", (long) VERTICAL_L1);
					this.addValue("Vertical_R2", (long) VERTICAL_R2);
					this.addValue("Vertical_L2", (long) VERTICAL_L2);
					this.addValue("Vertical_R3", (long) VERTICAL_R3);
					this.addValue("Vertical_L3", (long) VERTICAL_L3);
					this.addValue("Unkonwn", (long) UNKNOWN);
				}
			});
		}

		private Mode()
		{
		}
	}

	BitMap decode(int width, int height, int length)
	{
		int mode;

		// Negative sizes and a zero width with rows are rejected; 0 by 0 is accepted.
		if (width < 0 || height < 0 || (width == 0 && height > 0))
		{
			throw new InvalidDataException2("Invalid bitmap size");
		}

		this.width = width;
		this.bitmap = new BitMap(width, height);

		reset();
		streamLength = length;

		referenceLine = new int[width + 2];
		codingLine = new int[width + 2];
		// A coding line that holds only width entries makes the first reference line empty, that
		// is, all white.
		codingLine[0] = width;
		codingLine[1] = width;
		codingLine[width] = width;
		codingLine[width + 1] = width;
		currentPos = 0;

		for (row = 0; row < height; row++)
		{
			int i = 0;
			// Copies changes up to the first entry equal to width, then adds two width sentinels
			// so refIndex + 1 stays in range.
			do
			{
				referenceLine[i] = codingLine[i];
				i++;
			}
			while (codingLine[i] < width);
			referenceLine[i] = width;
			referenceLine[i + 1] = width;

			currentPos = 0;
			refIndex = 0;
			changeCount = 0;

			// A row ends when currentPos reaches width or readMode returns -1; an unknown code
			// still emits the changes gathered so far.
			do
			{
				mode = readMode();
				switch (mode)
				{
					case Mode.PASS:
					{
						// Pass mode jumps to the end of the next reference pair without adding a
						// change.
						if (referenceLine[refIndex] < width)
						{
							currentPos = referenceLine[refIndex + 1];
							refIndex += 2;
						}
						break;
					}
					case Mode.VERTICAL_0:
					{
						currentPos = referenceLine[refIndex];
						addChange(currentPos);
						if (referenceLine[refIndex] < width)
						{
							refIndex++;
						}
						break;
					}
					case Mode.HORIZONTAL:
					{
						horizontalMode();
						break;
					}
					case Mode.VERTICAL_L1:
					{
						verticalLeft(1);
						break;
					}
					case Mode.VERTICAL_L2:
					{
						verticalLeft(2);
						break;
					}
					case Mode.VERTICAL_L3:
					{
						verticalLeft(3);
						break;
					}
					case Mode.VERTICAL_R1:
					{
						verticalRight(1);
						break;
					}
					case Mode.VERTICAL_R2:
					{
						verticalRight(2);
						break;
					}
					case Mode.VERTICAL_R3:
					{
						verticalRight(3);
						break;
					}
				}
			}
			while (currentPos < width && mode != Mode.UNKNOWN);
			emitLine();
		}

		//skip padding
		if (length > 0)
		{
			// Reads and drops the remaining bytes up to length, so the stream ends at the end of
			// the region.
			alignToByte(length);
		}
		else if ((peekBits(24) & 0xFFFFFFFFL) != 0x1001)
		{
			// the end-of-block marker is only peeked; nothing is done with it
		}

		return bitmap;
	}
}
