/*
 * Immutable pair of a key string and a value string, set once in the constructor.
 */
package com.belvovio.metadata.internal.pdf.content;

public class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
