package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.AngleRange;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.BlockData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ScanInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegcommon.JpegConstants;

/**
 * Shared bit-level reading for Huffman scan decoders: keeps the bit buffer, the DC predictors and
 * the restart state.
 */
public abstract class HuffmanDecoderBase {
	/**
	 * Bit extension coefficients
	 */
	private static final int[] extendOffsets = { 0, -1, -3, -7, -15, -31, -63, -127, -255, -511,
	-1023, -2047, -4095, -8191, -16383, -32767 };
	/**
	 * extend turns the raw bits read for a size into a signed value: with size 3, bits 010 (2) are
	 * below the limit 4, so 2 - 7 = -5.
	 */
	private static final int[] extendLimits = { 0, (1 << 0), (1 << 1), (1 << 2), (1 << 3), (1 << 4), (1 << 5), (1 << 6), (1 << 7), (1 << 8), (1 << 9), (1 << 10), (1 << 11), (1 << 12), (1 << 13), (1 << 14) };

	protected final AngleRange bitReader;
	protected int[] dcPredictors;
	protected ScanInfo scanInfo;
	protected int restartCounter;
	protected BitState bitState;
	protected boolean exhausted;

	protected HuffmanDecoderBase(ScanInfo scanInfo) {
		this.bitState = new BitState();
		exhausted = false;
		this.scanInfo = scanInfo;
		bitReader = scanInfo.getBitReader();
		dcPredictors = new int[JpegConstants.MAX_COMPONENTS];
	}

	/**
	 * Returning jpeg scan information
	 */
	public ScanInfo getScanInfo() {
		return scanInfo;
	}
	/**
	 * Applies given table to decode next symbol of input data
	 * 
	 * @param currentTable Table to check
	 * @param data Receives the decoded symbol, -1 when no more data could be read
	 * @param bitData Current bit state
	 * 
	 * @return true on success, false on failure
	 */
	public boolean decodeSymbol(QrCodeLocator currentTable, int[] data, BitState[] bitData) {
		boolean secondaryLookup = false;
		int currentLevel = 0;
		// The fast path peeks LOOKAHEAD_BITS at once; if refilling leaves fewer bits than that,
		// codes are read one bit at a time from length 1.
		if (bitData[0].bitCount < JpegConstants.LOOKAHEAD_BITS) {
			if (!fillBits(bitData, 0)) 
			{
				data[0] = -1;
				return false;
			}

			if (bitData[0].bitCount < JpegConstants.LOOKAHEAD_BITS) {
				currentLevel = 1;
				secondaryLookup = true;
			}
		}

		if (!secondaryLookup) {
			// The peek works on a copy, so only deductBits uses up bits, and only by the matched
			// code length.
			int c = peekBits(JpegConstants.LOOKAHEAD_BITS, bitData[0].copy());
			int hc = currentTable.getLookupLengths()[c];

			// A lookup length of 0 means the code is longer than the lookahead, so the search
			// continues bit by bit from LOOKAHEAD_BITS + 1.
			if (hc != 0) {
				final int[] bitCountRef = {bitData[0].bitCount};
				deductBits(hc, bitCountRef);
				bitData[0].bitCount = bitCountRef[0];
				data[0] = currentTable.getLookupValues()[c];
				return true;
			}

			currentLevel = JpegConstants.LOOKAHEAD_BITS + 1;
		}

		data[0] = decodeLongCode(bitData, currentTable, currentLevel);
		if (data[0] < 0) {
			return false;
		}

		return true;
	}

	/**
	 * Performs lookup in two-level tree structure of huffman table
	 * 
	 * @param bitData Pre-extracted bit data
	 * @param currentTable Current table to search
	 * @param currentLevel Current bit length
	 * 
	 * @return Decoded symbol, -1 when there is not enough data
	 */
	protected int decodeLongCode(BitState[] bitData, QrCodeLocator currentTable, int currentLevel) {
		int code = 0;
		int codeLength = currentLevel;

		if (!hasBits(codeLength, bitData)) {
			return -1;
		}

		code = takeBits(codeLength, bitData);

		// The code grows one bit at a time until it is no more than the largest code of its
		// length.
		while (code > currentTable.getMaxCodes()[codeLength]) {
			code = code << 1;

			if (!hasBits(1, bitData)) {
				return -1;
			}

			code |= takeBits(1, bitData);
			++codeLength;
		}

		// Huffman codes are at most 16 bits long
		if (codeLength > 16) {
			// Past 16 bits no code can match, so symbol 0 is returned rather than reading past the
			// table.
			return 0;
		}

		return (currentTable.getSymbolValues()[code + currentTable.getValueOffsets()[codeLength]] & 0xff);
	}

	/**
	 * Performs basic block decoding
	 * 
	 * @param block Utility class of jpeg to decode data to
	 * 
	 * @return true if decoding was successful
	 */
	public abstract boolean decodeBlock(BlockData block);
	/**
	 * Prepares decoder information for restart
	 */
	public abstract void prepare();
	/**
	 * Tries to fill the bit buffer up to 25 bits
	 * 
	 * @param bitData Bit state to get data from
	 * @param bitsNeeded Number of bits currently needed
	 * 
	 * @return always true
	 */
	protected boolean fillBits(BitState[] bitData, int bitsNeeded) {
		boolean restart = false;

		if (bitReader.getPendingMarker() == 0) {
			// Refills in whole bytes until at least 25 bits are buffered, which keeps the int
			// buffer from overflowing.
			while (bitData[0].bitCount < 25) {
				int byteValue = 0;
				final int[] byteValueRef = {byteValue};
				bitReader.readByte(byteValueRef);
				byteValue = byteValueRef[0];
				// 0xFF followed by 0x00 is a stuffed 0xFF data byte; any other following byte is a
				// marker that ends the entropy data.
				if (byteValue == 0xff) {
					do {
						byteValueRef[0] = byteValue;
						bitReader.readByte(byteValueRef);
						byteValue = byteValueRef[0];
					} while (byteValue == 0xff);

					if (byteValue != 0) {
						// If marker appears then we will need to set EOS state to this decoder
						// Marker is stored for later checks
						bitReader.setPendingMarker(byteValue);
						restart = true;
						break;
					}

					byteValue = 0xff;
				}

				bitData[0].bits = (bitData[0].bits << 8) | byteValue;
				bitData[0].bitCount += 8;
			}
		} else {
			restart = true;
		}

		// Once a marker is pending and too few bits are left, the buffer is padded with zero bits
		// to 25 bits, so reads go on but the decoder is flagged as exhausted.
		if (restart && (bitsNeeded > bitData[0].bitCount)) {
			if (!exhausted) {
				exhausted = true;
			}

			bitData[0].bits <<= (25 - bitData[0].bitCount);
			bitData[0].bitCount = 25;
		}

		// Always returns true; running out of data shows up only through the exhausted flag.
		return true;
	}

	/**
	 * Performs extension to size
	 * 
	 * @param value Value to extend
	 * @param size Expected size of value (in bits)
	 * 
	 * @return Corrected value
	 */
	protected static int extend(int value, int size) {
		// size must be between 0 and 15; a larger value goes past the tables.
		return (value < extendLimits[size]) ? (value + extendOffsets[size]) : value;
	}

	/**
	 * Checks whether current bitdata instance has at least number of bits
	 * 
	 * @param bitsNeeded Number of bits to check
	 * @param bitData Current bit data object
	 * 
	 * @return true when given bit data has at least size of bits the method has been asked for
	 */
	protected boolean hasBits(int bitsNeeded, BitState[] bitData) {
		if (bitData[0].bitCount < bitsNeeded) {
			return fillBits(bitData, bitsNeeded);
		}

		return true;
	}

	/**
	 * Takes specified number of bits from invoked object (current decoder)
	 * 
	 * @param size Amount of bits to take
	 * @param bitData Current bit data container
	 * 
	 * @return Retrieved value
	 */
	protected static int takeBits(int size, BitState[] bitData) {
		// The caller must have ensured size bits are present, for example with hasBits; otherwise
		// bitCount goes negative.
		bitData[0].bitCount -= size;
		return ((bitData[0].bits >> bitData[0].bitCount) & ((1 << size) - 1));
	}

	/**
	 * Peeks bits from bit state without changing it
	 * 
	 * @param size Amount of bits to peek
	 * @param state Source of bits
	 * 
	 * @return Retrieved data
	 */
	protected static int peekBits(int size, BitState state) {
		return ((state.bits >> (state.bitCount - size)) & ((1 << size) - 1));
	}

	/**
	 * Decrements first element of array by secondary argument
	 * 
	 * @param deductValue A value to substract from number of bits
	 * @param bitCount Current number of bits
	 */
	protected static void deductBits(int deductValue, int[] bitCount) {
		bitCount[0] -= deductValue;
	}

	protected void discardPartialByte() {
		// Partial bits processing
		bitReader.pushBackBytes(bitState.bitCount / 8);
		bitState.bitCount = 0;
	}

	/**
	 * Performs decoder restart to use in restarting intervals
	 * 
	 * @throws ArgumentException2 If invoked marker is not a restart one
	 */
	protected void resetDecoder() {
		discardPartialByte();

		// Anything other than a restart marker at this point stops decoding with an exception.
		if (!bitReader.readRestartMarker()) {
			throw new ArgumentException2("Invalid jpeg marker");
		}

		for (int i = 0; i < dcPredictors.length; i++) {
			dcPredictors[i] = 0;
		}

		restartCounter = scanInfo.getRestartInterval();
		// The very important thing - we are reading next scan after last block one.
		// In results we have EOS marker true invoked, so we need to decode next block
		// We won't do it in case data is readed up to the end
		if (bitReader.getPendingMarker() == 0) {
			exhausted = false;
		}
	}
}
