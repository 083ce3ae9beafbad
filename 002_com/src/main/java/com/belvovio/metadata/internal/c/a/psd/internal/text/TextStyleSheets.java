/*
 * Groups the font list, character style sheet list and paragraph style sheet list of a text
 * document, bound under "FontSet", "StyleSheetSet" and "ParagraphSheetSet". Each binding carries a
 * GenericList type built at runtime with ParameterizedTypeImpl.make, giving the element class
 * (FontInfo, NamedStyleSheet or ParagraphStyleSheet) to whatever reads the binding. Getters return
 * the stored font and named style sheet lists directly. The paragraph list is reached only through
 * its binding. All three lists are null until their setters run.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextStyleSheets extends PropertyContainer {
    private GenericList<FontInfo> fontSet;
    private GenericList<NamedStyleSheet> styleSheetSet;
    private GenericList<ParagraphStyleSheet> paragraphSheetSet;

    public final GenericList<FontInfo> getFontSet() {
        return fontSet;
    }

    public final GenericList<NamedStyleSheet> getStyleSheetSet() {
        return styleSheetSet;
    }

    public TextStyleSheets() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontSet;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Unchecked cast: only GenericList is checked, not whether the elements are
                // FontInfo.
                fontSet = (GenericList<FontInfo>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { FontInfo.class }, null), "FontSet"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return styleSheetSet;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Stores the list by reference, so getStyleSheetSet later returns this same list
                // object.
                styleSheetSet = (GenericList<NamedStyleSheet>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { NamedStyleSheet.class }, null), "StyleSheetSet"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return paragraphSheetSet;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Paragraph sheets have no getter, so this binding's setter and getter are the
                // only way to store and read them.
                paragraphSheetSet = (GenericList<ParagraphStyleSheet>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { ParagraphStyleSheet.class }, null), "ParagraphSheetSet"));
    }
}
