/*
 * Static helpers: a little-endian 32-bit read from an int array, and two functions that return
 * their boolean argument unchanged.
 */
package com.belvovio.metadata.internal.brotli.state;

class ByteOrderUtils extends OptionBag {
    @SuppressWarnings("unused")
    public static void initialize(ByteOrderUtils instance) {
    }

    public static int readInt32LE(int[] buffer, int bufferOffset) {
        // The lowest index is the least significant byte, so 1,2,3,4 gives 0x04030201; entries are
        // not masked to 8 bits.
        return (buffer[bufferOffset + 3] << 24) |
                (buffer[bufferOffset + 2] << 16) |
                (buffer[bufferOffset + 1] << 8) |
                buffer[bufferOffset];
    }

    public static boolean asBoolean(boolean b) {
        return b;
    }

    public static boolean asBooleanFlag(boolean b) {
        return b;
    }

    public ByteOrderUtils(DecoderParams options) {
    }

    public ByteOrderUtils() {
        initialize(this);
    }
}
