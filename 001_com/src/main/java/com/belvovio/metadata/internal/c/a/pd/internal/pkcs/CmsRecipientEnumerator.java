/*
 * Adapts a collection's enumerator so that items come back typed as CmsRecipient. hasNext and
 * reset pass straight through, next goes through nextRecipient, and removal is refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;

public final class CmsRecipientEnumerator implements EnumerableSource {
    private EnumerableSource inner;

    public CmsRecipientEnumerator(ItemCollection recipients) {
        // The inner enumerator is taken once here, so reset rewinds that same instance rather than
        // asking the collection for a new one.
        inner = recipients.iterator();
    }

    public CmsRecipient nextRecipient() {
        return (CmsRecipient) inner.next();
    }

    @Override
    public boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public void reset() {
        inner.reset();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextRecipient();
    }
}
