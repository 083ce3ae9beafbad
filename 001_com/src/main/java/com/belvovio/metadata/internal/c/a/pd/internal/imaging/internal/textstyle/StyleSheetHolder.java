/*
 * Keeps a CharacterFormat under the key "StyleSheetData" and forwards its change events to the
 * inherited onChange through a WeakOwnerHandler bound to this holder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class StyleSheetHolder extends DictionaryObject {
    public StyleSheetHolder(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // setStyleSheet both keeps the wrapper and writes its dictionary back under the same key.
        setStyleSheet(new CharacterFormat(this.<Dictionary2>getValue(Dictionary2.class,
                "StyleSheetData")));
        registerListeners();
    }

    public StyleSheetHolder(boolean initDefaults) {
        // This path assigns the field directly and never calls setValue, unlike setStyleSheet.
        // getDictionary still reports the style sheet because it reads the field.
        styleSheet = new CharacterFormat(initDefaults);
        registerListeners();
    }

    private CharacterFormat styleSheet;

    public final CharacterFormat getStyleSheet() {
        return styleSheet;
    }

    private void setStyleSheet(CharacterFormat value) {
        styleSheet = value;
        setValue("StyleSheetData", value.getDictionary());
    }

    @Override
    public Dictionary2<String, Object> getDictionary() {
        // Builds a new dictionary on each call holding only "StyleSheetData", taken from the
        // current styleSheet's own dictionary; other keys in the wrapped dictionary are not
        // included.
        Dictionary2<String, Object> dictionary = new Dictionary2<String, Object>();
        dictionary.addItem("StyleSheetData", styleSheet.getDictionary());
        return dictionary;
    }

    private void registerListeners() {
        styleSheet.listeners.add(new WeakOwnerHandler<StyleSheetHolder, ChangeEventArgs>(this) {
            @Override
            protected void onOwnerEvent(StyleSheetHolder owner, Object sender, ChangeEventArgs args) {
                StyleSheetHolder.this.onChange(sender, args);
            }
        });
    }
}
