package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.md5.MD5;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

// This class describes a fingerprint of a stream
public class StreamFingerprint {
    /**
     * Fingerprint of a stream: its length, the MD5 of its bytes as a hex string, and the stream
     * itself, which is kept so that equality can fall back to a byte-by-byte comparison.
     */
    private int length;
    private String hash;
    private Stream stream;
    private static final int BLOCK_SIZE = 8;

    /**
     * Tests if this instance is equal to the fingerprint passed in.
     *
     * @param other A StreamFingerprint to compare to this instance.
     * @return Returns true if other has the same value as this instance; otherwise, false.
     **/
    public boolean equalsFingerprint(StreamFingerprint other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Hash and length are compared first because they are cheap. The contents are read only
        // when both match, so equal digests alone never make two fingerprints equal. This
        // comparison rewinds and reads both streams, which moves their positions.
        return ObjectUtils.equals(other.hash, hash) && other.length == length && contentsEqual(other.stream, stream);
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return Returns true if obj and this instance are the same type and represent the same value;
     *         otherwise, false.
     **/
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getClass(obj) != ValueConverter.getTypeInfo(StreamFingerprint.class)) {
            return false;
        }

        return equalsFingerprint((StreamFingerprint) obj);
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     **/
    @Override
    public int hashCode() {
        // Uses only fields that equalsFingerprint also compares, so equal fingerprints always
        // share a hash code. A null hash contributes 0, leaving just the length.
        return ((hash != null) ? hash.hashCode() : 0) * 397 ^ length;
    }

    /**
     * Tests if two StreamFingerprint are equal.
     *
     * @param left Fingerprint on the left side of the equality operator.
     * @param right Fingerprint on the right of the equality operator.
     * @return True if left is the same fingerprint as right; otherwise, false.
     **/
    public static boolean equal(StreamFingerprint left, StreamFingerprint right) {
        return ObjectUtils.equals(left, right);
    }

    /**
     * Tests if two StreamFingerprint are not equal.
     *
     * @param left Fingerprint on the left side of the inequality operator.
     * @param right Fingerprint on the right of the inequality operator.
     * @return True if left and right are different; otherwise, false.
     **/
    public static boolean notEqual(StreamFingerprint left, StreamFingerprint right) {
        return !ObjectUtils.equals(left, right);
    }

    /**
     * Constructs a new instance of a StreamFingerprint class describing the stream passed in.
     *
     * @param stream The stream from which to compute a fingerprint.
     **/
    public StreamFingerprint(Stream stream) {
        // origin 0: seek from the beginning of the stream
        stream.seek(0L, 0);
        this.length = (int) stream.getLength();
        this.hash = computeHash3(stream);
        this.stream = stream;
    }

    protected String computeHash3(Stream stream) {
        byte[] data = new MD5().computeHash(stream);
        // Rewinds after hashing so the stream is kept positioned at its start.
        stream.seek(0L, 0);
        TextBuilder hash = new TextBuilder();
        for (int hexByteIndex = 0; hexByteIndex < data.length; hexByteIndex++) {
            // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest yields a
            // 32-character string; 0x0A becomes "0a".
            hash.append(ByteHelper.toString(data[hexByteIndex], "x2"));
        }

        return hash.toString();
    }

    /**
     * Called only after the lengths are found equal, so s1's length is used for both streams.
     */
    protected boolean contentsEqual(Stream s1, Stream s2) {
        s1.seek(0L, 0);
        s2.seek(0L, 0);
        // Number of 8-byte blocks, rounded up; a length of 20 gives 3 blocks. Each block is
        // compared as one 64-bit value.
        int gulps = (int) MathHelper.ceiling((s1.getLength() / (double) BLOCK_SIZE));
        byte[] b1 = new byte[BLOCK_SIZE];
        byte[] b2 = new byte[BLOCK_SIZE];
        int gulp;
        for (gulp = 0; gulp < gulps; gulp++) {
            s1.read(b1, 0, BLOCK_SIZE);
            s2.read(b2, 0, BLOCK_SIZE);
            if (BitConverter.toUInt64(b1, 0) != BitConverter.toUInt64(b2, 0)) {
                return false;
            }
        }

        for (gulp = gulp; gulp < s1.getLength(); gulp++) {
            if (s1.readByte() != s2.readByte()) {
                return false;
            }
        }

        return true;
    }
}
