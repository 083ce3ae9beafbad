/*
 * Models a named character style as a property container. The constructor appends three bindings
 * to the inherited bindings list, in the order name, parent, features. Each binding pairs a getter
 * closure and a setter closure over one private field with that field's declared type, a display
 * name and a string key ("0", "5" and "6"). Only features has public accessors, so name and parent
 * change only through their bindings.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.LayoutSettings;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class CharacterStyle extends PropertyContainer {
    /**
     * Both fields start null and stay null until the matching setter closure runs.
     */
    private String name;
    private Integer parent;

    public final LayoutSettings getFeatures() {
        return features;
    }

    public final void setFeatures(LayoutSettings value) {
        features = value;
    }

    /**
     * getFeatures, setFeatures and the "Features" binding all read and write this one field, so
     * the last write wins.
     */
    private LayoutSettings features;

    public CharacterStyle() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return name;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // A value that is not a String throws ClassCastException here; null passes through
                // and clears the name.
                name = (String) o;
            }
        }, TypeUtils.typeOf(String.class), "Name", "0"));

        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return parent;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Anything other than an Integer or null throws ClassCastException.
                parent = (Integer) o;
            }
        }, TypeUtils.typeOf(Integer.class), "Parent", "5"));

        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return features;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                features = (LayoutSettings) o;
            }
        }, TypeUtils.typeOf(LayoutSettings.class), "Features", "6"));
    }
}
