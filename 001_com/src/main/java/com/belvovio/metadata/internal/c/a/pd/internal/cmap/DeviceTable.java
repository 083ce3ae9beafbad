/*
 * Reads a device table at its record offset: a start size, an end size and packed deltas, one for
 * each size in that inclusive range. read unpacks the deltas into a byte list, and getDelta
 * indexes that list by size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

class DeviceTable extends OffsetRecord {
    private int startSize;
    private int endSize;
    private GenericList<Byte> deltas = new GenericList<Byte>();
    private int deltaFormat;

    DeviceTable(long offset) {
        super(offset);
    }

    public int getStartSize() {
        return this.startSize;
    }

    public int getEndSize() {
        return this.endSize;
    }

    public byte getDelta(int index) {
        // Sizes outside startSize..endSize give zero. Inside the range, index - startSize selects
        // the delta; for example, startSize 9 and index 11 read deltas[2].
        if (index < startSize || index > endSize) {
            return 0;
        }

        if (deltas.size() == 0) {
            return 0;
        }

        return deltas.get_Item(index - this.getStartSize());
    }

    @Override
    void read(BigEndianReader reader) {
        reader.seek(ValueConverter.toLong(Long.valueOf(start), 10));
        startSize = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        endSize = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        // A reversed size range is rejected before any delta is read.
        if (endSize < startSize) {
            throw new TableCountException(StringHelper.format("incorrect size values for device table StartSize = {0} EndSize={1}",
                    new Object[]{ValueConverter.toObject(Integer.valueOf(startSize)), ValueConverter.toObject(Integer.valueOf(endSize))}));
        }

        int deltaFormat = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        // Only formats 1 to 3 are accepted; any other value throws.
        if (deltaFormat < 1 || deltaFormat > 3) {
            throw new TableCountException(StringHelper.format("incorrect DeltaFormat = {0} for device table",
                    new Object[]{ValueConverter.toObject(Integer.valueOf(deltaFormat))}));
        }

        this.deltaFormat = deltaFormat;
        // Bits per delta are 2 to the power of the format, so 2, 4 or 8, and one 16-bit word
        // therefore holds 8, 4 or 2 deltas.
        int bitCount = ValueConverter.toIntClamped(MathHelper.pow(2.0, deltaFormat), 14);
        int targetCount = endSize - startSize + 1;
        int bitsInShort = 16 / bitCount;
        while (deltas.size() < targetCount) {
            int currentShort = reader.readUInt16();
            // Whole words are unpacked while more than a word's worth of deltas remain, and the
            // last word contributes only the remaining count. For example, 5 sizes at format 2
            // take all 4 deltas from the first word, then 1 from the next.
            if (targetCount > deltas.size() + bitsInShort) {
                for (int n = 0; n < bitsInShort; n++) {
                    // Delta n begins n * bitCount bits into the word, as passed to
                    // DeltaBits.extract.
                    this.deltas.addItem(DeltaBits.extract(currentShort, n * bitCount, bitCount));
                }
            } else {
                int remains = targetCount - deltas.size();
                for (int n = 0; n < remains; n++) {
                    this.deltas.addItem(DeltaBits.extract(currentShort, n * bitCount, bitCount));
                }
            }
        }
    }
}
