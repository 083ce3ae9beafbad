package com.belvovio.metadata.internal.pdf.content;

import java.util.Objects;

public class PointPair {
    private PdfColor first;
    private PdfColor second;

    /**
     * Gets the first value.
     *
     * @return The first value.
     */
    public PdfColor getFirst() {
        return this.first;
    }

    /**
     * Gets the second value.
     *
     * @return The second value.
     */
    public PdfColor getSecond() {
        return this.second;
    }

    /**
     * Gets the hash code of the current pair instance.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is (first * 397) ^ second; a null
        // colour contributes zero.
        return Objects.hashCode(this.first) * 397 ^ Objects.hashCode(this.second);
    }
}
