/*
 * Adapts a ValueSource, which advances with moveNext and exposes current, to java.util.Iterator.
 * hasNext advances the source once and records this in peeked, so the following next returns that
 * element without advancing again. Removal is not supported.
 */
package com.belvovio.metadata.internal.colors;

import java.util.Iterator;

class SourceIterator implements Iterator {
    // Set when hasNext() already advanced the source.
    private boolean peeked = false;
    private final ValueSource source;

    public SourceIterator(ValueSource valueSource) {
        this.source = valueSource;
    }

    @Override
    public boolean hasNext() {
        if (this.peeked) {
            return true;
        }
        if (!this.source.moveNext()) {
            return false;
        }
        this.peeked = true;
        return true;
    }

    @Override
    public Object next() {
        if (this.peeked) {
            this.peeked = false;
            return this.source.current();
        } else if (this.source.moveNext()) {
            return this.source.current();
        } else {
            return null;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
