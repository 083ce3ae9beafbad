/*
 * Segment for any non-null target, checked after the base constructor has stored the values.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2;

class GenericSegment<T> extends ArraySegment {

    public GenericSegment(T data, int key, int offset) {
        super(data, key, offset);
        // Zero passes these checks, while negative values throw; the factory filters those cases
        // out before calling.
        if(data == null) throw new ArgumentNullException2("data");
        if(key < 0) throw new ArgumentException2("key should be positive");
        if(offset < 0) throw new ArgumentException2("offset should be positive");
    }
}
