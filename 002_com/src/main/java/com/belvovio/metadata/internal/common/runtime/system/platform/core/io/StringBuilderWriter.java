/*
 * Collects written characters in a StringBuilder and returns them through toString; when a builder
 * is passed in, writes append to that same object, so the caller sees them as well.
 */
package com.belvovio.metadata.internal.common.runtime.system.platform.core.io;

public class StringBuilderWriter extends Dimensions {
    private StringBuilder buffer;

    public StringBuilderWriter() {
        this.buffer = new StringBuilder();
    }

    public StringBuilderWriter(StringBuilder buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(char value) {
        this.buffer.append(value);
    }

    @Override
    public void write(char[] chars, int offset, int count) throws Exception {
        this.buffer.append(chars, offset, count);
    }

    @Override
    public void write(String value) {
        // A null string is skipped instead of being appended.
        if (value != null) {
            this.buffer.append(value);
        }

    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
