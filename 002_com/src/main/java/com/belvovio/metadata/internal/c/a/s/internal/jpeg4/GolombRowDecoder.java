/*
 * Decodes one sample at a time from a bit source, either by predicting it and reading a coded
 * error or, in run mode, by copying the left neighbour along a run. predictOne picks a context
 * using a signed row index. It looks up the sink's Golomb index in a prebuilt 256-entry table for
 * that context's parameter. When no code of 8 bits or fewer matches, it reads a prefix and suffix
 * instead. The error then updates the context and is added to the corrected prediction. runLength
 * and runLengthRows read a run count, fill the run, and decode the sample that ends it unless the
 * run reaches the row end. Every bit read goes through the inherited filterSink, cast to
 * FormulaException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Row decoder for Golomb-coded samples, including run mode.
 */
public class GolombRowDecoder extends PngRowDecoder {
	/**
	 * One lookup table per code parameter 0 to 15, built once at class load. Each maps an index to
	 * the code that starts there, or to an entry of length 0 when no code of at most 8 bits does.
	 */
	private static GolombTable[] codeTables = new GolombTable[] { buildCodeTable(0), buildCodeTable(1),
			buildCodeTable(2), buildCodeTable(3), buildCodeTable(4), buildCodeTable(5), buildCodeTable(6),
			buildCodeTable(7), buildCodeTable(8), buildCodeTable(9), buildCodeTable(10), buildCodeTable(11),
			buildCodeTable(12), buildCodeTable(13), buildCodeTable(14), buildCodeTable(15) };

	public GolombRowDecoder(PngHeaderParams mapping, FilterSink writer, TableReader next) {
		super(mapping, writer, next);
	}

	@Override
	protected int predictOne(int rowIndex, int xPos, int ra) {
		int instanceIndex = Bitstream.bitwiseSign(rowIndex);
		CodingContext context = contexts[applySign(rowIndex, instanceIndex)];
		int table = context.getTable();
		int px = getHeaderParams().correctPrediction(ra + applySign(context.getBaseIndex(), instanceIndex));
		// The entry is copied so that nothing done with code can alter the shared static table.
		GolombCode code = codeTables[table].getCode(((FormulaException) filterSink).getGolombIndex()).copy();

		int value;
		// A nonzero length means the table resolved the whole code, so exactly that many bits are
		// consumed. Otherwise contextIndex reads the value, with the table parameter as size,
		// offset as bound and scale as escape width, and the result is unmapped to a signed error.
		if (code.getLength() != 0) {
			((FormulaException) filterSink).skipBits(code.getLength());
			value = code.getValue();
			ArgumentValidator.require(MathHelper.abs(value) < 65535, "The prediction error must be less than 65535.");
		} else {
			value = unmapErrorValue(contextIndex(table, getHeaderParams().getOffset(), getHeaderParams().getScale()));
			if (MathHelper.abs(value) > 65535) {
				throw new com.belvovio.metadata.internal.c.a.s.internal.errors.DataFormatException("InvalidCompressedData");
			}
		}

		if (table == 0) {
			value ^= context.readSign(getHeaderParams().getThreshold());
		}

		context.update(value, getHeaderParams().getThreshold(), getHeaderParams().getLevel());

		// The same context sign used to pick the context index is applied to the error before
		// reconstruction.
		int diff = applySign(value, instanceIndex);
		return getHeaderParams().computeReconstructedSample(px, diff);
	}

	@Override
	protected int runLength(int rfi, byte[] rowBytes, int xgx) {
		byte ra = rowBytes[getCurrentRowOffset() + xgx - 1];
		int length = readRunLength(pngParams.getRowLengths()[rfi] - xgx);
		for (int i = 0; i < length; i++) {
			rowBytes[getCurrentRowOffset() + xgx + i] = ra;
		}

		int level = xgx + length;
		if (level == pngParams.getRowLengths()[rfi]) {
			return level - xgx;
		}

		// The run stopped inside the row, so one more sample is coded against the previous row's
		// sample at the same position, and the run index steps back.
		byte rc = rowBytes[getPreviousRowOffset() + level];
		rowBytes[getCurrentRowOffset() + level] = reconstructSample(ra & 255, rc & 255);
		decrementRunIndex();
		return level - xgx + 1;
	}

	@Override
	protected int runLengthRows(byte[][] rowBytes, int xgx) {
		int length = readRunLength(pngParams.getRowLength() - xgx);
		for (int i = 0; i < pngParams.getRowCount(); i++) {
			byte[] row = rowBytes[i];
			byte ra = row[getCurrentRowOffset() + xgx - 1];
			for (int j = 0; j < length; j++) {
				row[getCurrentRowOffset() + xgx + j] = ra;
			}
		}

		int level = xgx + length;
		if (level == pngParams.getRowLength()) {
			return level - xgx;
		}

		for (int i = 0; i < pngParams.getRowCount(); i++) {
			byte[] row = rowBytes[i];
			byte ra = row[getCurrentRowOffset() + xgx - 1];
			byte rc = row[getPreviousRowOffset() + level];
			row[getCurrentRowOffset() + level] = reconstructSample(ra & 255, rc & 255);
		}

		decrementRunIndex();
		return level - xgx + 1;
	}

	/**
	 * Turns a mapped index back into a signed error: even values give value/2 and odd ones give
	 * -(value+1)/2, so 0 gives 0, 4 gives 2 and 5 gives -3.
	 */
	private static int unmapErrorValue(int errorValue) {
		return errorValue << 31 >> 31 ^ errorValue >> 1;
	}

	/**
	 * Walks errors 0, 1, 2, ... and then -1, -2, ..., passing each through sign2x and splitCode.
	 * Each direction stops at its first code longer than 8 bits, and every shorter code is stored
	 * in the table.
	 */
	private static GolombTable buildCodeTable(int golombCode) {
		int codeLength = 0;
		int codeValue = 0;
		GolombTable codeTable = new GolombTable();

		short errorValue = 0;
		while (true) {
			int mEValue = sign2x(errorValue);
			int[] tempLength = { codeLength };
			int[] tempValue = { codeValue };
			splitCode(golombCode, mEValue, tempLength, tempValue);
			codeLength = tempLength[0];
			codeValue = tempValue[0];

			if (codeLength > 8) {
				break;
			}

			codeTable.addCode((byte) codeValue, new GolombCode(errorValue, codeLength).copy());
			errorValue++;
		}

		errorValue = -1;
		while (true) {
			int mEValue = sign2x(errorValue);
			int[] tempLength = { codeLength };
			int[] tempValue = { codeValue };
			splitCode(golombCode, mEValue, tempLength, tempValue);
			codeLength = tempLength[0];
			codeValue = tempValue[0];

			if (codeLength > 8) {
				break;
			}

			codeTable.addCode((byte) codeValue, new GolombCode(errorValue, codeLength).copy());
			errorValue--;
		}

		return codeTable;
	}

	/**
	 * The code is (m >> k) zero bits, then a 1 bit, then the k low bits of m; codeValue holds the
	 * 1 and the low bits. Example: k 2 and m 5 give length 1+2+1 = 4 and value 0b101, the bit
	 * string 0101.
	 */
	private static void splitCode(int golombCode, int mEValue, int[] codeLength, int[] codeValue) {
		codeLength[0] = (mEValue >> golombCode) + golombCode + 1;
		codeValue[0] = (1 << golombCode) | (mEValue & ((1 << golombCode) - 1));
	}

	/**
	 * When filter mode is 2 or the neighbours differ by more than the threshold, the first run
	 * context is used and its error is signed by the direction from ra to rc and added to rc.
	 * Otherwise the second context's error is added to ra.
	 */
	private byte reconstructSample(int ra, int rc) {
		int error;
		if (pngParams.getFilterMode() == 2
				|| MathHelper.abs(ra - rc) > getHeaderParams().getThreshold()) {
			error = decodeAdaptive(runContexts[0]);
			return (byte) getHeaderParams().computeReconstructedSample(rc, error * Bitstream.sign(rc - ra));
		}
		error = decodeAdaptive(runContexts[1]);
		return (byte) getHeaderParams().computeReconstructedSample(ra, error);
	}

	private int decodeAdaptive(AdaptiveModel model) {
		int size = model.getSize();
		int pass = contextIndex(size, getHeaderParams().getOffset() - ADAM7_PASS_INDEX[getRunIndex()] - 1,
				getHeaderParams().getScale());
		int result = model.decodeSymbol(pass + model.getBase(), size);
		model.updateModel(result, pass);
		return result;
	}

	private int contextIndex(int size, int bound, int k) {
		// Here table holds the prefix the sink peeks. A prefix at or above bound - (k+1) is an
		// escape, and the value is k raw bits plus one. Otherwise the value is prefix * 2^size
		// plus size raw bits; for example, size 2, prefix 3 and bits 01 give 13.
		int table = ((FormulaException) filterSink).peekPrefix();
		return table >= (bound - (k + 1)) ? ((FormulaException) filterSink).readBits(k) + 1
				: (size == 0 ? table : (table << size) + ((FormulaException) filterSink).readBits(size));
	}

	/**
	 * Each run bit adds one step of 2^J, where J is the current run-index entry, clipped to what
	 * remains. A full step advances the run index, and a clipped one ends the loop at maxValue. If
	 * the run stops short, J more bits give the remainder. Example with J fixed at 2 and maxValue
	 * 10: three bits add 4, 4 and a clipped 2.
	 */
	private int readRunLength(int maxValue) {
		int val = 0;

		while (((FormulaException) filterSink).hasRunBit()) {
			int n = MathHelper.min(1 << ADAM7_PASS_INDEX[getRunIndex()], maxValue - val);
			val += n;
			ArgumentValidator.require(val <= maxValue, "InvalidCompressedData");
			if (n == (1 << ADAM7_PASS_INDEX[getRunIndex()])) {
				incrementRunIndex();
			}

			if (val == maxValue) {
				break;
			}
		}

		if (val != maxValue) {
			val += ADAM7_PASS_INDEX[getRunIndex()] > 0 ? ((FormulaException) filterSink).readBits(ADAM7_PASS_INDEX[getRunIndex()]) : 0;
		}

		if (val > maxValue) {
			throw new com.belvovio.metadata.internal.c.a.s.internal.errors.DataFormatException("InvalidCompressedData");
		} else {
			return val;
		}
	}

	static class GolombTable {
		/**
		 * addCode needs every entry to be non-null. The static block below registers the
		 * GolombCode factory at class initialisation, before any instance creates this array.
		 */
		private final GolombCode[] codeTable = (GolombCode[]) SystemArray.toJavaArray(
				SystemArray.createArray(TypeConverter.getTypeInfo(GolombCode.class), 256));

		public GolombTable() {
		}

		public final void addCode(byte index, GolombCode code) {
			ArgumentValidator.require(code.getLength() <= 8, "Invalid length of the Golomb code.");

			// A code of length L and value v fills every index whose top L bits equal v, which is
			// 2^(8-L) entries starting at v << (8-L). Example: L 4 and v 5 fill 80 to 95. The
			// check rejects overlapping codes.
			for (int i = 0; i < (1 << (8 - code.getLength())); ++i) {
				int idx = ((index & 255) << (8 - code.getLength())) + i;
				ArgumentValidator.require(this.codeTable[idx].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
				code.copyTo(this.codeTable[idx]);
			}
		}

		public final GolombCode getCode(int index) { return this.codeTable[index]; }

		static {
			TypeConverter.registerFactory(GolombCode.class, new InstanceFactory() {
				public GolombCode newInstance() { return new GolombCode(); }

				@Override
				public Object createInstance() {
					return newInstance();
				}
			});
		}
	}
	
	static class GolombCode extends ChartRendererBase {
		private int value;

		private int length;

		public GolombCode() {
		}

		public GolombCode(int value, int length) {
			this.value = value;
			this.length = length;
		}

		public final int getValue() {
			return this.value;
		}

		public final int getLength() {
			return this.length;
		}

		public void copyTo(GolombCode result) {
			if (result == null) { 
				result = new GolombCode();
			}
			result.value = this.value;
			result.length = this.length;
		}

		public GolombCode copy() {
			GolombCode result = new GolombCode();
			copyTo(result);
			return result;
		}

		@Override
		public Object clone() {
			return this.copy();
		}

		private boolean equalsFields(GolombCode other) {
			return other.value == this.value && other.length == this.length;
		}

		@Override
		public boolean equals(Object obj) {
			return ObjectHelper.referenceEquals(null, obj)
					? false
					: (ObjectHelper.referenceEquals(this, obj)
							? true
							: (!(obj instanceof GolombCode) ? false : this.equalsFields((GolombCode) obj)));
		}

		@Override
		public Object Clone() {
			return this.copy();
		}
	}
}
