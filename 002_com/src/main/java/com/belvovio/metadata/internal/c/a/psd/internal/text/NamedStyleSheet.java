/*
 * Pairs a style name with its character style data as a property container, registering bindings
 * keyed "Name" and "StyleSheetData" that read and write the two fields. Callers reach the
 * character data through getStyleSheetData once a binding setter has filled it; before that it
 * returns null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

public class NamedStyleSheet extends PropertyContainer {
    private String name;
    private CharacterStyle styleSheetData;

    public final CharacterStyle getStyleSheetData() {
        return styleSheetData;
    }

    public NamedStyleSheet() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return name;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                name = (String) (value);
            }
        }, TypeUtils.<String>getTypeInfo(String.class), "Name"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleSheetData;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The CharacterStyle passed in is stored by reference, so changes made through
                // getStyleSheetData affect the same object the caller supplied.
                styleSheetData = (CharacterStyle) (value);
            }
        }, TypeUtils.<CharacterStyle>getTypeInfo(CharacterStyle.class), "StyleSheetData"));
    }

}
