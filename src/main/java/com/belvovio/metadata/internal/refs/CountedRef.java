/*
 * Pairs a held value with a count that starts at 1.
 */
package com.belvovio.metadata.internal.refs;

final class CountedRef
{
    Object value;
    int count;
    
    CountedRef(final Object value) {
        this.count = 1;
        this.value = value;
    }
}
