/*
 * Wraps stream hashing in one static call and offers a helper that fills part of a char array with
 * one value.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.common.digest.system.base.io.ImageSource;

public class DigestHelper {
    /// <summary>
    /// Calculates digest from stream.
    /// </summary>
    /// <returns>Returns digest for image source.</returns>
    public static StreamHasher hashStream(ImageSource streamHandler) throws Exception {
        StreamHasher hasher = new StreamHasher();
        // The hasher runs compute once with false as its second argument and is itself returned,
        // so callers read the result from it.
        hasher.compute(
            streamHandler,
            false
        );
        return hasher;
    }

    /**
     * Writes defaultValue into buf from start inclusive to start1 exclusive; if start1 is not
     * above start, nothing changes.
     */
    static void fillChars(char[] buf, int start, int start1, char defaultValue) {
        for (int i = start; i < start1; i++) {
            buf[i] = defaultValue;
        }
    }
}
