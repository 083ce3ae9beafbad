/*
 * Serializes a NumberCell into the 17-byte payload of record type 170. The payload is a flag byte,
 * the value as 8 bytes at offset 1, and, when present, a second value at offset 9.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.system.ByteConverter;

/**
 * Data record
 */
class NumberRecord extends RecordBase2 {
    
    NumberRecord() {
        type = 170;
    }

    void fill(NumberCell cell) {
        data = new byte[17];

        byte flag = 0;
        if (cell.isEnabled())
            flag |= 0x01;
        if (cell.isRelative())
            flag |= 0x02;
        if (cell.getSecondValue() != null)
            flag |= 4;

        data[0] = flag;

        double val = cell.getValue();        
        System.arraycopy(ByteConverter.doubleToBytes(val), 0, data, 1, 8);

        // With no second value, bytes 9 to 16 stay zero and flag bit 4 stays clear.
        if (cell.getSecondValue() != null) {
            System.arraycopy(ByteConverter.doubleToBytes((Double) cell.getSecondValue()), 0, data, 9, 8);
        }
    }
}
