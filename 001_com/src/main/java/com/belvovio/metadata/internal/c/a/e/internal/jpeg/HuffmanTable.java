/*
 * Parses, builds and writes JPEG Huffman tables. readTables reads one length-prefixed segment
 * holding any number of tables and builds each one. build derives, in a fixed order, per-symbol
 * code lengths, canonical codes, per-length maximum codes with value offsets, symbol-to-code maps
 * for encoding and an 8-bit fast decode table. writeTables emits all given tables in a single
 * segment. codeCounts is indexed 1 to 16 by code length, so index 0 is unused.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.arrays.ArrayUtil;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.StreamDataException;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.generic.GenericArrayList;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.MemoryStream2;

public class HuffmanTable {
    /**
     * High nibble is the table class and low nibble the table id.
     */
    public byte tableInfo;
    private byte[] codeCounts;
    private int[] lookupCode = new int[256];
    private int[] lookupLength = new int[256];
    private int[] huffCodes;
    private byte[] codeLengths;
    private byte[] symbols = new byte[256];
    private byte symbolCount;
    private int[] fastLength = new int[256];
    private int[] fastSymbol = new int[256];
    private int[] maxCodes;
    private short[] lookupShort;
    private boolean written;
    private int[] valPtrOffsets;

    public HuffmanTable() {
        this.codeCounts = new byte[17];
    }

    /**
     * Here codeLengths is the per-length count array indexed 1 to 16, not per-symbol lengths. The
     * id and class are ORed into a zero tableInfo, so each must fit in four bits. build runs at
     * once.
     */
    public HuffmanTable(byte tableClass, byte id, byte[] codeLengths, byte[] symbols) {
        this.setId(id);
        this.setClassType(tableClass);
        this.codeCounts = codeLengths;
        this.symbols = symbols;
        this.build();
    }

    public byte[] getCodeCounts() {
        return codeCounts;
    }

    public byte getId() {
        return (byte)(this.tableInfo & 255 & 15);
    }

    public void setId(byte value) {
        this.tableInfo = (byte)(this.tableInfo & 255 & 240 | value & 255);
    }

    public int[] getLookupCode() {
        return lookupCode;
    }

    public int[] getLookupLength() {
        return lookupLength;
    }

    public byte[] getSymbols() {
        return symbols;
    }

    public int[] getFastLength() {
        return fastLength;
    }

    public int[] getFastSymbol() {
        return fastSymbol;
    }

    public int[] getMaxCodes() {
        return maxCodes;
    }

    public boolean isWritten() {
        return written;
    }

    public byte getClassType() {
        return (byte)((this.tableInfo & 255) >> 4);
    }

    public void setClassType(byte value) {
        this.tableInfo = (byte)(this.tableInfo & 255 | (value & 255) << 4);
    }

    public int[] getValPtrOffsets() {
        return valPtrOffsets;
    }

    /**
     * Each step reads what the previous one made: sizes feed codes, and codes feed the max codes,
     * the lookups and the fast table, so the order cannot change.
     */
    public void build() {
        this.computeSizes();
        this.computeCodes();
        this.computeMaxCodes();
        this.computeLookupTables();
        this.fillFastLookup();
    }

    public static HuffmanTable[] readTables(BitOrFunction bitOrFunction) {
        GenericArrayList<HuffmanTable> huffmanTables = new GenericArrayList<>();
        int length = 0;
        // The segment length counts its own two bytes, so the counter starts at 2; a length of 31
        // holds exactly one table with 12 symbols (2 + 1 + 16 + 12).
        int i = 2;
        int[] lengthOut = new int[1];
        bitOrFunction.readUInt16(lengthOut);
        length = lengthOut[0];
        while (i < length) {
            HuffmanTable huffmanTable = new HuffmanTable();
            int value = 0;
            int[] infoOut = new int[1];
            bitOrFunction.readByte(infoOut);
            value = infoOut[0];
            huffmanTable.tableInfo = (byte)value;
            i++;
            value = 0;
            int symbolTotal = 0;
            int j = 1;
            while (j <= 16) {
                int[] countOut = new int[1];
                bitOrFunction.readByte(countOut);
                value = countOut[0];
                huffmanTable.codeCounts[j] = (byte)value;
                symbolTotal += huffmanTable.codeCounts[j] & 255;
                j++;
            }

            i += 16;
            // At most 256 symbols fit in the symbols array, so a larger total is rejected as
            // invalid data.
            if (symbolTotal > huffmanTable.symbols.length) {
                throw new ImageProcessingException("Cannot parse file.", new StreamDataException("Invalid Huffman table."));
            }
            for (int k = 0; k < symbolTotal; k++) {
                int[] symbolOut = new int[1];
                bitOrFunction.readByte(symbolOut);
                value = symbolOut[0];
                huffmanTable.symbols[k] = (byte)value;
            }

            i += symbolTotal;
            huffmanTable.build();
            huffmanTables.addItem(huffmanTable);
        }

        return huffmanTables.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(PointF2 pointF2, HuffmanTable[] huffmanTableArray) {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        pointF2.writeByte((byte)255);
        pointF2.writeByte((byte)196);
        for (HuffmanTable huffmanTable : huffmanTableArray) {
            memoryStream2.writeByte((byte)huffmanTable.tableInfo);
            int symbolTotal = 0;
            for (int j = 1; j <= 16; j++) {
                memoryStream2.writeByte((byte)huffmanTable.codeCounts[j]);
                symbolTotal += huffmanTable.codeCounts[j] & 255;
            }
            for (int k = 0; k < symbolTotal; k++) {
                memoryStream2.writeByte((byte)huffmanTable.symbols[k]);
            }
            // Set on every table passed in, including tables written before.
            huffmanTable.written = true;
        }
        // The body is buffered first because the length field, which counts its own two bytes,
        // comes before it; the sum is masked to 16 bits.
        int segmentLength = (int)(2 + memoryStream2.getLength() & 65535);
        pointF2.writeUInt16(segmentLength);
        pointF2.writeBytes(memoryStream2.toArray());
    }

    /**
     * Assigns canonical codes, which are consecutive within a length, with a left shift for each
     * step up in length. Lengths [2, 2, 3] give codes 0, 1 and 4 (00, 01, 100). A length with no
     * codes still shifts, and the 0 after the last length ends the loop.
     */
    private void computeCodes() {
        this.huffCodes = new int[257];
        int code = 0;
        int i = 0;
        int j = codeLengths[i] & 255;
        while ((codeLengths[i] & 255) != 0) {
            while ((codeLengths[i] & 255) == j) {
                this.huffCodes[i++] = code;
                code++;
            }

            code = code << 1;
            j++;
        }

    }

    /**
     * For every code of 8 bits or less, fills all 2^(8 - k) slots whose top k bits equal the code,
     * so the next 8 input bits index its length and symbol directly. Code 100 of length 3 fills
     * slots 128 to 159. Only fastLength is cleared, and a 0 there marks a code longer than 8 bits.
     */
    private void fillFastLookup() {
        int m;
        ArrayUtil.clear(this.getFastLength(), 0, this.getFastLength().length);
        int k = 1;
        int j = 0;
        int i = 0;
        for (i = m = 0; k <= 8; k++) {
            for (j = 1; j <= (this.codeCounts[k] & 255); j++) {
                i = this.huffCodes[m++] << 8 - k;
                for (int count = 1 << 8 - k; count > 0; count--) {
                    this.fastLength[i] = (short)k;
                    this.fastSymbol[i] = this.symbols[m - 1] & 255;
                    i++;
                }
            }

        }

    }

    /**
     * Expands the counts into one length per symbol in code order, then writes a 0 terminator.
     * Counts of 2 at length 2 and 1 at length 3 give [2, 2, 3, 0] and a symbol count of 3.
     */
    private void computeSizes() {
        int i = 0;
        this.codeLengths = new byte[257];
        int m = 0;
        for (i = 1; (i & 255) <= 16; i++) {
            for (int j = 1; j <= (this.codeCounts[i & 255] & 255); j++) {
                this.codeLengths[(m++) & 255] = (byte)i;
            }

        }

        this.codeLengths[(m) & 255] = 0;
        this.symbolCount = (byte)m;
    }

    /**
     * For each length, maxCodes holds the largest code of that length, or -1 if there is none.
     * valPtrOffsets holds the index of the first symbol of that length minus its first code.
     * maxCodes[17] is Integer.MAX_VALUE, above every code, as an end bound. With codes 00, 01 and
     * 100, length 3 gets max 4 and offset 2 - 4 = -2, so code 4 maps to symbol index 2.
     */
    private void computeMaxCodes() {
        int m = 0;
        this.lookupShort = new short[18];
        this.maxCodes = new int[18];
        this.valPtrOffsets = new int[18];
        int i = 0;
        for (int j = 1; j <= 16; j++) {
            if ((this.codeCounts[j] & 255) != 0) {
                this.valPtrOffsets[j] = i - this.huffCodes[i];
                m += this.codeCounts[j] & 255;
                i = m;
                this.maxCodes[j] = this.huffCodes[m - 1];
            } else {
                this.maxCodes[j] = -1;
            }

        }

        this.maxCodes[17] = Integer.MAX_VALUE;
    }

    /**
     * Reverse map for encoding, indexed by symbol value, giving each symbol's code and length; if
     * a symbol appears twice, the later entry wins.
     */
    private void computeLookupTables() {
        int k;
        this.lookupCode = new int[257];
        this.lookupLength = new int[257];
        for (int j = 0; j < (this.symbolCount & 255); j++) {
            k = this.symbols[j] & 255;
            this.lookupCode[k] = this.huffCodes[j];
            this.lookupLength[k] = this.codeLengths[j] & 255;
        }

    }
}
