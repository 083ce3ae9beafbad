/*
 * Wraps one StyleSheetContainer, built either from the nested "StyleSheet" dictionary of the given
 * entries or created new, and forwards each change event the container raises to this holder's own
 * onChanged. Edits made through getStyleSheet therefore surface as changes of the holder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.c.a.cd.internal.events.ChangeListener;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

public class StyleSheetHolder2 extends DictionaryObject {
    private final StyleSheetContainer styleSheet;

    public StyleSheetHolder2(Dictionary<String, Object> entries) {
        super(entries);
        styleSheet = new StyleSheetContainer(getValue(Dictionary.class, "StyleSheet"));
        registerListener();
    }

    public StyleSheetHolder2() {
        styleSheet = new StyleSheetContainer(false);
        registerListener();
    }

    public final StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }


    @Override
	public Dictionary<String, Object> getEntries() {
        // Builds a new dictionary on every call holding only the "StyleSheet" key, taken from the
        // container's current entries. Any other keys passed to the entries constructor are not
        // part of the result.
        Dictionary args = new Dictionary();
        args.addItem("StyleSheet", styleSheet.getEntries());
        return args;
    }

    // Propagates changes of the style sheet to this holder.
    private void registerListener() {
        styleSheet.changeEvents.add(new ChangeListener<StyleSheetHolder2, EventArgs>(this) {
            @Override
            protected void invoke(StyleSheetHolder2 sender, Object disposing, EventArgs e) {
                StyleSheetHolder2.this.onChanged();
            }
        });
    }


}
