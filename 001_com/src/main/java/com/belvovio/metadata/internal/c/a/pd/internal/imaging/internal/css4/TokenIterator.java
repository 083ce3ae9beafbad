/*
 * Walks the direct children of one token in order, skipping each child that the optional filter
 * matches, so the filter lists the types to leave out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

class TokenIterator implements ResettableIterator {
    private PdfValue tokens;
    private final TokenFilter filter;
    private int index;
    private PdfValue current;

    public TokenIterator(PdfValue tokens) {
        this(tokens, null);
    }

    public TokenIterator(PdfValue tokens, TokenFilter filter) {
        this.tokens = tokens;
        this.filter = filter;
    }

    @Override
    public void dispose() {
        tokens = null;
    }

    @Override
    public boolean hasNext() {
        // hasNext does the advancing: it stores the next accepted child in current and moves index
        // past it, so next and getCurrent return only what the last hasNext found, and repeated
        // hasNext calls skip ahead.
        if (index >= tokens.getChildCount()) {
            return false;
        }

        while (index < tokens.getChildCount()) {
            PdfValue token = tokens.getChild(index++);
            if (filter == null) {
                current = token;
                return true;
            }

            if (!filter.matches(token)) {
                current = token;
                return true;
            }
        }

        return false;
    }

    @Override
    public void reset() {
        // Only the position is rewound; current keeps the last child until hasNext runs again.
        index = 0;
    }

    public PdfValue getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
