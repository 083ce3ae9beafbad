/*
 * Decodes prefix-coded symbols from a BitStreamReader, either straight from a list of one or two
 * symbols or through a two-level lookup table. readSimpleCode or readPrefixCode fills the decoder
 * from the stream. readPrefixCode first builds a nested decoder for the code-length alphabet and
 * uses it to read a length for each symbol. buildFromCodeLengths then assigns canonical codes,
 * sortSymbolsByLength orders them, and buildLookupTable fills a 256-entry root table with linked
 * second-level tables. readSymbol then returns decoded values, and the mode set by those builders
 * picks its path; the nested decoder reads from the same BitStreamReader.
 */
package com.belvovio.metadata.internal.shaded.libs.cad.internal.huffman;

import com.belvovio.metadata.internal.shaded.libs.cad.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.BitStreamReader;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.libs.cad.internal.lossless.LosslessConstants;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.DistanceTable;

import java.util.Comparator;

public class HuffmanDecoder {

	private final BitStreamReader bitReader;
	/**
	 * Grows as second-level tables are appended after the root, and each buildLookupTable call
	 * starts its table at the current length.
	 */
	private TableEntry[] lookupTable;
	private int mode;
	private int symbolCount;
	/**
	 * Used only when mode is not 0, and holds one or two symbols.
	 */
	private short[] symbols;

	/**
	 * Initializes a new instance of the HuffmanDecoder class.
	 *
	 * @param bitReader The bit stream reader.
	 */
	public HuffmanDecoder(BitStreamReader bitReader) {
		this.bitReader = bitReader;
		// Direct mode never needs more than two symbols, which the builders write by index.
		setSymbols(new short[2]);
	}

	/**
	 * Lookup table
	 */
	public final TableEntry[] getLookupTable() {
		return this.lookupTable;
	}

	public final void setLookupTable(TableEntry[] value) {
		this.lookupTable = value;
	}

	/**
	 * Mode 0 - lookup table, 1 - direct symbol
	 */
	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int value) {
		this.mode = value;
	}

	/**
	 * Quantity of direct symbols
	 */
	public final int getSymbolCount() {
		return this.symbolCount;
	}

	public final void setSymbolCount(int value) {
		this.symbolCount = value;
	}

	/**
	 * List of direct symbols
	 */
	public final short[] getSymbols() {
		return this.symbols;
	}

	public final void setSymbols(short[] value) {
		this.symbols = value;
	}

	/**
	 * Sort symbols by length and build lookup table
	 *
	 * @param canonicalIndex Index canonic Huffman
	 * @param codeLengths List of code length
	 */
	public final void sortSymbolsByLength(short[] canonicalIndex, int[] codeLengths) {

		// Codes up to 8 bits resolve in the 256-entry root table; longer ones go through a
		// second-level table keyed by their first 8 bits.
		int rootBits = 8;
		// Counts filled slots in sortedSymbols; it shadows the field of the same name, which this
		// method leaves unchanged.
		int symbolCount = 0; // completed symbols
		int symbol;

		SymbolEntry[] sortedSymbols = new SymbolEntry[(int) (canonicalIndex.length)];
		for (int k = 0; k < sortedSymbols.length; k++) {
			sortedSymbols[k] = new SymbolEntry();
		}

		// Sorting big code symbols
		for (symbol = 0; symbol < canonicalIndex.length; symbol++) {
			// Bits are written into the next slot before the test, so a symbol that does not
			// qualify is overwritten on the next pass; symbolCount never passes symbol here, so
			// the index stays in range.
			sortedSymbols[symbolCount].setBits((byte) codeLengths[symbol]);
			if ((sortedSymbols[symbolCount].getBits() & 0xff) > rootBits) {
				// Left-aligns the code in 32 bits so its first bit is bit 31: a 10-bit code is
				// shifted left by 22, and keys can then be taken from the top bits whatever the
				// length.
				sortedSymbols[symbolCount].setCode(canonicalIndex[symbol] & 0xFFFFFFFFL);
				sortedSymbols[symbolCount].setCode((((int) sortedSymbols[symbolCount].getCode() & 0xFFFFFFFF) << ((32
						- ((sortedSymbols[symbolCount].getBits() & 0xff))) & 0x1F)) & 0xFFFFFFFFL);
				sortedSymbols[symbolCount].setValue((short) symbol);
				symbolCount++;
			}
		}

		// Sorts only the long-code entries, so those sharing the same first 8 bits sit together
		// for the grouping in buildLookupTable.
		SystemArray.sort(sortedSymbols, 0, symbolCount, new SymbolOrder());
		
		// Sorting little code symbols
		for (symbol = 0; symbol < canonicalIndex.length && symbolCount < sortedSymbols.length; symbol++) {
			// Short codes follow the long ones in symbol order; the extra bound stops the write
			// ahead of the test from running past the array once every slot holds a symbol.
			sortedSymbols[symbolCount].setBits((byte) codeLengths[symbol]);
			if (((int) (sortedSymbols[symbolCount].getBits() & 0xff)) != 0
					&& ((int) (sortedSymbols[symbolCount].getBits() & 0xff)) <= rootBits) {
				sortedSymbols[(symbolCount)].setCode(canonicalIndex[symbol] & 0xFFFFFFFFL);
				sortedSymbols[(symbolCount)]
						.setCode(((((int) sortedSymbols[symbolCount].getCode() & 0xFFFFFFFF))
								<< (((32 - ((sortedSymbols[symbolCount].getBits() & 0xff)))) & 0x1F)) & 0xFFFFFFFFL);
				sortedSymbols[symbolCount].setValue((short) symbol);
				symbolCount++;
			}
		}
		
		buildLookupTable(sortedSymbols, symbolCount, 0, rootBits, 0);
		
	}

	/**
	 * Reads a normal prefix code and builds the decoder from it
	 *
	 * @param alphabetSize Size of the alphabet
	 * @return 0
	 */
	public final int readPrefixCode(int alphabetSize) {

		HuffmanDecoder codeDecoder = new HuffmanDecoder(this.bitReader);
		HuffmanDecoder sameSymbolDecoder = null;

		int[] codeLengths = new int[LosslessConstants.CODE_LENGTH_CODES];
		// The header gives 4 plus a 4-bit value, so 4 to 19 code-length-code lengths follow.
		int bitsCount = 4 + this.bitReader.readBitsValue(4);

		if (bitsCount > LosslessConstants.CODE_LENGTH_CODES) {
			throw new CompressorException("Error code normal: incorrect numcodes");
		}

		for (int i = 0; i < bitsCount; i++) {
			// Each 3-bit length (0 to 7) goes to the slot named by CODE_LENGTH_ORDER, so slots not
			// sent stay 0.
			codeLengths[DistanceTable.CODE_LENGTH_ORDER[i]] = this.bitReader.readBitsValue(3);
		}

		// Create decoder with code length code
		if (codeDecoder.buildFromCodeLengths(codeLengths, LosslessConstants.CODE_LENGTH_CODES) < 0) {
			return 0;
		}

		// Read symbol length and code (max num code - 256+24)
		codeLengths = new int[alphabetSize];
		int max_symbol;
		// With the flag set, a token limit is sent: bitLength is 2 + 2n for a 3-bit n, and
		// max_symbol is 2 plus a value of that width. For example, n = 1 gives a 4-bit field, and
		// a field value of 5 gives 7 tokens.
		if (this.bitReader.readBit()) // Read maximum number of symbols
		{
			int bitLength = 2 + 2 * this.bitReader.readBitsValue(3);
			max_symbol = 2 + this.bitReader.readBitsValue((int) bitLength);
			if (max_symbol > alphabetSize) {
				throw new CompressorException("Error code normal: maxSymbol > alphabetSize");
			}
		} else {
			max_symbol = alphabetSize;
		}
		// previousSymbol starts at 8, so a code 16 that comes before any nonzero length repeats 8.
		int symbol, maxAccepted, previousSymbol = 8;

		
		for (symbol = 0; symbol < alphabetSize;) {
			
			// max_symbol counts tokens read, not lengths written, so a repeat token uses up only
			// one.
			if (max_symbol-- == 0) {
				break;
			}
			
			maxAccepted = codeDecoder.readSymbol();
			// Tokens 0 to 15 are literal lengths; only nonzero ones change the value that code 16
			// repeats.
			if (maxAccepted < 16) {
				// linear
				codeLengths[symbol++] = maxAccepted;
				if (maxAccepted > 0) {
					previousSymbol = maxAccepted;
				}
			} else // Repeat
			{
				int repeat = 0;
				int value = 0;
				// 16 repeats the last nonzero length 3 to 6 times, 17 writes 3 to 10 zeros and 18
				// writes 11 to 138 zeros; value stays 0 for both zero runs.
				switch (maxAccepted) {
				case 16:
					repeat = 3 + this.bitReader.readBitsValue(2);
					value = previousSymbol;
					break;
				case 17:
					repeat = 3 + this.bitReader.readBitsValue(3);
					break;
				case 18:
					repeat = 11 + this.bitReader.readBitsValue(7);
					break;
				}

				// Rejects a run past the alphabet, for example symbol 275 with repeat 11 in a
				// 280-symbol alphabet.
				if (symbol + repeat > alphabetSize) {
					throw new CompressorException("Error code normal: symbol+repeat> alphabetSize");
				}

				while (repeat-- > 0) {
					codeLengths[symbol++] = value;
				}
			}
		}

		// Create decoder with symbol length and code
		return this.buildFromCodeLengths(codeLengths, alphabetSize);
	}

	/**
	 * Read simple code huffman
	 */
	public final void readSimpleCode() {
		// One bit gives one or two symbols; the first is 8 bits wide, or 1 bit wide (0 or 1) when
		// the flag is clear, and the second is always 8 bits.
		this.setSymbolCount((int) (this.bitReader.readBitsValue(1) + 1));
		if (this.bitReader.readBit()) {
			this.getSymbols()[0] = (short) this.bitReader.readBitsValue(8);
		} else {
			this.getSymbols()[0] = NumericConverter.toShort(this.bitReader.readBitsValue(1));
		}

		if (this.getSymbolCount() == 2) {
			this.getSymbols()[1] = NumericConverter.toShort(this.bitReader.readBitsValue(8));
		}

		this.setMode(1);
	}

	/**
	 * Reads a symbol, either a direct one or from the lookup table
	 *
	 * @return Decoded symbol
	 */
	public final int readSymbol() {

		if (this.getMode() != 0) {
			// A single symbol consumes no bits; with two, one bit selects the index.
			if (this.getSymbolCount() == 1) {
				return (int) (this.getSymbols()[0]);
			} else {
				return (int) (this.getSymbols()[this.bitReader.readBitsValue(1)]);
			}
		} else {
			return this.readTwoLevelSymbol();
		}
	}

	/**
	 * Build canonical huffman
	 */
	private int buildFromCodeLengths(int[] codeLengths, int alphabetSize) {

		int nonZeroCount = 0; // quantity of nonzero symbol
		int symbol = 0; // symbol number
		int maxCodeLength = 0; // maximum code length
		int k;

		/* Count nonzero lengths (up to two), remember the last nonzero symbol */
		for (k = 0; k < alphabetSize; k++) {
			// The scan stops at the second nonzero length, because only the one-symbol case needs
			// the exact count; symbol is then the sole nonzero index when there is one.
			if (codeLengths[k] > 0) {
				nonZeroCount++;
				symbol = k;
				if (nonZeroCount > 1) {
					break;
				}
			}
		}

		/* One code */
		if (nonZeroCount == 1) {
			// A lone code is stored as a direct symbol, so reading it consumes no bits.
			this.setSymbolCount(1);
			this.getSymbols()[0] = NumericConverter.toShort(symbol);
			this.setMode(1);
			return 0;
		}

		for (k = 0; k < alphabetSize; k++) {
			maxCodeLength = IntMath.max(maxCodeLength, codeLengths[k]);
		}

		/* More than one code */
		if (maxCodeLength == 0 || maxCodeLength > LosslessConstants.MAX_CODE_LENGTH) {
			// All-zero lengths give maxCodeLength 0 and are rejected here, as are lengths over 15.
			throw new CompressorException("Error build canonical: incorrect MaxCodeLength");
		}

		short[] canonicalIndex = new short[alphabetSize];
		this.setSymbolCount(0);
		int currentCode = 0;

		// Canonical assignment: for each length, symbols in ascending order take consecutive
		// codes, then the next code doubles. Lengths A=1, B=2, C=2 give A=0, then the code becomes
		// 2, then B=2 (10) and C=3 (11).
		for (int bitLength = 1; bitLength <= maxCodeLength; bitLength++) {
			for (symbol = 0; symbol < alphabetSize; symbol++) {
				if (codeLengths[symbol] == bitLength) {
					canonicalIndex[symbol] = (short) currentCode++;
					this.setSymbolCount(this.getSymbolCount() + 1);
				}
			}

			currentCode <<= 1;
		}

		if (this.getSymbolCount() == 0) {
			throw new CompressorException("Error build canonical: incorrect symbol count");
		}

		// Sort code length and build lookup table
		this.sortSymbolsByLength(canonicalIndex, codeLengths);

		// Set only after the table is built, so a throw during the build leaves mode as it was.
		this.setMode(0);
		return 0;
	}

	/**
	 * Reads symbol from lookup table
	 *
	 * @return Decoded symbol
	 */
	private int readTwoLevelSymbol() {

		// Peeks without consuming, so a short code removes only its own length from the stream at
		// the end.
		long peek = this.bitReader.peekBitsValue(8, true) & 0xFFFFFFFFL;
		// BIT_REVERSE_TABLE maps the peeked byte into the index form the table was built with.
		long bits = (long) (DistanceTable.BIT_REVERSE_TABLE[(int) peek] & 0xff) & 0xFFFFFFFFL;

		int symbol = (int) (this.getLookupTable()[(int) bits].getOffset());
		int nb = (int) (this.getLookupTable()[(int) bits].getBits());

		// A negative bit count points to a second-level table
		if (nb < 0) {
			// For a link, the 8 root bits are consumed, -nb more bits are peeked, and the top -nb
			// bits are kept; adding offset, the subtable base, gives the entry. With nb = -3 and
			// offset 256, the lookup lands on entries 256 to 263.
			this.bitReader.readBits(8);
			peek = bitReader.peekBitsValue(-nb, true) & 0xFFFFFFFFL;
			bits = (long) (DistanceTable.BIT_REVERSE_TABLE[(int) peek] & 0xff) & 0xFFFFFFFFL;
			bits = (long) ((int) (bits >> (8 - (-nb))) + symbol) & 0xFFFFFFFFL;
			symbol = (int) (this.getLookupTable()[(int) bits].getOffset());
			nb = (int) (this.getLookupTable()[(int) bits].getBits());
		}

		// Consumes the code's length, or the remaining bits for a second-level entry; an unreached
		// entry has bits 0 and offset -1, so it consumes nothing and returns -1.
		this.bitReader.readBits(nb);
		return symbol;
	}

	public static class SymbolOrder implements Comparator {
		@Override
		public final int compare(Object x, Object y) {
			SymbolEntry firstSymbol = (SymbolEntry) x;
			SymbolEntry secondSymbol = (SymbolEntry) y;
			// Shifting both codes right one bit keeps them below 2^31, so their difference cannot
			// overflow an int; second minus first puts larger codes first.
			return (int) (((secondSymbol.getCode() & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL)
					- ((firstSymbol.getCode() & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL));
		}
	}

	/**
	 * Build lookup table (recursive)
	 *
	 * @param symbols List of symbols
	 * @param symbolCount Quantity of symbols
	 * @param rootBits Quantity of root bits
	 * @param step Current step
	 */
	private int buildLookupTable(SymbolEntry[] symbols, int symbolCount, int unusedVariable, int rootBits, int step) {

		// Each call appends its table after the current end; the returned start becomes the parent
		// link's offset.
		int baseIndex = (this.getLookupTable() != null) ? this.getLookupTable().length : 0;
		int tableSize = (1 << rootBits) + baseIndex;

		if (this.getLookupTable() == null) {
			this.setLookupTable(new TableEntry[tableSize]);
		} else if (this.getLookupTable().length < tableSize) {
			// SystemArray.resize works through a one-element holder, so the grown array is read
			// back from it.
			TableEntry[][] lookupTableRef = { this.lookupTable };
			SystemArray.resize(lookupTableRef, tableSize);
			this.lookupTable = lookupTableRef[0];
		}

		// New entries get bits 0 and offset -1; bits 0 is what marks a slot as free below.
		for (int k = baseIndex; k < tableSize; k++) {
			this.getLookupTable()[k] = new TableEntry();
			this.getLookupTable()[k].setBits((short) 0);
			this.getLookupTable()[k].setOffset((short) -1);
		}

		for (int index = 0; index < symbolCount; index++) {
			byte bits = symbols[step + index].getBits();
			long code = symbols[step + index].getCode();
			short symbolValue = symbols[step + index].getValue();
			if ((bits & 0xff) > rootBits) {
				// Long code: symbols sharing the root prefix go into a second-level table
				byte restBits = (byte) ((bits & 0xff) - (NumericConverter.toByte(rootBits) & 0xff));
				long key = (code & 0xFFFFFFFFL) >> 32 - rootBits & 0xFFFFFFFFL;
				byte maxRestBits = restBits;
				symbols[step + index].setBits(restBits);
				symbols[step + index].setCode((code & 0xFFFFFFFFL) << (rootBits & 0x1F) & 0xFFFFFFFFL);
				int end;
				// Extends the group over following entries with the same key, rewriting each to
				// its remaining length and code, while maxRestBits tracks the longest remainder.
				for (end = index + 1; end < symbolCount; end++) {
					byte nextRestBits = (byte) ((symbols[step + end].getBits() & 0xff) - rootBits);
					if ((nextRestBits & 0xff) <= 0) {
						break;
					}
					long nextCode = symbols[step + end].getCode();
					if (((nextCode & 0xFFFFFFFFL) >> 32 - rootBits & 0xFFFFFFFFL) != (key & 0xFFFFFFFFL)) {
						break;
					}
					symbols[step + end].setBits(nextRestBits);
					symbols[step + end].setCode((nextCode & 0xFFFFFFFFL) << (rootBits & 0x1F) & 0xFFFFFFFFL);
					maxRestBits = (byte) IntMath.max(maxRestBits & 0xff, nextRestBits & 0xff);
				}
				// A subtable has at most 2^rootBits entries; a 10-bit and an 11-bit code under an
				// 8-bit root give remainders 2 and 3, so the subtable has 3 bits and 8 entries.
				byte tableBits = (byte) IntMath.min(maxRestBits & 0xff, rootBits);
				// A negative bits value marks the root slot as a link whose subtable has tableBits
				// bits.
				this.getLookupTable()[(int) (baseIndex + (key & 0xFFFFFFFFL) & 0xFFFFFFFFL)]
						.setBits(NumericConverter.toShort(-(tableBits & 0xff)));
				// Recurses on this group's entries only, starting at step + index.
				int result = this.buildLookupTable(symbols, end - index, tableSize + index, tableBits & 0xff, step + index);
				if (result < 0) {
					return result;
				}
				this.getLookupTable()[(int) (baseIndex + (key & 0xFFFFFFFFL) & 0xFFFFFFFFL)]
						.setOffset(NumericConverter.toShort(result));
				// Skips the entries the subtable used; the loop increment then moves to end.
				index = end - 1;
			} else {
				// Short code: fill every entry that starts with this code
				long key = (code & 0xFFFFFFFFL) >> 32 - rootBits & 0xFFFFFFFFL;
				// A code shorter than rootBits owns every index that begins with it: with rootBits
				// 8, the 3-bit code 101 gives key 160 and fills 32 entries, 160 to 191.
				int replicate = 1 << rootBits - (bits & 0xff);
				for (int x = 0; x < replicate; x++) {
					// An occupied slot means two codes overlap, so the lengths do not form a valid
					// prefix code.
					if (this.getLookupTable()[(int) (baseIndex + (key & 0xFFFFFFFFL) & 0xFFFFFFFFL)].getBits() != 0) {
						throw new CompressorException("Error table build: incorrect codes");
					}

					this.getLookupTable()[(int) (baseIndex + (key & 0xFFFFFFFFL) & 0xFFFFFFFFL)]
							.setBits((short) (bits & 0xff));
					this.getLookupTable()[(int) (baseIndex + (key & 0xFFFFFFFFL) & 0xFFFFFFFFL)]
							.setOffset(NumericConverter.toShort(symbolValue));
					key += 1L;
				}
			}
		}
		
		return baseIndex;
	}
}
