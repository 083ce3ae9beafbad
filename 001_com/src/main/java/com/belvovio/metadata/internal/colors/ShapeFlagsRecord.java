/*
 * Builds a fixed six-byte record of type 4119 that holds a negated part count, a sub-part count
 * and a flag byte. The constructor must run first, because it allocates the data array that
 * applyShapeFlags then writes into.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.util.ByteConverter;

class ShapeFlagsRecord extends Record {
    ShapeFlagsRecord(int totalParts, int subParts) {
        setRecordType(4119);
        setLength(6);
        // Bytes 0 to 3 hold the two counts and byte 4 the flags, while byte 5 stays zero. The
        // (short) casts keep only the low 16 bits, so a totalParts of 3 is stored as -3.
        data = new byte[6];

        // First value negated, then the second value, each as a 16-bit integer
        System.arraycopy(ByteConverter.getBytes((short) -totalParts), 0, data, 0, 2);
        System.arraycopy(ByteConverter.getBytes((short) subParts), 0, data, 2, 2);
        // Flag will be set separately
    }

    /**
     * Each listed case group writes one value into byte 4, and any other shape type leaves byte 4
     * unchanged, which is zero after construction. isChart then ORs in 8, so type 7 with a chart
     * gives 3 | 8 = 11.
     */
    void applyShapeFlags(int shapeType, boolean isChart) {
        switch (shapeType) {
            case 6:
            case 9: {
                data[4] = 1;
                break;
            }
            case 24:
            case 31:
            case 53: {
                data[4] = 1;
                break;
            }
            case 7:
            case 10: {
                data[4] = 3;
                break;
            }
            case 25:
            case 32:
            case 54: {
                data[4] = 3;
                break;
            }
            case 8:
            case 11: {
                data[4] = 7;
                break;
            }
            case 26:
            case 33:
            case 55: {
                data[4] = 7;
                break;
            }
            case 15:
            case 19: {
                data[4] = 2;
                break;
            }
            case 22:
            case 29:
            case 51: {
                data[4] = 2;
                break;
            }
            case 16:
            case 20: {
                data[4] = 6;
                break;
            }
            case 23:
            case 30:
            case 52: {
                data[4] = 6;
                break;
            }
        }
        if (isChart) {
            data[4] = (byte) (data[4] | 8);
        }
    }
}
