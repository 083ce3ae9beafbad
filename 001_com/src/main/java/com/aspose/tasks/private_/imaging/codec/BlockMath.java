/*
 * Works out how many fixed-size blocks cover a given length, rounding up and never returning less
 * than one.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.system.Registry;

public class BlockMath {
    private static final Object lock = new Object();
    private static final Dictionary2<Object, String> nameMap = new Dictionary2<>();
    private static Registry helper = new Registry();

    public static long pageCount(long imgSize, int blockSize) {
        long result = 1L;
        if (blockSize > 0 && imgSize > blockSize) {
            // Ceiling division. For example, 10 in blocks of 4 leaves remainder 2, so 10 / 4 + 1 =
            // 3. A block size of zero or less, or a length no bigger than one block, keeps the
            // result at 1.
            result = imgSize % blockSize != 0L ? imgSize / blockSize + 1L : imgSize / blockSize;
        }

        return result;
    }
}
