/*
 * Holds one Huffman code table: the number of symbols, the code length of each symbol, and the
 * code of each symbol. It can also run-length encode the lengths into a caller-supplied array of
 * pre-allocated RleSymbol objects. In that encoding, codes 0 to 15 are literal lengths, 16 repeats
 * the previous nonzero length, and 17 and 18 stand for runs of zeros. The extra field holds the
 * repeat count minus the code's minimum.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman2;

public class HuffmanTable
{
    private int count;
    private byte[] codeLengths;
    private short[] codes;

	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final byte[] getCodeLengths() {
		return codeLengths;
	}

	public final void setCodeLengths(byte[] value) {
		codeLengths = value;
	}

	public final short[] getCodes() {
		return codes;
	}

	public final void setCodes(short[] value) {
		codes = value;
	}

	/**
	 * Walks the lengths in runs of equal values and returns how many symbols it wrote, starting at
	 * symbolNdx. The symbols array needs enough room past symbolNdx.
	 */
	public final int runLengthEncode(RleSymbol[] symbols, int symbolNdx) {
		int startNdx = symbolNdx;
		// output starts at the given symbol slot
		int endNdx = startNdx;
		int runLength = 0;
        // Starting from 8 means a leading run of 8s is treated as already preceded by an 8, so its
        // first symbol can be a repeat code.
        int lastValue = 8;

		int n = getCount();
		for (int i = 0; i < n; ) {
			int runValue = getCodeLengths()[i] & 0xFF;
			int j = i + 1;
			while (j < n && (getCodeLengths()[j] & 0xFF) == runValue)
				j++;
			runLength = j - i;
			if (runValue == 0)
				endNdx = writeZeroRun(runLength, symbols, endNdx);
			else {
				endNdx = writeNonZeroRun(runLength, symbols, endNdx, runValue, lastValue);
				lastValue = runValue;
			}
			i += runLength;
		}
		return endNdx - startNdx;
    }

	private int writeNonZeroRun(int runLength, RleSymbol[] rle_symbols, int endNdx, int runValue, int lastValue) {
		int i = endNdx;
		int c;
		int count = runLength;

		// A length that differs from the last nonzero one is written once as a literal, because
		// code 16 can only repeat a length that came before.
		if (runValue != lastValue) {
			rle_symbols[i].setCode((byte) runValue);
			rle_symbols[i].setExtra((byte) 0);
			i++;
			count--;
		}

		while (count >= 1) {
			if (count < 3) {
				for (c = 0; c < count; c++) {
					rle_symbols[i].setCode((byte) runValue);
					rle_symbols[i].setExtra((byte) 0);
					i++;
				}
				break;
			} else if (count < 7) {
				rle_symbols[i].setCode((byte) 16);
				rle_symbols[i].setExtra((byte) (count - 3));
				i++;
				break;
			} else {
				rle_symbols[i].setCode((byte) 16);
				rle_symbols[i].setExtra((byte) 3);
				i++;
			}
			// Only the branch for 7 or more reaches this line, so each pass removes 6. For
			// example, ten 5s after a 4 give literal 5, then 16 with extra 3, then 16 with extra
			// 0.
			count -= (3 + (rle_symbols[i - 1].getExtra()&0xFF));
		}
		return i;
	}

	private int writeZeroRun(int runLength, RleSymbol[] rle_symbols,
			int endNdx) {
		int i = endNdx;
		int count = runLength;
		int c;
		while (count >= 1) {
			if (count < 3) {
				for (c = 0; c < count; c++) {
					rle_symbols[i].setCode((byte) 0);
					rle_symbols[i].setExtra((byte) 0);
					i++;
				}
				break;
			} else if (count < 11) {
				rle_symbols[i].setCode((byte) 17);
				rle_symbols[i].setExtra((byte) (count - 3));
				i++;
				break;
			} else if (count < 139) {
				rle_symbols[i].setCode((byte) 18);
				rle_symbols[i].setExtra((byte) (count - 11));
				i++;
				break;
			} else {
				rle_symbols[i].setCode((byte) 18);
				rle_symbols[i].setExtra((byte) 127);
				i++;
			}
			// Only the branch for 139 or more reaches this line, so each pass removes 138 zeros.
			// For example, 150 zeros give 18 with extra 127, then 18 with extra 1.
			count -= (11 + (rle_symbols[i-1].getExtra()&0xFF));

		}
		return i;
    }
}
