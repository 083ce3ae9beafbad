/*
 * Keeps a per-Guid byte count of how many times increment was called for each Guid.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.core.api.document.internal.model.Guid;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericDictionary;

import java.util.Iterator;

class ReferenceCounter
{
    private IGenericDictionary<Guid, Byte> counts;
    
    public ReferenceCounter() {
        this.setCounts(new Dictionary<Guid, Byte>());
    }
    
    public IGenericDictionary<Guid, Byte> getCounts() {
        return this.counts;
    }
    
    private void setCounts(final IGenericDictionary<Guid, Byte> counts) {
        this.counts = counts;
    }
    
    public void increment(final Guid key) {
        if (!this.getCounts().containsKey(key)) {
            this.getCounts().set_Item(key, (byte)0);
        }
        // A new key starts at 0, so its first increment gives 1; the byte cast wraps, so a count
        // of 127 becomes -128 on the next increment.
        this.getCounts().set_Item(key, (byte)(this.getCounts().get_Item(key) + 1));
    }
    
    public void incrementAll(final IGenericCollection<Guid> ids) {
        // A null collection adds nothing; duplicates count each time, so [A, A, B] gives A 2 and B
        // 1.
        if (ids == null) {
            return;
        }
        final Iterator<Guid> iterator = ids.iterator();
        while (iterator.hasNext()) {
            final Guid guid = iterator.next();
            this.increment(guid);
        }
    }
}
