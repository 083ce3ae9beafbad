package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;

class CffEncodingWriter implements Writable {
    EncodingTable encoding;
    ByteWriter writer;

    public CffEncodingWriter(EncodingTable encoding, ByteWriter writer) {
        this.encoding = encoding;
        this.writer = writer;
    }

    // writes a format 0 encoding: format byte, code count, then one code per glyph
    @Override
    public void write() {
        int maxEncoding = 0;
        this.writer.write((byte)0);
        GenericDictionary<Integer, Integer> codeMap = new GenericDictionary<Integer, Integer>();
        // Slot 0 and zero entries are skipped, because 0 marks an unused slot. Keys are the stored
        // values and values are the slot indices.
        for (int i = 1; i < this.encoding.codes.length; ++i) {
            if (this.encoding.codes[i] == 0) continue;
            codeMap.addItem(this.encoding.codes[i] & 0xFFFF, i & 0xFFFF);
        }
        maxEncoding = this.findMaxCode(codeMap);
        // The count byte is the largest stored value, and the cast keeps only its low 8 bits.
        // Example: codes[65]=3 and codes[66]=5 give a count of 5, then 5 bytes with 65 at
        // position 3, 66 at position 5 and 0 elsewhere.
        this.writer.write((byte)maxEncoding);
        for (int i2 = 1; i2 < maxEncoding + 1; ++i2) {
            if (codeMap.containsKey(i2)) {
                this.writer.write((byte)codeMap.get_Item(i2).intValue());
                continue;
            }
            this.writer.write((byte)0);
        }
    }

    /**
     * Returns 0 for an empty map, which writes a count of 0 and no further bytes.
     */
    private int findMaxCode(GenericDictionary<Integer, Integer> codeMap) {
        int max = 0;
        for (int i : codeMap.getKeys()) {
            if (max >= i) continue;
            max = i;
        }
        return max;
    }
}
