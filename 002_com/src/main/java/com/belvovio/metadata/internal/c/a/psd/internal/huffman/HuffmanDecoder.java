/*
 * Decodes Huffman-coded JPEG blocks for one scan. prepare picks each scan component's DC and AC
 * table from the scan's Huffman tables, then resets the bit state, restart counter and bit reader.
 * decodeBlock then reads one block per selected component. The bit buffer, DC predictors, restart
 * counter and exhausted flag come from HuffmanDecoderBase. Once the reader is exhausted,
 * decodeBlock leaves the symbols unwritten but still returns true.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.AxisElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.BlockData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ScanInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.ZigZagOrder;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.dictionary.ValueCollection;

import java.util.Iterator;

/**
 * Huffman entropy decoding component
 */
public class HuffmanDecoder extends HuffmanDecoderBase {
	/**
	 * Both arrays are indexed by position in the scan's component selection, not by table id. Only
	 * prepare fills them, so decodeBlock needs prepare to have run first.
	 */
	private final QrCodeLocator[] acTable;
	private final QrCodeLocator[] dcTable;

	public HuffmanDecoder(ScanInfo scanInfo) {
		super(scanInfo);
		this.scanInfo = scanInfo;
		dcTable = new QrCodeLocator[10];
		acTable = new QrCodeLocator[10];

		restartCounter = scanInfo.getRestartInterval();
		bitState = new BitState();
	}

	/// <summary>
	/// Decodes the next block of every scan component into the symbols of given block
	/// </summary>
	/// <param name="block">Data object to decode to</param>
	/// <returns>true if decoding was successful</returns>
	/// <exception cref="ArgumentException2">Restart marker expected</exception>
	@Override
	public boolean decodeBlock(BlockData block) {
		QrSymbol[] symbols = block.getSymbols();

		// A restart interval of zero disables markers. Otherwise a counter at zero means a full
		// interval was read, so resetDecoder must consume the RSTn marker and zero the DC
		// predictors before any more bits are taken.
		if (scanInfo.getRestartInterval() != 0 && restartCounter == 0) {
			resetDecoder();
		}

		if (!exhausted) {
			for (int i = 0; i < scanInfo.getComponentSelection().getCount(); i++) {
				symbols[i] = new QrSymbol();

				int ssss = 0;
				final int[] ssssRef = {ssss};
				final BitState[] bitStateRef = {bitState};
				boolean decodeResult = !decodeSymbol(dcTable[i], ssssRef, bitStateRef);
				ssss = ssssRef[0];
				bitStateRef[0].copyTo(bitState);
				if (decodeResult) {
					return false;
				}

				// A nonzero DC category means that many value bits follow, and extend makes them
				// signed. For size 2, bits 01 give 1 - 3 = -2, while bits 11 stay 3.
				if (ssss != 0) {
					bitStateRef[0] = bitState;
					decodeResult = !hasBits(ssss, bitStateRef);
					bitStateRef[0].copyTo(bitState);
					if (decodeResult) {
						return false;
					}

					bitStateRef[0] = bitState;
					int bits = takeBits(ssss, bitStateRef);
					bitStateRef[0].copyTo(bitState);
					ssss = extend(bits, ssss);
				}

				// The decoded DC is a difference from the previous block of the same frame
				// component. The running predictor is therefore keyed by component index, while
				// the tables are keyed by scan position i.
				ssss += dcPredictors[scanInfo.getComponentSelection().getComponentIndices()[i]];
				dcPredictors[scanInfo.getComponentSelection().getComponentIndices()[i]] = ssss;

				/*
				 * Initial symbol is always the dc value
				 */
				symbols[i].getCoefficients()[0] = (short)ssss;

				/*
				 * Now iterate through items that are zero packed
				 */
				for (int j = 1; j < JpegConstants.BLOCK_SIZE; j++) {
					ssssRef[0] = ssss;
					bitStateRef[0] = bitState;
					decodeResult = !decodeSymbol(acTable[i], ssssRef, bitStateRef);
					ssss = ssssRef[0];
					bitStateRef[0].copyTo(bitState);
					if (decodeResult) {
						return false;
					}

					// The AC symbol packs a zero run in the high nibble and a value size in the
					// low nibble. For example, 0x32 skips three zero coefficients, then reads a
					// 2-bit value into the next zig-zag position.
					int zeroSymbols = ssss >> 4;
					ssss &= 0xf;

					if (ssss != 0) {
						j += zeroSymbols;

						bitStateRef[0] = bitState;
						decodeResult = !hasBits(ssss, bitStateRef);
						bitStateRef[0].copyTo(bitState);
						if (decodeResult) {
							return false;
						}

						bitStateRef[0] = bitState;
						int bits = takeBits(ssss, bitStateRef);
						bitStateRef[0].copyTo(bitState);
						ssss = extend(bits, ssss);

						symbols[i].getCoefficients()[ZigZagOrder.INDICES[j]] = (short)ssss;
					} else {
						/*
						 * If we meet 0xf0 - which means 16 zeros
						 * or rest of 0 unpacked symbols - we break
						 */
						if (zeroSymbols != 0xf) {
							// Size zero with any run other than 15 ends the block, as 0x00
							// (end-of-block) does. The remaining coefficients are not written.
							break;
						}

						// 0xF0 stands for sixteen zeros: 15 here plus the loop's own increment.
						j += 15;
					}
				}
			}
		}

		block.setSymbols(symbols);
		// The counter is decremented even when the scan is exhausted, so the restart check stays
		// in step with the number of blocks requested.
		restartCounter--;
		return true;
	}

	/**
	 * Prepares bitState object again
	 * Assigns the dc and ac huffman tables of every scan component
	 */
	@Override
	public void prepare() {
		int componentsCount = getScanInfo().getComponentSelection().getCount();
		int[] selectors = getScanInfo().getComponentSelection().getComponentIndices();
		AxisElement[] tableMapping = scanInfo.getFrameInfo().getComponents();
		ValueCollection huffmanTables = scanInfo.getHuffmanTables().getValues();
		for (int i = 0; i < componentsCount; i++) {
			AxisElement component = tableMapping[selectors[i]];
			Iterator iterator = huffmanTables.iterator();
			while (iterator.hasNext()) {
				QrCodeLocator t = (QrCodeLocator) iterator.next();
				// Class 1 marks an AC table and any other class a DC table. If several tables
				// share an id, the last one iterated wins.
				if ((t.getTableClass() & 0xFF) == 1) {
					if ((t.getTableId() & 0xFF) == (component.getAcTableIndex() & 0xFF)) {
						acTable[i] = t;
					}
				} else if ((t.getTableId() & 0xFF) == (component.getDcTableIndex() & 0xFF)) {
					dcTable[i] = t;
				}
			}
		}

		// The fresh bit state and the reader reset drop any bits buffered from an earlier scan.
		bitState = new BitState();

		restartCounter = scanInfo.getRestartInterval();
		bitReader.reset();
	}
}
