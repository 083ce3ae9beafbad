/*
 * Reads counted runs of 16-bit or float values from an EmfPlusReader, and turns a run of 16-bit
 * units into a String.
 */
package com.belvovio.metadata.internal.c.a.i.internal.readers;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.binary.EmfPlusReader;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.text.EncodingType;

import java.util.Arrays;

public class ArrayCodec {

    /**
     * Caps the first allocation so a large declared length does not reserve memory before the
     * values are actually read.
     */
    private static final int INITIAL_CAPACITY = 1024;

    private static int nextCapacity(int current, int length) {
        // Doubles the capacity but never past length; the long math keeps 2 * current from
        // overflowing. For example, length 5000 grows 1024, 2048, 4096, 5000.
        return (int) Math.min((long) length, 2L * current);
    }

    public static short[] readShorts(int length, EmfPlusReader reader) {
    	short[] result = new short[Math.min(length, INITIAL_CAPACITY)];
		for(int i = 0; i < length; i++) {
			if (i == result.length) {
				result = Arrays.copyOf(result, nextCapacity(result.length, length));
			}
			result[i] = reader.readInt16();
		}
        return result;
    }

    public static float[] readFloats(int length, EmfPlusReader reader) {
    	float[] result = new float[Math.min(length, INITIAL_CAPACITY)];
		for(int i = 0; i < length; i++) {
			if (i == result.length) {
				result = Arrays.copyOf(result, nextCapacity(result.length, length));
			}
			result[i] = reader.readSingle();
		}
        return result;
    }

    public static String readString(int length, EmfPlusReader reader) {
        return shortsToString(readShorts(length, reader));
    }

    public static String shortsToString(short[] chars) {
        // Splits each unit low byte first, so 65 becomes bytes 65, 0, before decoding with the
        // shared encoding.
        byte[] bytes = new byte[chars.length << 1];
        for (int i = 0; i < chars.length; i++) {
            bytes[i << 1] = (byte)chars[i];
            bytes[(i << 1) + 1] = (byte)(chars[i] >> 8);
        }
        return EncodingType.getEncoding().getString(bytes);
    }
}
