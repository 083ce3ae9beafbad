/*
 * Holds one JPEG Huffman table as its 16 per-length code counts and its symbol list, and derives
 * the decoding tables from them. The derived tables are the code lengths, canonical codes,
 * per-length maximum codes and value offsets, symbol-to-code maps and an 8-bit fast lookup.
 * readHuffmanTables parses every table in a segment and builds each one; writeHuffmanTables writes
 * tables back as a single segment. The derived arrays are computed only by buildDecodingTables, in
 * a fixed order because each step reads arrays made by the earlier ones. The setters replace
 * arrays without rebuilding anything.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.util.Arrays;

@ApiAttribute
public class HuffmanTable {
    /**
     * The low nibble is the table id and the high nibble is the table class; class 1 with id 0 is
     * stored as 0x10.
     */
    private byte tableInfo;
    /**
     * Index 0 is unused; entries 1-16 hold how many codes have that bit length, and they are read
     * as unsigned.
     */
    private byte[] bitCounts;
    /**
     * After a build these are indexed by symbol value and give that symbol's code and the code's
     * length.
     */
    private int[] symbolCodes = new int[256];
    private int[] symbolSizes = new int[256];
    /**
     * Indexed by symbol position in order: the canonical code and its length. huffSizes ends with
     * a 0 entry after the last symbol.
     */
    private int[] huffCodes;
    private byte[] huffSizes;
    private byte[] symbols = new byte[256];
    private int symbolCount;
    /**
     * Fast-path tables indexed by the next 8 input bits, giving the code length (0 when the code
     * is longer than 8 bits) and the symbol it decodes to.
     */
    private int[]
            lookupLengths = new int[256];
    private int[] lookupSymbols = new int[256];
    /**
     * For each length 1-16, the largest code of that length, or -1 when there is none; index 17 is
     * a sentinel.
     */
    private int[] maxCodes;
    private short[] lookupShorts;
    private boolean dirty;
    /**
     * For each length, the amount to add to a code to get its position in symbols.
     */
    private int[] valueOffsets;

    public int getTableInfoUnsigned() {
        return tableInfo & 0xFF;
    }

    public byte getTableInfo() {
        return tableInfo;
    }

    public HuffmanTable() {
        // 17 entries, so that bit lengths 1-16 can be used as indexes directly.
        bitCounts = new byte[17];
    }

    public HuffmanTable(byte[] bitCounts, byte[] symbols) {
        // Keeps the given arrays as they are and builds no decoding tables.
        this.bitCounts = bitCounts;
        this.symbols = symbols;
    }

    public HuffmanTable(byte tableClass, byte tableId, byte[] bitCounts, byte[] symbols) {
        // The tables are built at once, so bitCounts needs 17 entries and symbols must hold every
        // counted symbol.
        setTableId(tableId);
        setTableClass(tableClass);
        this.bitCounts = bitCounts;
        this.symbols = symbols;
        buildDecodingTables();
    }

    public byte[] getBitCounts() {
        return bitCounts;
    }

    public void setBitCounts(byte[] bitCounts) {
        this.bitCounts = bitCounts;
    }

    public byte getTableId() {
        return (byte) ((tableInfo & 0xff) & 0x0F);
    }

    public void setTableId(byte tableId) {
        tableInfo = (byte) ((tableInfo & 0xff) & 0xF0 | (tableId & 0xff));
    }

    public int[] getSymbolCodes() {
        return symbolCodes;
    }

    public void setSymbolCodes(int[] symbolCodes) {
        this.symbolCodes = symbolCodes;
    }

    public int[] getSymbolSizes() {
        return symbolSizes;
    }

    public void setSymbolSizes(int[] symbolSizes) {
        this.symbolSizes = symbolSizes;
    }

    public int[] getHuffCodes() {
        return huffCodes;
    }

    public void setHuffCodes(int[] huffCodes) {
        this.huffCodes = huffCodes;
    }

    public byte[] getHuffSizes() {
        return huffSizes;
    }

    public void setHuffSizes(byte[] huffSizes) {
        this.huffSizes = huffSizes;
    }

    public byte[] getSymbols() {
        return symbols;
    }

    public void setSymbols(byte[] symbols) {
        this.symbols = symbols;
    }

    public int getSymbolCount() {
        return symbolCount;
    }

    public void setSymbolCount(int symbolCount) {
        this.symbolCount = symbolCount;
    }

    public int[] getLookupLengths() {
        return lookupLengths;
    }

    public void setLookupLengths(int[] lookupLengths) {
        this.lookupLengths = lookupLengths;
    }

    public int[] getLookupSymbols() {
        return lookupSymbols;
    }

    public void setLookupSymbols(int[] lookupSymbols) {
        this.lookupSymbols = lookupSymbols;
    }

    public int[] getMaxCodes() {
        return maxCodes;
    }

    public void setMaxCodes(int[] maxCodes) {
        this.maxCodes = maxCodes;
    }

    public short[] getLookupShorts() {
        return lookupShorts;
    }

    public void setLookupShorts(short[] lookupShorts) {
        this.lookupShorts = lookupShorts;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public byte getTableClass() {
        return (byte) ((tableInfo & 0xff) >> 4);
    }

    public void setTableClass(byte tableClass) {
        // ORs the class into the high nibble; the id in the low nibble is not touched.
        tableInfo = (byte) ((tableInfo & 0xff) | ((tableClass & 0xff) << 4));
    }

    public int[] getValueOffsets() {
        return valueOffsets;
    }

    public void setValueOffsets(int[] valueOffsets) {
        this.valueOffsets = valueOffsets;
    }

    public HuffmanTable copy() {
        // Copies through the shared cloner; deepCopy below copies by hand instead.
        return (HuffmanTable) ObjectCloner.deepClone(this);
    }

    public Object deepCopy() {
        // Every array is read through its getter, so all of them, including those that only
        // buildDecodingTables sets, must be non-null or a NullPointerException is thrown.
        byte[] bitCounts
                = new byte[getBitCounts().length];
        System.arraycopy(getBitCounts(), 0, bitCounts, 0, bitCounts.length);
        int[] symbolCodes = new int[getSymbolCodes().length];
        System.arraycopy(getSymbolCodes(), 0, symbolCodes, 0, symbolCodes.length);
        int[] symbolSizes = new int[getSymbolSizes().length];
        System.arraycopy(getSymbolSizes(), 0, symbolSizes, 0, symbolSizes.length);
        int[] huffCodes = new int[getHuffCodes().length];
        System.arraycopy(getHuffCodes(), 0, huffCodes, 0, huffCodes.length);
        byte[] huffSizes = new byte[getHuffSizes().length];
        System.arraycopy(getHuffSizes(), 0, huffSizes, 0, huffSizes.length);
        byte[] symbols = new byte[getSymbols().length];
        System.arraycopy(getSymbols(), 0, symbols, 0, symbols.length);
        int[] lookupLengths = new int[getLookupLengths().length];
        System.arraycopy(getLookupLengths(), 0, lookupLengths, 0, lookupLengths.length);
        int[] lookupSymbols = new int[getLookupSymbols().length];
        System.arraycopy(getLookupSymbols(), 0, lookupSymbols, 0, lookupSymbols.length);
        int[] maxCodes = new int[getMaxCodes().length];
        System.arraycopy(getMaxCodes(), 0, maxCodes, 0, maxCodes.length);
        short[] lookupShorts = new short[getLookupShorts().length];
        System.arraycopy(getLookupShorts(), 0, lookupShorts, 0, lookupShorts.length);
        int[] valueOffsets = new int[getValueOffsets().length];
        System.arraycopy(getValueOffsets(), 0, valueOffsets, 0, valueOffsets.length);
        HuffmanTable result = new HuffmanTable();
        result.tableInfo = this.tableInfo;
        result.symbolCount = this.symbolCount;
        result.dirty = this.dirty;
        result.bitCounts = bitCounts;
        result.symbolCodes = symbolCodes;
        result.symbolSizes = symbolSizes;
        result.huffCodes = huffCodes;
        result.huffSizes = huffSizes;
        result.symbols = symbols;
        result.lookupLengths = lookupLengths;
        result.lookupSymbols = lookupSymbols;
        result.maxCodes = maxCodes;
        result.lookupShorts = lookupShorts;
        result.valueOffsets = valueOffsets;
        return result;
    }

    public void buildDecodingTables() {
        // The order matters: the codes need the sizes, and the max codes, symbol maps and lookups
        // all need the codes.
        buildHuffSizes();
        buildHuffCodes();
        buildMaxCodes();
        buildSymbolMaps();
        buildLookupTables();
    }

    public static HuffmanTable[] readHuffmanTables(JpegInputStream stream) {
        ObjectList result = new ObjectList<>();
        int sectionConsumed = 0;
        int sectionLength = 0;
        int[] refsectionLength = new int[]{0};
        // The segment length counts its own two bytes, which is why there are two increments
        // below.
        stream.readUInt16(refsectionLength);
        sectionLength = refsectionLength[0];
        sectionConsumed++;
        sectionConsumed++;
        // Each pass reads one table: an info byte, 16 counts, then as many symbols as the counts
        // add up to.
        while (sectionConsumed < sectionLength) {
            HuffmanTable currentTable = new HuffmanTable();
            int[] refTableInfo = new int[]{0};
            stream.readUInt8(refTableInfo);
            currentTable.tableInfo = (byte) refTableInfo[0];
            sectionConsumed++;
            int count = 0;
            for (int i = 1; i <= 16; i++) {
                int[] refBitCount = new int[]{0};
                stream.readUInt8(refBitCount);
                currentTable.bitCounts[i] = (byte) refBitCount[0];
                // Adding as unsigned makes counts of 128-255 add up correctly.
                count += currentTable.bitCounts[i] & 0xFF;
            }
            sectionConsumed += 16;

            // A fresh table has 256 symbol slots, so a total of more than 256 is rejected before
            // any symbol is read.
            if (count > currentTable.symbols.length) {
                throw new InvalidDataException2("Cannot parse file.", new HeaderReadException("Invalid Huffman table."));
            }

            for (int i = 0; i < count; i++) {
                int[] refSymbol = new int[]{0};
                stream.readUInt8(refSymbol);
                currentTable.symbols[i] = (byte) refSymbol[0];
            }
            sectionConsumed += count;

            // Building can also throw InvalidDataException2 if the counts cannot form a valid
            // code.
            currentTable.buildDecodingTables();
            result.addItem(currentTable);
        }
        return (HuffmanTable[]) result.toArray(new HuffmanTable[0]);
    }

    public static void writeHuffmanTables(JpegOutputStream stream, HuffmanTable[] huffmanTables) {
        // The table bodies are buffered first because the length field written before them needs
        // their total size.
        MemoryStream2 ms = new MemoryStream2();
        try {
            // DHT marker
            stream.writeByte((byte) 0xFF);
            stream.writeByte((byte) 0xC4);

            for (HuffmanTable huffmanTable : huffmanTables) {
                ms.writeByte(huffmanTable.tableInfo);
                int count = 0;
                for (int i = 1; i <= 16; i++) {
                    ms.writeByte(huffmanTable.bitCounts[i]);
                    count += huffmanTable.bitCounts[i] & 0xFF;
                }

                for (int i = 0; i < count; i++) {
                    ms.writeByte(huffmanTable.symbols[i]);
                }
                // Each table that is written is flagged dirty.
                huffmanTable.dirty = true;
            }
            // The length covers the body plus its own two bytes; one table with 12 symbols gives 1
            // + 16 + 12 + 2 = 31.
            stream.writeUInt16((int) (ms.getLength() + 2));
            stream.write(ms.toArray());
        } finally {
            ms.dispose();
        }
    }

    /**
     * Assigns canonical codes. Codes of one length are consecutive, and the code doubles on moving
     * to the next length. With sizes {2,2,3,0}, the length-2 symbols get 0 and 1, the code becomes
     * 2 and then 4, and the length-3 symbol gets 4 (binary 100).
     */
    private void buildHuffCodes() {
        huffCodes = new int[257];
        int code = 0;
        int si = huffSizes[0] & 0xFF;
        int symbolIndex = 0;
        byte[] huffSize = this.huffSizes;
        int[] huffCode = getHuffCodes();
        // Stops at the 0 terminator that buildHuffSizes writes after the last size; with no
        // symbols, nothing is assigned.
        while (huffSize[symbolIndex] != 0) {
            while ((huffSize[symbolIndex] & 0xFF) == si) {
                huffCode[symbolIndex++] = code;
                code++;
            }
            // More than 2^si codes of one length cannot all be distinct si-bit values, so the
            // table is rejected.
            if (code > (1 << si)) {
                throw new InvalidDataException2("Cannot parse file.", new HeaderReadException("Invalid Huffman table."));
            }
            code <<= 1;
            si++;
        }
    }

    /**
     * Every code of length 1-8 fills all 2^(8-l) byte values that begin with it, so code 01 of
     * length 2 fills indices 64-127. Lengths are cleared first, so a byte that begins a longer
     * code reads 0. lookupSymbols entries mean something only where the length is non-zero.
     */
    private void buildLookupTables() {
        Arrays.fill(lookupLengths, 0);
        int p = 0;
        int[] huffCode = this.huffCodes;
        int[] lookupSize = this.lookupLengths;
        int[] lookupValue = this.lookupSymbols;
        byte[] huffValue = this.symbols;
        for (int l = 1; l <= 8; l++) {
            // p steps through the symbols in the same order as huffCodes, since both follow
            // increasing length.
            for (int i = 1; i <= (this.bitCounts[l] & 0xFF); i++, p++) {
                int ctr = (huffCode[p]) << (8 - l);
                for (int j = 1 << (8 - l); j > 0; j--) {
                    lookupSize[ctr] = (short) l;
                    lookupValue[ctr] = huffValue[p] & 0xFF;
                    ctr++;
                }
            }
        }
    }

    /**
     * Expands the counts into one length per symbol. Counts 0, 2 and 1 for lengths 1-3 give {2, 2,
     * 3}, then a 0 terminator, and symbolCount 3; 257 entries fit 256 sizes plus the terminator.
     */
    private void buildHuffSizes() {
        byte[] tempHuffSize = new byte[257];
        int p = 0;
        for (int l = 1; l <= 16; l++) {
            int i = this.bitCounts[l] & 0xFF;
            for (int j = 1; j <= i; j++) {
                tempHuffSize[p++] = (byte) l;
            }
        }
        tempHuffSize[p] = 0;
        this.symbolCount = p;
        this.huffSizes = tempHuffSize;
    }

    /**
     * For each length that has codes, j is the index of its first symbol, so code +
     * valueOffsets[l] gives the symbol index. With codes 0 and 1 at length 2 and code 4 at length
     * 3, the offsets are 0 and 2 - 4 = -2 and the max codes are 1 and 4, so code 4 maps to index
     * 2.
     */
    private void buildMaxCodes() {
        // Allocated here but left all zero by this build.
        this.lookupShorts = new short[18];
        int[] hc = new int[18];
        int[] vo = new int[18];
        int[] hufCode = this.huffCodes;
        byte[] hufBits = this.bitCounts;
        int j = 0;
        for (int i = 1; i <= 16; i++) {
            if (hufBits[i] == 0) {
                hc[i] = -1;
            } else {
                vo[i] = j - hufCode[j];
                j += hufBits[i] & 0xFF;
                hc[i] = hufCode[j - 1];
            }
        }
        // Sentinel past the last length, larger than any code.
        hc[17] = Integer.MAX_VALUE;
        this.maxCodes = hc;
        this.valueOffsets = vo;
    }

    /**
     * Inverse map by symbol value; if a value appears twice, the later position wins.
     */
    private void buildSymbolMaps() {
        this.symbolCodes = new int[257];
        this.symbolSizes = new int[257];
        for (int i = 0; i < symbolCount; i++) {
            int symbol = this.symbols[i] & 0xFF;
            symbolCodes[symbol] = this.huffCodes[i];
            symbolSizes[symbol] = this.huffSizes[i] & 0xFF;
        }
    }
}
