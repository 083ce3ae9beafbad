/*
 * Serializes one ValuePoint into a 21-byte record of type 171: a four-byte value-type code, a byte
 * marking whether a second value exists, then one or two doubles.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.vendor.office.spreadsheet.port.runtime.ByteConverter;

class PointRecordWriter extends RecordBase2 {
    PointRecordWriter() {
        recordType = 171;
    }

    void writeRecord(ValuePoint point) {

        // The second double's slot at 13–20 stays zero when there is no second value. Both
        // getValue and getSecondValue must hold a Double, or the casts fail.
        data = new byte[21];

        byte[] typeBytes = ByteConverter.getBytes(IntConverter.toValueTypeCode(point.getValueType()));
        System.arraycopy(typeBytes, 0, data, 0, 4);

        if (point.getSecondValue() != null)
            data[4] = (byte) 1;

        byte[] valueBytes = ByteConverter.getBytes(((Double) point.getValue()).doubleValue());
        System.arraycopy(valueBytes, 0, data, 5, 8);

        // write optional value
        if (point.getSecondValue() != null) {
            valueBytes = ByteConverter.getBytes(((Double) point.getSecondValue()).doubleValue());
            System.arraycopy(valueBytes, 0, data, 5 + 8, 8);
        }
    }
}
