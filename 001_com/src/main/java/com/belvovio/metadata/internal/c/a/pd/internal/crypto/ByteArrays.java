/*
 * Helpers that strip leading zero bytes, left-pad bytes with zeros to a fixed length, and pass
 * data to a CipherPair.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class ByteArrays {
    public static byte[] stripLeadingZeros(byte[] source) {
        int i = 0;
        // The loop stops one past the first non-zero byte or at the end of the array. For {0,0,5},
        // i ends at 3 and the decrement makes it 2; for {0,0} the last zero is kept. source must
        // be non-empty.
        while ((int) (source[i++] & 0xFF) == 0 && i < source.length) {
            /* searching for continuous zeros */
        }
        i--;
        if (i > 0) {
            byte[] stripped = new byte[source.length - i];
            ArrayHelper.copy(ManagedArray.wrap(source), i, ManagedArray.wrap(stripped), 0, stripped.length);
            return stripped;
        }
        return source;
    }

    /**
     * Right-aligns source in a new zero-filled array, so {1,2} with length 4 gives {0,0,1,2};
     * length must be at least source.length.
     */
    public static byte[] padToLength(byte[] source, int length) {
        byte[] result = new byte[length];
        ArrayHelper.copy(ManagedArray.wrap(source), 0, ManagedArray.wrap(result), result.length - source.length, source.length);
        return result;
    }

    public static byte[] applyCipher(CipherPair pair, byte[] data) {
        return pair.transform(data);
    }
}
