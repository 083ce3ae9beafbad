/*
 * Wraps a StyleSheetContainer under the "StyleSheet" key and forwards its changes to this holder.
 * The no-argument constructor creates the container with true passed on, then writes the
 * container's entries into this dictionary. The dictionary constructor rebuilds the container from
 * the stored sub-dictionary.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ChangeForwarder;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;

public final class StyleSheetHolder extends DictionaryObject {
    /**
     Style sheet data
    */
    private final StyleSheetContainer styleSheet;

    public StyleSheetHolder(Dictionary<String, Object> dict) {
        super(dict);
        styleSheet = new StyleSheetContainer(getValue(Dictionary.class, "StyleSheet"));
        attachListener();
    }

    public StyleSheetHolder() {
        styleSheet = new StyleSheetContainer(true);
        // Stores the result of the container's overridden getEntries, a dictionary built from its
        // font properties at this moment.
        setValue("StyleSheet", styleSheet.getEntries());
        attachListener();
    }

    public StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    private void attachListener() {
        styleSheet.changeEvents.add(new ChangeForwarder(this));
    }
}
