/*
 * Holds one TextFontProperties object under the "StyleSheetData" key and relays its change events
 * to this object. getEntries is overridden to build a new dictionary from the child's current
 * entries on each call. The dictionary constructor installs the rebuilt child through
 * setStyleSheetData, while the boolean constructor only creates the child.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ChangeForwarder;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;

public class StyleSheetContainer extends DictionaryObject {
    /**
     Text font properties

    */

    private TextFontProperties styleSheetData;

    public StyleSheetContainer(Dictionary<String, Object> dict) {
        super(dict);
        setStyleSheetData(new TextFontProperties(getValue(Dictionary.class, "StyleSheetData")));
        attachListener();
    }

    public StyleSheetContainer(boolean fromScratch) {
        styleSheetData = new TextFontProperties(fromScratch);
        attachListener();
    }

    public final TextFontProperties getStyleSheetData() {
        return styleSheetData;
    }

    /**
     * Updates both the field and the "StyleSheetData" entry so they refer to the same child; only
     * the dictionary constructor calls it.
     */
    private void setStyleSheetData(TextFontProperties value) {        
        styleSheetData = value;
        setValue("StyleSheetData", value.getEntries());
    }

    @Override
    public Dictionary<String, Object> getEntries() {
        // Builds a fresh dictionary holding only the one key, so no other key of the underlying
        // entries appears in the result.
        Dictionary<String, Object> dict = new Dictionary<String, Object>();
        dict.addItem("StyleSheetData", styleSheetData.getEntries());
        return dict;
    }

    private void attachListener() {
        styleSheetData.changeEvents.add(new ChangeForwarder(this));
    }
}
