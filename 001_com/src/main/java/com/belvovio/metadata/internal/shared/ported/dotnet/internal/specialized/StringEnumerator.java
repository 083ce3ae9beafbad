package com.belvovio.metadata.internal.shared.ported.dotnet.internal.specialized;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.hashtable.IEnumerator;

/**
 * Supports iteration over a {@link StringList}.
 */
public class StringEnumerator {
    /**
     * Steps through a StringList by wrapping that list's own enumerator.
     */
    private IEnumerator enumerator;

    StringEnumerator(StringList mappings) {
        // The enumerator is taken once here and is shared by all later calls.
        this.enumerator = mappings.iterator();
    }

    /**
     * Advances to the next element in the collection and returns it.
     *
     * @return The next element in the collection.
     */
    public String getCurrent() {
        // Each call advances the enumerator. Call it once after each true moveNext, or elements
        // are skipped.
        return (String) this.enumerator.next();
    }

    /**
     * Not implemented; always throws {@link NotImplementedException}.
     */
    public void remove() {
        throw new NotImplementedException();
    }

    /**
     * Determines whether the collection has more elements.
     *
     * @return true if there is a next element; false if the enumerator has passed the end of the collection.
     */
    public boolean moveNext() {
        // Only checks whether an element remains and does not advance. Advancing happens in
        // getCurrent.
        return this.enumerator.hasNext();
    }

    /**
     * Sets the enumerator to its initial position, which is before the first element in the collection.
     */
    public void reset() {
        this.enumerator.reset();
    }
}
