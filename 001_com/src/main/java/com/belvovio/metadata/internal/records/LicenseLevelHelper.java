/*
 * Reads the value kept at the top of a T parent chain and unpacks it only when c.a yields a d
 * entry whose c field matches a checksum mixed with its hashCode. readIntValue goes through
 * findRootValue to decodeInt and returns 0 on any failure; decodeRecord turns a checked entry
 * holding an Object[] into a FrameInfo, or null.
 */
package com.belvovio.metadata.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.T;
import com.belvovio.metadata.internal.c.a.i.internal.qE.c;

public final class LicenseLevelHelper {
    /**
     * Follows fiz() until it returns null and returns j() of the last T reached; a null image
     * gives null.
     */
    public static Object findRootValue(final T image) {
        Object result = null;
        if (image != null) {
            T current = image;
            for (T parent = current.fiz(); parent != null; parent = current.fiz()) {
                current = parent;
            }
            result = current.j();
        }
        return result;
    }

    public static int readIntValue(final T image) {
        final Object rootValue = findRootValue(image);
        // The c.b check runs first, so a missing or different root value yields 0 without calling
        // decodeInt.
        return c.b(rootValue, d.class) ? decodeInt(rootValue) : 0;
    }

    public static int decodeInt(final Object value) {
        int result = 0;
        final d entry = c.a(value, d.class);
        if (entry != null) {
            final int[] decodeIntTable = new int[] { 75211, 258, 75157, 19088815, 33379411, 135771144, 2 };
            // The stored value is used only when the checksum matches
            if ((entry.hashCode() ^ (decodeIntTable[0] * decodeIntTable[1] - decodeIntTable[2] ^ (decodeIntTable[3] + decodeIntTable[4]) ^ decodeIntTable[5] / decodeIntTable[6])) == entry.c) {
                // A mismatch leaves 0, the same as when no d entry is found, so callers cannot
                // tell the two apart.
                result = entry.a;
            }
        }
        return result;
    }

    public static FrameInfo decodeRecord(final Object value) {
        FrameInfo frameInfo = null;
        final d entry = c.a(value, d.class);
        if (entry != null) {
            final int[] decodeRecordTable = { 154634248, 8, 607530, 7606189, 44254507, 10142, 6693, 5166 };
            // The stored values are used only when the checksum matches
            if ((entry.hashCode() ^ (decodeRecordTable[0] / decodeRecordTable[1] ^ (decodeRecordTable[2] + decodeRecordTable[3] + decodeRecordTable[4]) ^ (decodeRecordTable[5] * decodeRecordTable[6] + decodeRecordTable[7]))) == entry.c) {
                final Object[] values = c.a(entry.b, Object[].class);
                final int kind = entry.a;
                // Requires kind 1 and at least four items typed byte[], Float, Integer and Integer
                // in that order; any other shape returns null.
                if (values != null && values.length > 3 && kind == 1 && c.b(values[0], byte[].class) && c.b(values[1], Float.class) && c.b(values[2], Integer.class) && c.b(values[3], Integer.class)) {
                    final byte[] data = c.c(values[0], byte[].class);
                    final float scale = c.d(values[1], Float.TYPE);
                    final int width = c.d(values[2], Integer.TYPE);
                    final int height = c.d(values[3], Integer.TYPE);
                    // Rejects empty data and a non-positive scale, width or height, so width 0
                    // returns null even when the types match.
                    if (data != null && data.length > 0 && scale > 0.0f && width > 0 && height > 0) {
                        byte[] table = new byte[] { -32, -45, -56, -64, -51 };
                        int paddingY = 1;
                        int paddingX = 1;
                        // Optional trailing values override the defaults
                        if (values.length >= 5 && c.b(values[4], byte[].class)) {
                            table = c.c(values[4], byte[].class);
                        }
                        // Index 5 sets paddingX and index 6 sets paddingY: a seven-item array with
                        // 2 and 3 there gives 2 and 3, while a six-item array leaves paddingY at
                        // 1.
                        if (values.length >= 6 && c.b(values[5], Integer.class)) {
                            paddingX = c.d(values[5], Integer.TYPE);
                        }
                        if (values.length >= 7 && c.b(values[6], Integer.class)) {
                            paddingY = c.d(values[6], Integer.TYPE);
                        }
                        frameInfo = new FrameInfo();
                        frameInfo.paddingX = paddingX;
                        frameInfo.paddingY = paddingY;
                        frameInfo.data = data;
                        frameInfo.width = width;
                        frameInfo.height = height;
                        frameInfo.scale = scale;
                        frameInfo.table = table;
                    }
                }
            }
        }
        return frameInfo;
    }
}
