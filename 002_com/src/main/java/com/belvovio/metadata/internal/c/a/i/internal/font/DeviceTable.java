/*
 * Reads a device table: a start size, an end size and a delta format, followed by deltas packed
 * into 16-bit words. The end size below the start size, or a format outside 1 to 3, raises
 * FontFormatException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.ObjectList;

/// <summary>
///     Device table
/// </summary>
///
class DeviceTable extends OffsetTable {
    private int startSize;
    private int endSize;
    private int deltaFormat;
    private ObjectList<Byte> deltas = new ObjectList<Byte>();

    DeviceTable(long offset) {
        super(offset);
    }

    @Override
    void load(BinaryReader reader) {
        reader.seek(ObjectConverter.objectToLong(offset, 10));
        startSize = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        endSize = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        if (endSize < startSize) {
            throw new FontFormatException(StringHelper.format("incorrect size values for device table StartSize = {0} EndSize={1}", new Object[]{
                    ObjectConverter.boxInt(startSize), ObjectConverter.boxInt(endSize)}));
        }
        // Read into a local and stored in the field only after it passes validation.
        int deltaFormat = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        if (deltaFormat < 1 || deltaFormat > 3) {
            throw new FontFormatException(StringHelper.format("incorrect DeltaFormat = {0} for device table", new Object[]{
                    ObjectConverter.boxInt(deltaFormat)}));
        }

        this.deltaFormat = deltaFormat;
        // Bits per delta are 2 to the power of the format (2, 4 or 8), so one word holds 16/bits
        // deltas.
        int bits = ObjectConverter.objectToInt(MathHelper.pow(2.0, deltaFormat), 14);
        int valueCount = endSize - startSize + 1;
        int n = 16 / bits;
        while (deltas.size() < valueCount) {
            int deltaValue = reader.readUInt16();
            // A full word is unpacked while more values remain than fit in it; the last word
            // yields only what is still needed. Sizes 10 to 14 give 5 values; at format 2 the
            // first word yields 4 and the second yields 1.
            if (valueCount > deltas.size() + n) {
                for (int i = 0; i < n; i++) {
                    deltas.addItem(DeltaValue.extract(deltaValue, i * bits, bits));
                }
            } else {
                int n1 = valueCount - deltas.size();
                for (int i = 0; i < n1; i++) {
                    deltas.addItem(DeltaValue.extract(deltaValue, i * bits, bits));
                }
            }
        }
    }
}
