/*
 * Holds one Huffman table as it is stored in a JPEG file: counts of codes for each bit length from
 * 1 to 16, plus the symbol values in code order. From these it derives the arrays used to decode
 * and encode. buildTables must run after bitCounts and values are set, because the derived arrays
 * are built in sequence: sizes, then canonical codes, then limits for each length, then the
 * symbol-to-code arrays and the 8-bit lookup. readTables parses every table of one segment, and
 * writeTables serializes tables into one segment and marks each one as written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class HuffmanTable {
    /**
     * High nibble is the precision or class, low nibble the table id.
     */
    public byte tableInfo;
    /**
     * Indexed 1 to 16 by code length; slot 0 is not used.
     */
    private byte[] bitCounts;
    private int[] encodeCodes;
    private int[] encodeSizes;
    private int[] codes;
    private byte[] huffSizes;
    private byte[] values;
    private byte numCodes;
    /**
     * Indexed by the next 8 input bits: the length of the code of at most 8 bits that starts them,
     * or 0 when no such code exists; lookupValues holds that code's symbol.
     */
    private int[] lookupBits;
    private int[] lookupValues;
    /**
     * For each code length, the largest code of that length, or -1 when there is none; slot 17
     * holds Integer.MAX_VALUE as a sentinel.
     */
    private int[] maxCodes;
    private short[] shortCodes;
    private boolean written;
    /**
     * For each length, added to a code to give that code's index in values.
     */
    private int[] valOffsets;

    public byte[] getBitCounts() {
        return this.bitCounts;
    }

    public void setBitCounts(final byte[] value) {
        this.bitCounts = value;
    }

    public byte getTableId() {
        return (byte) (this.tableInfo & 0xFF & 0xF);
    }

    public void setTableId(final byte value) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF & 0xF0) | (value & 0xFF));
    }

    public int[] getEncodeCodes() {
        return this.encodeCodes;
    }

    public void setEncodeCodes(final int[] value) {
        this.encodeCodes = value;
    }

    public int[] getEncodeSizes() {
        return this.encodeSizes;
    }

    public void setEncodeSizes(final int[] value) {
        this.encodeSizes = value;
    }

    public int[] getCodes() {
        return this.codes;
    }

    public void setCodes(final int[] value) {
        this.codes = value;
    }

    public byte[] getHuffSizes() {
        return this.huffSizes;
    }

    public void setHuffSizes(final byte[] value) {
        this.huffSizes = value;
    }

    public byte[] getValues() {
        return this.values;
    }

    public void setValues(final byte[] value) {
        this.values = value;
    }

    public byte getNumCodes() {
        return this.numCodes;
    }

    public void setNumCodes(final byte value) {
        this.numCodes = value;
    }

    public int[] getLookupBits() {
        return this.lookupBits;
    }

    public void setLookupBits(final int[] value) {
        this.lookupBits = value;
    }

    public int[] getLookupValues() {
        return this.lookupValues;
    }

    public void setLookupValues(final int[] value) {
        this.lookupValues = value;
    }

    public int[] getMaxCodes() {
        return this.maxCodes;
    }

    public void setMaxCodes(final int[] value) {
        this.maxCodes = value;
    }

    public short[] getShortCodes() {
        return this.shortCodes;
    }

    public void setShortCodes(final short[] value) {
        this.shortCodes = value;
    }

    public boolean isWritten() {
        return this.written;
    }

    public void setWritten(final boolean value) {
        this.written = value;
    }

    public byte getPrecision() {
        return (byte) ((this.tableInfo & 0xFF) >> 4);
    }

    public void setPrecision(final byte value) {
        this.tableInfo = (byte) ((this.tableInfo & 0xFF) | (value & 0xFF) << 4);
    }

    public int[] getValOffsets() {
        return this.valOffsets;
    }

    public void setValOffsets(final int[] value) {
        this.valOffsets = value;
    }

    /**
     * Sizes bitCounts for indices 0 to 16; the derived arrays stay unbuilt until buildTables runs.
     */
    public HuffmanTable() {
        this.encodeCodes = new int[256];
        this.encodeSizes = new int[256];
        this.values = new byte[256];
        this.lookupBits = new int[256];
        this.lookupValues = new int[256];
        this.bitCounts = new byte[17];
    }

    public HuffmanTable(final byte[] bitcnt, final byte[] values) {
        this.encodeCodes = new int[256];
        this.encodeSizes = new int[256];
        this.values = new byte[256];
        this.lookupBits = new int[256];
        this.lookupValues = new int[256];
        this.bitCounts = bitcnt;
        this.values = values;
    }

    /**
     * Only this constructor builds the derived tables right away.
     */
    public HuffmanTable(final byte tcth, final byte tid, final byte[] bitcnt, final byte[] values) {
        this.encodeCodes = new int[256];
        this.encodeSizes = new int[256];
        this.values = new byte[256];
        this.lookupBits = new int[256];
        this.lookupValues = new int[256];
        this.setTableId(tid);
        this.setPrecision(tcth);
        this.bitCounts = bitcnt;
        this.values = values;
        this.buildTables();
    }

    public void buildTables() {
        this.generateSizes();
        this.generateCodes();
        this.computeMaxCodes();
        this.buildEncodeTables();
        this.buildLookup();
    }

    /**
     * Expects the reader just past the marker. The segment length, minus its own two bytes, is
     * used up table by table: one info byte, 16 counts, then as many values as the counts add up
     * to. Example: counts that sum to 12 use 1 + 16 + 12 = 29 bytes. The loop stops once the
     * remaining length is 0 or below.
     */
    public static HuffmanTable[] readTables(final JpegScanReader reader) {
        final ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        final int[] j = {0};
        reader.readWord(j);
        int length = j[0];
        length -= 2;
        while (length > 0) {
            final HuffmanTable table = new HuffmanTable();
            final int[] temp = {0};
            reader.readByte(temp);
            table.tableInfo = (byte) temp[0];
            --length;
            int count = 0;
            for (int i = 1; i <= 16; ++i) {
                final int[] b = {0};
                reader.readByte(b);
                table.bitCounts[i] = (byte) b[0];
                count += (table.bitCounts[i] & 0xFF);
            }
            length -= 16;
            for (int i = 0; i < count; ++i) {
                final int[] b = {0};
                reader.readByte(b);
                table.values[i] = (byte) b[0];
            }
            length -= count;
            table.buildTables();
            tables.addItem(table);
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Table bodies go into a buffer first, because the length word that comes before them must
     * count them plus its own two bytes.
     */
    public static void writeTables(final BigEndianWriter dst, final HuffmanTable[] tables) {
        final MemoryStream2 buffer = new MemoryStream2();
        dst.writeByte((byte) 255);
        dst.writeByte((byte) 196);
        for (final HuffmanTable table : tables) {
            buffer.writeByte(table.tableInfo);
            int count = 0;
            for (int i = 1; i <= 16; ++i) {
                buffer.writeByte(table.bitCounts[i]);
                count += (table.bitCounts[i] & 0xFF);
            }
            for (int i = 0; i < count; ++i) {
                buffer.writeByte(table.values[i]);
            }
            table.written = true;
        }
        dst.writeShort((int) (buffer.getLength() + 2L & 0xFFFFL));
        dst.write(buffer.getBuffer(), 0, (int) buffer.getLength());
    }

    /**
     * Assigns canonical codes: codes of one length are consecutive, and each step up in length
     * doubles the next code. Example: sizes 2, 2, 3 give codes 0 and 1, then 2 << 1 = 4. The loop
     * relies on the 0 that generateSizes writes after the last size to stop.
     */
    private void generateCodes() {
        int k = 0;
        this.codes = new int[257];
        int code = 0;
        int si = this.huffSizes[0] & 0xFF;
        while ((this.huffSizes[k] & 0xFF) != 0x0) {
            while ((this.huffSizes[k] & 0xFF) == si) {
                this.codes[k++] = code;
                ++code;
            }
            code <<= 1;
            ++si;
        }
    }

    /**
     * For every code of 1 to 8 bits, fills all 2^(8-l) byte patterns that begin with it. Example:
     * the 3-bit code 0b101 fills entries 160 to 191. Entries left at 0 in lookupBits mean the code
     * there is longer than 8 bits.
     */
    private void buildLookup() {
        ArrayHelper.clearRange(this.getLookupBits(), 0, this.getLookupBits().length);
        int code = 0;
        int k = 0;
        for (int l = 1; l <= 8; ++l) {
            for (int j = 1; j <= (this.bitCounts[l] & 0xFF); ++j, ++k) {
                code = this.codes[k];
                code <<= 8 - l;
                for (int i = 1 << 8 - l; i > 0; --i, ++code) {
                    this.lookupBits[code] = (short) l;
                    this.lookupValues[code] = (this.values[k] & 0xFF);
                }
            }
        }
    }

    /**
     * Lists each code's bit length in code order, so huffSizes[k] is the length for values[k]. A 0
     * ends the list, and numCodes records the total; it is a byte and is read through & 0xFF.
     */
    private void generateSizes() {
        byte k = 0;
        this.huffSizes = new byte[257];
        byte l = 1;
        while ((l & 0xFF) <= 16) {
            for (int j = 1; j <= (this.bitCounts[l & 0xFF] & 0xFF); ++j, ++k) {
                this.huffSizes[k & 0xFF] = l;
            }
            ++l;
        }
        this.huffSizes[k & 0xFF] = 0;
        this.numCodes = k;
    }

    /**
     * Walks the lengths with p as the index of the first code of the current length. Example:
     * codes 0, 1, 4 with lengths 2, 2, 3 give valOffsets[3] = 2 - 4 = -2, so code 4 maps to index
     * 2, and maxCodes[3] = 4.
     */
    private void computeMaxCodes() {
        this.shortCodes = new short[18];
        this.maxCodes = new int[18];
        this.valOffsets = new int[18];
        int p = 0;
        for (int l = 1; l <= 16; ++l) {
            if ((this.bitCounts[l] & 0xFF) != 0x0) {
                this.valOffsets[l] = p - this.codes[p];
                p += (this.bitCounts[l] & 0xFF);
                this.maxCodes[l] = this.codes[p - 1];
            } else {
                this.maxCodes[l] = -1;
            }
        }
        this.maxCodes[17] = Integer.MAX_VALUE;
    }

    /**
     * Inverts the value list, so encodeCodes and encodeSizes give the code and bit count to emit
     * for each symbol. A symbol that is not in the table keeps size 0.
     */
    private void buildEncodeTables() {
        int v = 0;
        this.encodeCodes = new int[257];
        this.encodeSizes = new int[257];
        for (int l = 0; l < (this.numCodes & 0xFF); ++l) {
            v = (this.values[l] & 0xFF);
            this.encodeCodes[v] = this.codes[l];
            this.encodeSizes[v] = (this.huffSizes[l] & 0xFF);
        }
    }
}
