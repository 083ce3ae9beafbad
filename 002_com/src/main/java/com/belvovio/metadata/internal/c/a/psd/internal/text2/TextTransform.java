/*
 * Holds a text object's placement: an origin given as a list of doubles and an integer rotation,
 * bound as "Origin" and as "Rotation" under key "1". Rotation has only a setter and origin has no
 * accessor, so reading either goes through the bindings. TextObject holds one of these as its
 * transform.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.formats.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextTransform extends PropertyContainer {
    private GenericList<Double> origin;

    /**
     * Write-only from outside: the value lands in the field the rotation binding reads, and null
     * is accepted.
     */
    public final void setRotation(Integer value) {
        rotation = value;
    }

    private Integer rotation;

    public TextTransform() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return origin;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Unchecked cast: element types are not checked until the list's items are used as
                // Double.
                origin = (GenericList<Double>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { Double.class }, null), "Origin", ""));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return rotation;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Anything other than an Integer or null throws ClassCastException.
                rotation = (Integer) o;
            }
        }, TypeUtils.typeOf(Integer.class), "Rotation", "1"));
    }
}
