/*
 * Holds an integer type code and a list of doubles, bound as "Type" and "Values"; CharacterStyle
 * uses it for its fill colour. The Values binding carries a parameterized type built at runtime,
 * so the binding's consumer knows the element class is Double.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TypeValues extends PropertyContainer {
    /**
     * Primitive int: it is 0 until set, and setting it unboxes, so null throws
     * NullPointerException.
     */
    private int type;
    private GenericList<Double> values;

    public TypeValues() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return type;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                type = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "Type"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return values;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Unchecked cast: element types are not checked here, only that the value is a
                // GenericList.
                values = (GenericList<Double>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { Double.class }, null), "Values"));
    }

}
