/*
 * Segment over any non-null source that rejects a negative key or offset; it reports zero bytes
 * unless a subclass overrides byteLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

class GenericSegment<T> extends DataSegment
{
    public GenericSegment(final T data, final int key, final int offset) {
        super(data, key, offset);
        // These checks run after super, which Java requires to come first; zero is accepted for
        // both key and offset.
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (key < 0) {
            throw new ArgumentException("key should be positive");
        }
        if (offset < 0) {
            throw new ArgumentException("offset should be positive");
        }
    }
    
    public T getTypedData() {
        // Unchecked cast, so the caller must know the source's real type.
        return (T)this.getSource();
    }
    
    @Override
    public long byteLength() {
        return 0L;
    }
}
