/*
 * Walks a SchemeCollection's entries by index and returns each one as a two-element array holding
 * the key, then the value.
 */
package com.belvovio.metadata.internal.uri;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

/**
 * Enumerates the entries of a scheme collection as key/value string pairs.
 */
public class UriSchemeEnumerator implements IEnumerator2<String[]> {
    private SchemeCollection schemes;
    private int index = -1;
    /**
     * The entry count is captured at construction, so entries added afterwards are not visited.
     */
    private final int count;

    public UriSchemeEnumerator(SchemeCollection schemes) {
        this.schemes = schemes;
        this.count = schemes.entries.size();
    }

    @Override
    public void dispose() {
        schemes = null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        // hasNext itself moves the cursor one entry forward and next only reads, so calling
        // hasNext twice skips an entry.
        index += 1;
        return index < count;
    }

    @Override
    public Object next() {
        return currentPair();
    }

    @Override
    public void reset() {
        index = -1;
    }

    public String[] currentPair() {
        // Returns null before the first hasNext and after the last entry.
        if (index == -1 || index >= count) {
            return null;
        }

        return new String[]{
                schemes.entries.get_Item(index).getKey(),
                schemes.entries.get_Item(index).getValue()
        };
    }
}
