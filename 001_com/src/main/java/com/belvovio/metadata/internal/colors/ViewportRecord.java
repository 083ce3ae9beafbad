/*
 * Builds the 14-byte body of a type-4156 record from a ScaleSpec.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.base.util.ByteConverter;

class ViewportRecord extends Record {
    ViewportRecord(ScaleSpec spec) {
        setRecordType(4156);
        setLength(14);
        this.data = new byte[getLength()];
        // Spec types 0, 1 and 2 become 1, 2 and 3 in byte 0; any other type leaves it at 0.
        switch (spec.getType()) {
            case 0:
                this.data[0] = 1;
                break;
            case 1:
                this.data[0] = 2;
                break;
            case 2:
                this.data[0] = 3;
                break;
        }
        // Bytes 2-3 hold the format, 4-5 the flags and 6-13 the scale.
        System.arraycopy(ByteConverter.getBytes(spec.format), 0, this.data, 2, 2);
        System.arraycopy(ByteConverter.getBytes(spec.getFlags()), 0, this.data, 4, 2);
        System.arraycopy(ByteConverter.getBytes(spec.getScale()), 0, this.data, 6, 8);
    }
}
