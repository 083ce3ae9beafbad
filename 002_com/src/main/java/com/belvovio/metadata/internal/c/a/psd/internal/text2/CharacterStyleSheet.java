/*
 * Wraps a single CharacterStyle as a property container, binding its styleSheet field under the
 * name "StyleSheet" and key "0". The value can arrive either through that binding or through the
 * public setter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class CharacterStyleSheet extends PropertyContainer {
    private CharacterStyle styleSheet;

    public final CharacterStyle getStyleSheet() {
        return styleSheet;
    }

    public final void setStyleSheet(CharacterStyle value) {
        styleSheet = value;
    }

    public CharacterStyleSheet() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleSheet;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // This closure and setStyleSheet write the same field, so the later call wins. A
                // value that is not a CharacterStyle throws ClassCastException.
                styleSheet = (CharacterStyle) o;
            }
        }, TypeUtils.typeOf(CharacterStyle.class), "StyleSheet", "0"));
    }
}
