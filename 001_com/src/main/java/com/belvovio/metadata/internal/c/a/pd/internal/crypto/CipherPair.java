/*
 * Holds two CipherState objects built from two keys, and transforms data by wrapping it in its own
 * CipherState and combining that with both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

public class CipherPair {
    public CipherState first;
    public CipherState second;

    public CipherPair(byte[] firstKey, byte[] secondKey) {
        first = new CipherState(firstKey);
        second = new CipherState(secondKey);
    }

    public byte[] transform(byte[] data) {
        CipherState s1 = new CipherState(data);
        // combine receives second before first; both temporary states are closed only after the
        // output has been read.
        CipherState s2 = s1.combine(second, first);
        byte[] result = s2.getOutput();
        s1.close();
        s2.close();
        return result;
    }

    public CipherState getFirst() {
        return this.first;
    }

    public CipherState getSecond() {
        return this.second;
    }
}
