/*
 * Static helpers over plain byte arrays: allocation, copies through System.arraycopy, identity
 * conversions and a pluggable transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes;

public final class ByteArrays {

    public static byte[] allocate(int length) {
        return new byte[length];
    }

    public static void copyFromOffset(byte[] source, byte[] target, int sourceTargetOffset, int sourceOffset) {
        // Copies sourceOffset bytes, starting at source index sourceTargetOffset, into the start
        // of target.
        System.arraycopy(source, sourceTargetOffset, target, 0, sourceOffset);
    }

    public static void copyToOffset(byte[] source, byte[] target, int sourceTargetOffset, int sourceOffset) {
        // Copies the first sourceOffset bytes of source into target, starting at
        // sourceTargetOffset.
        System.arraycopy(source, 0, target, sourceTargetOffset, sourceOffset);
    }

    public static byte[] asArray(byte[] buf) {
        return buf;
    }

    public static byte[] asBytes(byte[] bytes) {
        return bytes;
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void release(byte[] buf) {
    }

    public static void copyRange(byte[] source, int sourceStart, byte[] target, int targetStart, int length) {
        System.arraycopy(source, sourceStart, target, targetStart, length);
    }

    public static void transform(byte[] source, byte[] target, ByteArrayTransform transform) {
        transform.apply(source, target);
    }

    public interface ByteArrayTransform {
        void apply(byte[] source, byte[] target);
    }

    private ByteArrays() {
        // Should not be called.
    }
}
