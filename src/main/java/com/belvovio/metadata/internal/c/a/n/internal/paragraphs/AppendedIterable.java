/*
 * Yields every element of a source sequence and then one extra value, using a one-element
 * lookahead buffer. hasNext and next both go through advance, which fills the buffer from the
 * source first and, once the source runs out, from the extra value exactly once. next clears the
 * buffer when it hands an element out. Each call to iterator starts a new pass over the source.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class AppendedIterable<TSource, V extends TSource> implements Iterable<TSource>  {

    AppendedIterable(Iterable<?extends  TSource> source, V value) {
        this.source = source;
        this.value = value;
    }

    final Iterable<?extends  TSource> source;
    final V value;
    @Override
    public Iterator<TSource> iterator() {
        return new Iterator<TSource>() {
            final Iterator<?extends TSource>sourceIterator = source.iterator();
            // Set once the extra value has been buffered, so it is yielded only once even if
            // hasNext is called again afterwards.
            boolean appended = false;

            // Marks an element that was fetched but not yet returned, so repeated hasNext calls do
            // not consume more source elements.
            boolean hasCurrent = false;
            TSource current;
            @Override
            public void remove() {

            }

            @Override
            public boolean hasNext() {
                return advance();
            }

            @Override

            public TSource next() {
                // For example, with source [a] and value z: next gives a, next gives z, then
                // hasNext is false and next throws NoSuchElementException.
                if (!hasCurrent){
                    advance();
                }
                if (hasCurrent){
                    hasCurrent=false;
                    return current;
                }
                throw  new NoSuchElementException();
            }
            // Yields the source items first, then the appended value once
            private boolean advance(){
                if(hasCurrent)
                    return true;
                if(sourceIterator.hasNext()){
                    current=sourceIterator.next();
                    hasCurrent=true;
                    return true;
                }
                if (!appended){
                    appended = true;
                    hasCurrent=true;
                    current=value;
                    return true;
                }
                return false;
            }
        };
    }
}
