/*
 * Entropy-codes JPEG DCT blocks in two phases that share the DC predictors and the restart
 * countdown. The statistics phase (initHistograms, then encodeBlocks per block group) counts DC
 * size categories and AC run/size symbols into one histogram per table index, and buildTables
 * turns each histogram used by a selected component into a table. The writing phase (prepare, then
 * encodeBlock per group, then flush) takes its tables from the report's Huffman table collection
 * and writes codes and value bits to the report's bit writer, inserting RSTn markers every restart
 * interval.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.AxisElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ComponentSelection;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.Report;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ArrayHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.dictionary.ValueCollection;

import java.util.Iterator;

/**
 * Huffman encoding component
 */
public class HuffmanEncoder extends HuffmanEncoderBase {
	/**
	 * Holds the previous DC value per component, since DC is coded as the difference from it. It
	 * is cleared at each restart, in prepare and by writeRestartMarker.
	 */
	private final int[] lastDc = new int[JpegConstants.MAX_COMPONENTS];

	/**
	 * Histograms and tables are indexed by the frame components' Huffman table index, so
	 * components that share a table also share its statistics.
	 */
	private final long[][] acHistograms = new long[JpegConstants.MAX_HUFFMAN_TABLES][];
	private final QrCodeLocator[] acTables = new QrCodeLocator[JpegConstants.MAX_HUFFMAN_TABLES];

	private final long[][] dcHistograms = new long[JpegConstants.MAX_HUFFMAN_TABLES][];
	private final QrCodeLocator[] dcTables = new QrCodeLocator[JpegConstants.MAX_HUFFMAN_TABLES];

	/**
	 * restartIndex cycles 0..7 to name the RSTn marker. restartCountdown counts the block groups
	 * left in the current interval and is used by both phases.
	 */
	private int restartIndex;
	private int restartCountdown;

	public HuffmanEncoder(Report report) {
		super(report);
	}

	@Override
	public QrCodeLocator[] buildTables() {
		GenericList<QrCodeLocator> huffmanTables = new GenericList<QrCodeLocator>();
		boolean[] dcTableIndecies = new boolean[JpegConstants.MAX_HUFFMAN_TABLES];
		boolean[] acTableIndecies = new boolean[JpegConstants.MAX_HUFFMAN_TABLES];
		ComponentSelection table = getReport().getComponentSelection();
		for (int i = 0; i < table.componentIds.length; i++) {
			byte dcTableIndex = getReport().getFrameInfo().getComponents()[table.componentIds[i]].getDcTableIndex();
			byte acTableIndex = getReport().getFrameInfo().getComponents()[table.componentIds[i]].getAcTableIndex();
			// The flag arrays stop a table shared by several components from being built twice.
			// createTable relies on initHistograms having allocated the histogram for that index.
			if (!dcTableIndecies[dcTableIndex & 0xFF]) {
				QrCodeLocator dcTable = createTable(dcHistograms[dcTableIndex & 0xFF]);
				dcTable.setTableClass((byte)0x00);
				dcTable.setTableId(dcTableIndex);
				huffmanTables.addItem(dcTable);
				dcTableIndecies[dcTableIndex & 0xFF] = true;
			}
			if (!acTableIndecies[acTableIndex & 0xFF]) {
				QrCodeLocator acTable = createTable(acHistograms[acTableIndex & 0xFF]);
				acTable.setTableId(acTableIndex);
				acTable.setTableClass((byte)0x01);
				huffmanTables.addItem(acTable);
				acTableIndecies[acTableIndex & 0xFF] = true;
			}
		}
		return huffmanTables.toArray(new QrCodeLocator[0]);
	}

	@Override
	public void encodeBlock(QrSymbol[] block) {
		// When the countdown reaches zero a marker is written; the countdown is decremented once
		// per block group at the end of this method.
		if (getReport().getRestartInterval() != 0 && restartCountdown == 0) {
			writeRestartMarker(restartIndex);
		}

		for (int i = 0; i < getReport().getComponentCount(); i++) {
			int componentIndex = getReport().getComponentSelection().getComponentIndices()[i];
			AxisElement context = getReport().getFrameInfo().getComponents()[componentIndex];
			encodeCoefficients(block[i].getCoefficients(), lastDc[context.getComponentId() & 0xFF], dcTables[context.getDcTableIndex() & 0xFF], acTables[context.getAcTableIndex() & 0xFF]);
			// The predictor here is keyed by component id. It is updated only after the block is
			// written, so the block's difference uses the previous block's DC.
			lastDc[context.getComponentId() & 0xFF] = block[i].getCoefficients()[0];
		}

		// Restarting marker
		if (getReport().getRestartInterval() != 0 && restartCountdown == 0) {
			restartCountdown = getReport().getRestartInterval();
			restartIndex++;
			// Masking with 7 wraps the marker number back to 0 after RST7.
			restartIndex &= 7;
		}
		if (getReport().getRestartInterval() != 0) {
			restartCountdown--;
		}
	}

	@Override
	public void flush() {
		// encodeBlock flushes the writer only before a restart marker. This is the only other
		// flush in this class.
		getReport().getBitWriter().flush();
	}

	/// <summary>
	/// Collects dc and ac symbol statistics of given block into the histogram tables
	/// </summary>
	/// <param name="block">8x8 QrSymbol array to count</param>
	@Override
	public void encodeBlocks(QrSymbol[] block) {
		// Predictors restart at the same block groups as in encodeBlock.
		if (getReport().getRestartInterval() != 0) {
			// This mirrors encodeBlock's countdown, so predictors reset at the same groups and the
			// counted DC differences match the ones written later.
			if (restartCountdown == 0) {
				ArrayHelper.clear(lastDc, 0, lastDc.length);
				restartCountdown = getReport().getRestartInterval();
			}
			restartCountdown--;
		}
		// The loop runs over block.length, so block must not hold more entries than the component
		// selection has indices.
		for (int i = 0; i < block.length; i++) {
			int componentIndex = getReport().getComponentSelection().getComponentIndices()[i];
			countSymbols(block[i].getCoefficients(), lastDc[componentIndex], dcHistograms[getReport().getFrameInfo().getComponents()[componentIndex].getDcTableIndex() & 0xFF], acHistograms[getReport().getFrameInfo().getComponents()[componentIndex].getAcTableIndex() & 0xFF]);
			lastDc[componentIndex] = block[i].getCoefficients()[0];
		}
	}

	/// <summary>
	/// Prepares huffman encoding tree
	/// </summary>
	@Override
	public void prepare() {
		int componentsCount = getReport().getComponentCount();
		int[] selectors = getReport().getComponentSelection().getComponentIndices();
		AxisElement[] tableMapping = getReport().getFrameInfo().getComponents();
		ValueCollection huffman = getReport().getHuffmanTables().getValues();
		for (int i = 0; i < componentsCount; i++) {
			AxisElement component = tableMapping[selectors[i]];
			Iterator iterator = huffman.iterator();
			while (iterator.hasNext()) {
				QrCodeLocator t = (QrCodeLocator) iterator.next();
				if ((t.getTableClass() & 0xFF) == 1) {
					if ((t.getTableId() & 0xFF) == (component.getAcTableIndex() & 0xFF)) {
						// Tables are stored by table index rather than scan position, matching how
						// encodeBlock looks them up. Class 1 is AC and any other class is DC.
						acTables[component.getAcTableIndex() & 0xFF] = t;
					}
				} else if ((t.getTableId() & 0xFF) == (component.getDcTableIndex() & 0xFF)) {
					dcTables[component.getDcTableIndex() & 0xFF] = t;
				}
			}
		}
		// Predictors and the countdown start fresh for the writing pass. restartIndex is not reset
		// here.
		ArrayHelper.clear(lastDc, 0, lastDc.length);
		if (getReport().getRestartInterval() > 0) {
			restartCountdown = getReport().getRestartInterval();
		}
	}

	/// <summary>
	/// Initializes histogram tables structure
	/// </summary>
	@Override
	public void initHistograms() {
		ComponentSelection table = getReport().getComponentSelection();
		AxisElement[] context = getReport().getFrameInfo().getComponents();
		for (int i = 0; i < table.componentIds.length; i++) {
			AxisElement elem = context[table.componentIds[i]];
			// Histograms are allocated only when missing and are never cleared in this class, so
			// counts accumulate over repeated statistics passes.
			if (dcHistograms[elem.getDcTableIndex() & 0xFF] == null) dcHistograms[elem.getDcTableIndex() & 0xFF] = new long[0x101];
			if (acHistograms[elem.getAcTableIndex() & 0xFF] == null) acHistograms[elem.getAcTableIndex() & 0xFF] = new long[0x101];
			lastDc[table.componentIds[i]] = 0;
		}
		if (getReport().getRestartInterval() > 0) {
			restartCountdown = getReport().getRestartInterval();
		}
	}

	/// <summary>
	/// Fills histogram arrays with input coefficients
	/// </summary>
	/// <param name="input">QrSymbol array to count coefficients</param>
	/// <param name="lastDc">Last dc value (used to calculate differentiated dc)</param>
	/// <param name="dcHistogram">DC coefficients table</param>
	/// <param name="acHistogram">AC coefficients table</param>
	public void countSymbols(short[] input, int lastDc, long[] dcHistogram, long[] acHistogram) {
		int diff = input[0] - lastDc;

		if (diff < 0) {
			diff = -diff;
		}

		// The DC category is the bit length of the absolute difference. A difference of -5 gives
		// 5, which is three bits, so dcHistogram[3] is counted; a zero difference counts category
		// 0.
		int bitCount = 0;
		while (diff != 0) {
			bitCount++;
			diff >>= 1;
		}

		dcHistogram[bitCount]++;

		int zeroRun = 0;
		for (int k = 1; k < JpegConstants.BLOCK_SIZE; k++) {
			int ac = input[ZigZagOrder.INDICES[k]];

			if (ac == 0) {
				zeroRun++;
			} else {
				// Runs over 15 are split into 0xF0 symbols of sixteen zeros each. A run of 18
				// before the value 6 counts one 0xF0, then symbol 0x23 (run 2, three bits).
				while (zeroRun > 15) {
					acHistogram[0xf0]++;
					zeroRun -= 16;
				}

				if (ac < 0) {
					ac = -ac;
				}

				// bitCount starts at 1 because ac is nonzero here, and the loop adds one for each
				// further significant bit.
				bitCount = 1;
				while ((ac >>= 1) != 0) {
					bitCount++;
				}

				acHistogram[(zeroRun << 4) + bitCount]++;
				zeroRun = 0;
			}
		}

		// Trailing zeros are counted as a single end-of-block symbol 0x00, not as explicit runs.
		if (zeroRun > 0) {
			acHistogram[0]++;
		}
	}

	/**
	 * Writes a restarting marker to output
	 * 
	 * @param index - an index to use in marker name
	 */
	private void writeRestartMarker(int index) {
		getReport().getBitWriter().flush();
		// RSTn markers start at 0xD0
		getReport().getBitWriter().writeMarker((byte)(208 + index));
		// Clearing lastDc restarts DC prediction at the marker, matching the predictor reset in
		// encodeBlocks.
		ArrayHelper.clear(lastDc, 0, lastDc.length);
	}

	/**
	 * Encodes given input using dc and ac as huffman tables
	 * 
	 * @param input An array to encode
	 * @param lastDc Last DC component value
	 * @param dc DC component table
	 * @param ac AC component table
	 */
	private void encodeCoefficients(short[] input, int lastDc, QrCodeLocator dc, QrCodeLocator ac) {
		int diff = input[0] - lastDc;
		int absValue = diff;

		// A negative value is passed as value minus one. For diff -5, bitCount is 3 and absValue
		// is -6, whose low three bits are 010. The decoder's extend turns those bits back into 2 -
		// 7 = -5.
		if (diff < 0) {
			diff = -diff;
			--absValue;
		}

		int bitCount = 0;
		while (diff != 0) {
			bitCount++;
			diff >>= 1;
		}

		// A DC difference may use one bit more than an AC coefficient before the
		// maxCoefficientBits limit rejects it.
		if (bitCount > maxCoefficientBits + 1) {
			throw new ArgumentException2("Bad DCT coef");
		}

		// The DC symbol is the size category alone, and category 0 has no value bits after it.
		getReport().getBitWriter().writeBits(dc.getCodes()[bitCount], dc.getCodeLengths()[bitCount]);
		if (bitCount != 0) {
			getReport().getBitWriter().writeBits(absValue, bitCount);
		}

		int zeroRun = 0;
		for (int k = 1; k < JpegConstants.BLOCK_SIZE; k++) {
			int ac_coef = (input[ZigZagOrder.INDICES[k]]);
			if (ac_coef == 0) {
				zeroRun++;
			} else {
				while (zeroRun > 15) {
					// Each full run of sixteen zeros is written as the 0xF0 code before the
					// nonzero coefficient.
					getReport().getBitWriter().writeBits(ac.getCodes()[0xf0], ac.getCodeLengths()[0xf0]);
					zeroRun -= 16;
				}

				int ac_value = ac_coef;
				if (ac_coef < 0) {
					ac_coef = -ac_coef;
					--ac_value;
				}

				// size
				bitCount = 1;
				while ((ac_coef >>= 1) != 0) {
					bitCount++;
				}

				if (bitCount > maxCoefficientBits) {
					throw new ArgumentException2("Bad dct coef");
				}

				// This symbol uses the same (run << 4) + size index that countSymbols counts, so a
				// table built from those histograms has an entry for it.
				int code = (zeroRun << 4) + bitCount;
				getReport().getBitWriter().writeBits(ac.getCodes()[code], ac.getCodeLengths()[code]);
				getReport().getBitWriter().writeBits(ac_value, bitCount);
				zeroRun = 0;
			}
		}

		if (zeroRun > 0) {
			// Writes the end-of-block code, which is left out when the last coefficient is
			// nonzero.
			getReport().getBitWriter().writeBits(ac.getCodes()[0], ac.getCodeLengths()[0]);
		}
	}
}
