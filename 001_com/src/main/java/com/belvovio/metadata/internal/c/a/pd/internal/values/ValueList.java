/*
 * Collects Values in order in a public GenericList that getItems and getValue both return
 * directly, so callers see and change the very same list. Equality and hashing delegate to that
 * list, so two ValueLists are equal when their items are.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ValueList extends Value {
    public GenericList<Value> items = new GenericList<Value>();

    public ValueList() {
    }

    public ValueList(Value item) {
        this();
        add(item);
    }

    public void add(Value item) {
        items.addItem(item);
    }

    @Override
    public GenericList<Value> getItems() {
        return items;
    }

    @Override
    public Object getValue() {
        return items;
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        ValueList other = ValueConverter.castTo(obj, ValueList.class);
        if (other == null) {
            return false;
        }
        return HashHelper.equal(items, other.items);
    }
}
