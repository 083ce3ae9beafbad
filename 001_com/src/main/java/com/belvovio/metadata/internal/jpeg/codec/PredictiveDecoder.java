package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.common.imaging.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.SystemArray;

/// <summary>
/// Adaptive predictive decoder
/// </summary>
public class PredictiveDecoder extends PredictiveCodec
{
	public static class CodeEntry extends CloneableValue
	{
		private int codeValue;

		public int getCodeValue()
		{
			return this.codeValue;
		}

		private int codeLength;

		public int getCodeLength()
		{
			return this.codeLength;
		}

		public CodeEntry()
		{
		}

		public CodeEntry(int value, int length)
		{
			this.codeValue = value;
			this.codeLength = length;
		}

		public void copyTo(CodeEntry entry)
		{
			entry.codeValue = this.codeValue;
			entry.codeLength = this.codeLength;
		}

		public CodeEntry copy()
		{
			CodeEntry entry = new CodeEntry();
			copyTo(entry);
			return entry;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (ObjectEquality.referenceEquals(null, obj)) //  "this" cannot be null here
				return false;
			if (ObjectEquality.referenceEquals(this, obj))
				return true;

			if (!(obj instanceof CodeEntry))
			{
				return false;
			}
			return matches((CodeEntry)obj);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		private boolean matches(CodeEntry obj)
		{
			return (obj.codeValue == this.codeValue && obj.codeLength == this.codeLength);
		}

		public static boolean areEqual(CodeEntry elem1, CodeEntry elem2)
		{
			return elem1.equals(elem2);
		}

		@Override
		public Object Clone()
		{
			return this.copy();
		}

		@Override
		public void CloneTo(Object dst)
		{
			this.copyTo((CodeEntry) dst);
		}
	}

	/// <summary>
	/// Lookup table for short code words
	/// </summary>
	static class CodeTable // maps first 8 prefix bits to (value, bitCount)
	{
		public static final int MAX_CODE = 8;

		/**
		 * The entries must be preallocated, because addEntries copies into them rather than
		 * replacing them.
		 */
		private final CodeEntry[] entries = (CodeEntry[])(CodeEntry[])SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(CodeEntry.class), 256));

		/// <summary>
		/// Fills elements of the code table
		/// </summary>
		/// <param name="code">Current bit code</param>
		/// <param name="entry">New element value (and its code length)</param>
		public void addEntries(byte code, CodeEntry entry)
		{
			// A code of length L fills 2^(8-L) slots, so any byte that begins with that code finds
			// the same entry.
			for (int i = 0; i < (1 << (MAX_CODE - entry.getCodeLength())); i++)
			{
				int position = ((code & 0xFF) << (MAX_CODE - entry.getCodeLength())) + i;
				entry.copyTo(entries[position]);
			}
		}

		/// <summary>
		/// Returns an entry from the code table
		/// </summary>
		/// <param name="index">Index of the entry</param>
		/// <returns>Code table entry</returns>
		public CodeEntry getEntry(int index) // unsigned (0..255)
		{
			return entries[index];
		}
	}

	/// <summary>
	/// Array of precalculated code tables, one per Golomb parameter
	/// </summary>
	private static final CodeTable[] DELTA_TABLES =
	{
		buildCodeTable(0), buildCodeTable(1),
		buildCodeTable(2), buildCodeTable(3),
		buildCodeTable(4), buildCodeTable(5),
		buildCodeTable(6), buildCodeTable(7),
		buildCodeTable(8), buildCodeTable(9),
		buildCodeTable(10), buildCodeTable(11),
		buildCodeTable(12), buildCodeTable(13),
		buildCodeTable(14), buildCodeTable(15)
	};

	/// <summary>
	/// Creates a decoder for adaptive predictive coding
	/// </summary>
	/// <param name="mapper">Pixel parameters</param>
	/// <param name="header">Header parameters</param>
	/// <param name="source">Source of code streams</param>
	public PredictiveDecoder(IndexMapper mapper, CodecParameters header, StreamCoder source)
	{
		super(mapper, header, source);
	}

	/// <summary>
	/// Accepts non-decreased value difference and updates models
	/// </summary>
	@Override
	protected int decodeValue(int n, int c, int f)
	{
		int sign = BitMath.signMask(n); //  processing sign
		ContextModel pSlider = contexts[PredictiveCodec.applySign(n, sign)];
		int nShift = pSlider.getShift(); //  bit shift
		// The prediction is corrected by the context's state, with the state's sign flipped for
		// negative contexts, and the result is clamped to the valid range.
		int a = getBitState().clampToRange(f + PredictiveCodec.applySign(pSlider.getState(), sign)); //  context adjustment

		//  read + decode next delta-value:
		CodeTable pTable = PredictiveDecoder.DELTA_TABLES[nShift];
		// peekByte does not consume bits. Only the code length is skipped when the entry matches.
		CodeEntry pEntry = pTable.getEntry(((BitStreamReader)(source)).peekByte());
		int symbol;

		// A length of 0 means the code does not fit in 8 bits, so it is read bit by bit.
		if (pEntry.getCodeLength() != 0) //  read the whole code word
		{
			((BitStreamReader)(source)).skipBits(pEntry.getCodeLength());
			symbol = pEntry.getCodeValue();
		}
		else //  slow long Golomb-Rice code
		{
			int iGolomb = PredictiveDecoder.unzigzag(readGolomb(nShift, getBitState().getWindowSize(), getBitState().getLimit()));
			symbol = iGolomb;
			if (MathUtils.abs(symbol) > 0xFFFF)
				throw new FrameworkException("InvalidCompressedData");
		}

		//  correction for uncertain error:
		if (nShift == 0)
			symbol ^= pSlider.correction(getBitState().getZeroBand());

		//  update statistical model:
		pSlider.update(symbol, getBitState().getZeroBand(), getBitState().getResetLimit());

		int nSign = applySign(symbol, sign); //  signed unquantized error

		return getBitState().combineIndex(a, nSign); //  Px = A + correction
	}

	/// <summary>
	/// Decodes a sequence of repeated values in one plane
	/// </summary>
	/// <param name="plane">Current plane</param>
	/// <param name="curRow">Array to decode plane-row</param>
	/// <param name="col">Start column in curRow</param>
	/// <returns>Number of decoded columns</returns>
	@Override
	protected int decodeRun(int plane, byte[] curRow, int col)
	{
		byte c = curRow[getCurRowOffset() + col - 1];
		int len = decodeZeroRun(header.getItemsA()[plane] - col);
		for (int i = 0; i < len; i++)
			curRow[getCurRowOffset() + col + i] = c; // spread same value

		col += len;
		// A run that reaches the end of the row has no terminating sample.
		if (col == header.getItemsA()[plane])
			return col - (col - len);

		byte t = curRow[getPrevRowOffset() + col]; // upper pixel
		curRow[getCurRowOffset() + col] = decodeSample(c & 0xFF, t & 0xFF);
		decrementRun();
		return col - (col - len) + 1;
	}

	/// <summary>
	/// Decodes a sequence of zero values
	/// </summary>
	/// <param name="planesData">Set of arrays to decode</param>
	/// <param name="col">Start column in array of planes</param>
	/// <returns>Number of decoded columns</returns>
	@Override
	protected int decodeRunGroup(byte[][] planesData, int col)
	{
		int len = decodeZeroRun(header.getWidth() - col); //  load run length
		for (int countPlane = 0; countPlane < header.getCount(); countPlane++)
		{
			byte[] curPlaneRow = planesData[countPlane];
			byte c = curPlaneRow[getCurRowOffset() + col - 1];
			for (int i = 0; i < len; i++)
				curPlaneRow[getCurRowOffset() + col + i] = c; //  fill curRow
		}
		col += len;
		if (col == header.getWidth())
			return col - (col - len);

		for (int countPlane = 0; countPlane < header.getCount(); countPlane++) // each plane in group
		{
			byte[] curPlaneRow = planesData[countPlane]; //  for each plane in group
			byte c = curPlaneRow[getCurRowOffset() + col - 1];
			byte t = curPlaneRow[getPrevRowOffset() + col]; // upper pixel
			curPlaneRow[getCurRowOffset() + col] = decodeSample(c & 0xFF, t & 0xFF);
		}

		decrementRun();
		return col - (col - len) + 1;
	}

	/// <summary>
	/// Restores signed value from zigzag code
	/// </summary>
	/// <param name="value">Zigzag code</param>
	/// <returns>Signed value</returns>
	private static int unzigzag(int value)
	{
		// The inverse of zigzag. For example, 2 becomes 1, 3 becomes -2 and 1 becomes -1.
		return (value << 31) >> 31 ^ value >> 1;
	}

	/// <summary>
	/// Constructs a code table for given parameter
	/// </summary>
	/// <param name="k">Initial parameters</param>
	/// <returns>Initialized code table</returns>
	private static CodeTable buildCodeTable(int k)
	{
		CodeTable pTable = new CodeTable();
		int length = 0; //  code bit length
		int value = 0;  //  code value

		// Codes are listed by increasing magnitude until one is longer than 8 bits. Shorter codes
		// cannot overlap because each is a unary prefix followed by k bits.
		for(short i = 0; true;i++)
		{
				int q = zigzag(i);
				int[] lengthRef = new int[] { length };
				int[] valueRef = new int[] { value };
				setCodeFields(k, q, lengthRef, valueRef);
				length = lengthRef[0];
				value = valueRef[0];
				if (length > CodeTable.MAX_CODE)
					break;
				pTable.addEntries((byte)value, new CodeEntry(i, length).copy());
		}

		// Negative values are filled the same way. zigzag maps them to odd codes.
		for (short i = -1; true; i--)
		{
				int q = zigzag(i);
				int[] lengthRef = new int[] { length };
				int[] valueRef = new int[] { value };
				setCodeFields(k, q, lengthRef, valueRef);
				length = lengthRef[0];
				value = valueRef[0];
				if (length > CodeTable.MAX_CODE)
					break;
				pTable.addEntries((byte) value, new CodeEntry(i, length).copy());
		}

		return pTable;
	}

	private static void setCodeFields(int k, int q, int[] length, int[] value)
	{
		// The length is a unary quotient, a stop bit and k low bits. For example, with k = 1 and q
		// = 4, the length is 4.
		length[0] = k + 1 + (q >> k); //  code bit length
		value[0] = (1 << k) | (q & ((1 << k) - 1)); //  code value
	}

	/// <summary>
	/// Decodes one non-zero sample
	/// </summary>
	/// <param name="a">Left pixel in current row</param>
	/// <param name="c">Upper pixel in previous row</param>
	/// <returns>Non-zero pixel value</returns>
	private byte decodeSample(int a, int c)
	{
		// If the left and upper pixels differ by no more than the zero band, the second model is
		// used and the magnitude is added to a. Otherwise the first model is used and the result
		// is signed toward c.
		if (header.getBits() != 2 && MathUtils.abs(a - c) <= getBitState()
				.getZeroBand())
		{
				int Abs;
				Abs = decodeMagnitude(golombModels[1]);
				return (byte) getBitState().combineIndex(a, Abs);
		}
		else
		{
				int wABS = decodeMagnitude(golombModels[0]);
				return (byte) getBitState().combineIndex(c, (int) (wABS*BitMath.signOf(c - a))); //  add (or subtract) value
		}
	}

	/// <summary>
	/// Loads magnitude of next sample value
	/// </summary>
	/// <param name="pSlider">Golomb model of similar runs</param>
	/// <returns>Signed value</returns>
	private int decodeMagnitude(GolombModel pSlider)
	{
		// load delta value using Golomb-Rice code
		int shift = pSlider.getShift();
		// The escape limit shrinks as the run grows.
		int symbol = readGolomb(shift, getBitState().getWindowSize() - bucketIndex[getRun()] - 1, getBitState().getLimit());
		int value = pSlider.signedValue(symbol + pSlider
				.getStep(), shift);
		pSlider.update(value, symbol); //  update Golomb model
		return value;
	}

	private int readGolomb(int shift, int wLimit, int maxLen)
	{
		int val = ((BitStreamReader)(source)).readUnaryCount();
		// A long unary prefix is an escape: the value then follows as maxLen raw bits plus one.
		if (val >= wLimit - (1 + maxLen))
			val = ((BitStreamReader)(source)).readBits(maxLen) + 1;
		else
		{
			if (shift != 0)
				val = (val << shift) + ((BitStreamReader)(source)).readBits(shift);
		}
		return val;
	}

	/// <summary>
	/// Decodes the length of a run of repeated values
	/// </summary>
	/// <param name="maxRun">
	/// Maximum length of the current run (number of columns left in the row)
	/// </param>
	/// <returns>Run length</returns>
	private int decodeZeroRun(int maxRun)
	{
		//  decode current counter
		int limit = 0;
		while (((BitStreamReader)(source)).readBit()) //  each set bit adds a full span
		{
			// The last span is clipped to the columns that are left. Only an unclipped span
			// increases run.
			int span = MathUtils.min(1 << bucketIndex[getRun()], maxRun - limit); //  step-span dynamic limit
			limit += span;
			if (span == (1 << bucketIndex[getRun()])) //  check full span
				incrementRun();
			if (limit == maxRun) //  break if the row end is reached
				break;
		}

		//  read remainder bits of the run length
		if (limit != maxRun)
			limit += bucketIndex[getRun()] > 0 ? (((BitStreamReader)(source)).readBits(bucketIndex[getRun()])) : 0;

		//  check up decoded value
		if (limit > maxRun)
		{
			throw new FrameworkException("InvalidCompressedData");
		}
		return limit;
	}
}
