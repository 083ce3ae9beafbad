package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/**
 * Stream and collection helpers of the legacy API.
 */
final class LegacyHelpers {
    private LegacyHelpers() {
    }

    /** Copies the whole source stream, from its start, to the target at its position. */
    static void copyStream(com.belvovio.metadata.internal.c.a.ms.e.g.p source, com.belvovio.metadata.internal.c.a.ms.e.g.p target) {
        source.seek(0, 0);
        byte[] buffer = new byte[81920];
        int count;
        while ((count = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, count);
        }
    }

    /** Tells whether the number is even. */
    static boolean isEven(int value) {
        return value % 2 == 0;
    }

    /** The bytes of the first array followed by those of the second. */
    static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The keys of a dictionary, in its order. */
    static String[] keysOf(b<String, ?> dictionary) {
        return BoxedArrays.toArray(dictionary.cFN(), new String[0]);
    }
}
