/*
 * Exposes one optional integer under the key "ShapeType" through a single property binding, so
 * generic container code can get and set it by name; the field is null until that binding's setter
 * runs.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

public class LayerBase extends PropertyContainer {
    private Integer shapeType;

    public LayerBase() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return shapeType;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // A non-Integer value fails the cast with ClassCastException, while null is stored
                // and clears the field.
                shapeType = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "ShapeType"));
    }

}
