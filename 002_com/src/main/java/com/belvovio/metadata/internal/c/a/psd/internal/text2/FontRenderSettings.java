/*
 * Holds font rendering options as a property container. The constructor binds an anti-alias value
 * under key "0" and a fractional-glyph-width flag under key "2". Neither field has public
 * accessors, so both are reachable only through these bindings.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class FontRenderSettings extends PropertyContainer {
    /**
     * Nullable wrapper, so an unbound anti-alias reads back as null, not 0.
     */
    private Integer antiAlias;
    /**
     * Primitive field, so it defaults to false and the getter closure boxes it; it never reads
     * back as null.
     */
    private boolean useFractionalGlyphWidths;

    public FontRenderSettings() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return antiAlias;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                antiAlias = (Integer) o;
            }
        }, TypeUtils.typeOf(Integer.class), "AntiAlias", "0"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return useFractionalGlyphWidths;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Unboxing means the supplied value must be a non-null Boolean: null throws
                // NullPointerException and any other type throws ClassCastException.
                useFractionalGlyphWidths = (Boolean) o;
            }
        }, TypeUtils.typeOf(Boolean.class), "UseFractionalGlyphWidths", "2"));
    }
}
