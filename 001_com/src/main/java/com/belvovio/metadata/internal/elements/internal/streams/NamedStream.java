/*
 * Passes its name straight to StreamBase and adds no behavior of its own.
 */
package com.belvovio.metadata.internal.elements.internal.streams;

public class NamedStream extends StreamBase {
    public NamedStream(String name){
        super(name);
    }
}
