/*
 * Adds one wrapping level around StyleSheetDataHolder under the key "StyleSheet". A run's
 * character style is reached as getStyleSheet().getStyleSheetData(), and either step returns null
 * if its binding was never set.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

public class StyleSheetHolder extends PropertyContainer {
    private StyleSheetDataHolder styleSheet;

    public final StyleSheetDataHolder getStyleSheet() {
        return styleSheet;
    }

    public StyleSheetHolder() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleSheet;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // A value that is not a StyleSheetDataHolder fails this cast with
                // ClassCastException; null is stored as is.
                styleSheet = (StyleSheetDataHolder) (value);
            }
        }, TypeUtils.<StyleSheetDataHolder>getTypeInfo(StyleSheetDataHolder.class), "StyleSheet"));
    }

}
