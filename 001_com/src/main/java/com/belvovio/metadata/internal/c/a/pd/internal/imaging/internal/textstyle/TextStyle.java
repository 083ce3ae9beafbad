/*
 * Wraps a style sheet holder and re-raises the holder's change events as its own. The holder is
 * built either from the StyleSheet entry of a given dictionary or freshly, and serialization
 * writes out only that entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class TextStyle extends DictionaryObject {

    private final StyleSheetHolder styleSheet;

    public TextStyle(Dictionary2<String, Object> value) {
        super(value);
        // Wraps the StyleSheet entry of the given dictionary. The field must be assigned before
        // registerListener runs, since that method reads its listener list.
        styleSheet = new StyleSheetHolder(
                getValue(Dictionary2.class, "StyleSheet"));

        registerListener();
    }

    public TextStyle() {
        styleSheet = new StyleSheetHolder(false);

        registerListener();
    }

    public final StyleSheetHolder getStyleSheet() {
        return styleSheet;
    }

    @Override
    public Dictionary2<String, Object> getDictionary() {
        // Builds a new dictionary on each call that holds only the StyleSheet entry, taken from
        // the holder.
        Dictionary2<String, Object> value = new Dictionary2<>();
        value.addItem("StyleSheet", styleSheet.getDictionary());

        return value;
    }

    // Forwards change events of the style sheet to this object.
    private void registerListener() {
        styleSheet.listeners.add(new WeakOwnerHandler<TextStyle, ChangeEventArgs>(this) {
            @Override
            protected void onOwnerEvent(TextStyle owner, Object sender, ChangeEventArgs args) {
                // Passes the sender and the arguments unchanged to the inherited onChanged.
                TextStyle.this.onChanged(sender, args);
            }
        });
    }
}
