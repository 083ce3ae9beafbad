/*
 * Wraps one CharacterStyle under the key "StyleSheetData", exposing it through a single property
 * binding and a read-only getter. It is the inner layer of StyleSheetHolder, which is in turn the
 * element type of StyleRunList's run list.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

public class StyleSheetDataHolder extends PropertyContainer {
    private CharacterStyle styleSheetData;

    public final CharacterStyle getStyleSheetData() {
        return styleSheetData;
    }

    public StyleSheetDataHolder() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleSheetData;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Stores the given object by reference; null clears it and any other type throws
                // ClassCastException.
                styleSheetData = (CharacterStyle) (value);
            }
        }, TypeUtils.<CharacterStyle>getTypeInfo(CharacterStyle.class), "StyleSheetData"));
    }

}
