/*
 * Generic container holding one list of RunItem<T> under the name "RunArray" and key "0". Because
 * T is erased at runtime, the constructor takes the element class and builds the full declared
 * type GenericList<RunItem<T>> from it, so the binding carries the concrete item type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.RunItem;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.system.collections.Generic.GenericList;

import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class RunArray<T> extends PropertyContainer {
    private GenericList<RunItem<T>> runArray;

    public final GenericList<RunItem<T>> getRunArray() {
        return runArray;
    }

    public final void setRunArray(GenericList<RunItem<T>> value) {
        runArray = value;
    }

    /**
     * type becomes the only type argument of RunItem in the declared type. For
     * RunArray<LineCountInfo> this yields GenericList<RunItem<LineCountInfo>>.
     */
    public RunArray(Class<T> type) {
        this.bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return runArray;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Unchecked cast: only the raw GenericList class is checked at runtime, so wrong
                // element types surface later, when items are read as RunItem<T>.
                runArray = (GenericList<RunItem<T>>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Type[] { ParameterizedTypeImpl.make(RunItem.class, new Class[] { type }, null) }, null), "RunArray", "0"));
    }
}
