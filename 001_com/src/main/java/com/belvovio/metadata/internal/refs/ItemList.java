/*
 * Returns the inherited items list itself, so changes made through it act on the ObjectList's own
 * storage.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.common.engine.system.ObjectList;
import com.belvovio.metadata.internal.core.common.engine.system.Element2;

import java.util.List;

public class ItemList<T extends Element2> extends ObjectList<T>
{
    public List<T> getItems() {
        return this.items;
    }
}
