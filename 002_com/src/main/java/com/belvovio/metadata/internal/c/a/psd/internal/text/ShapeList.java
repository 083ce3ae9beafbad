/*
 * Holds a writing direction and a list of ShapeGroup children as bound properties keyed
 * "WritingDirection" and "Children". For the list, the binding receives a parameterized type
 * GenericList<ShapeGroup> built at runtime instead of a plain class. Whatever consumes the binding
 * therefore sees the element type, which erasure would otherwise hide.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ShapeList extends PropertyContainer {
    private Integer writingDirection;
    private GenericList<ShapeGroup> children;

    public ShapeList() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return writingDirection;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                writingDirection = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "WritingDirection"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return children;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // This unchecked cast verifies only the raw GenericList type, so the elements are
                // not checked to be ShapeGroup at this point.
                children = (GenericList<ShapeGroup>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { ShapeGroup.class }, null), "Children"));
    }

}
