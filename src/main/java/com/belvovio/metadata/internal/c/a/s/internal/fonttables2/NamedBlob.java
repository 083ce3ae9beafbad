/*
 * Pairs a name with a byte array; both are stored as given and returned by the getters without
 * copying.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class NamedBlob {
    private final String name;
    private final byte[] data;

    public NamedBlob(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public final String getName() {
        return this.name;
    }

    public final byte[] getData() {
        return this.data;
    }
}
