/*
 * Holds one ParagraphProperties under "Properties", built either from a loaded map or with
 * defaults, plus a DefaultStyleSheet number. getProperties hands out that single instance.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;

public final class ParagraphSheet extends DictObject {
    private final ParagraphProperties properties;

    public ParagraphSheet(ItemMap<String, Object> data) {
        super(data);
        ItemMap<String, Object> itemMap = get(ItemMap.class, "Properties");
        // An empty Properties map falls back to ParagraphProperties(false), which seeds the
        // defaults. A non-empty map is wrapped instead, and that constructor also runs
        // applyDefaults.
        if (itemMap.size() > 0) {
            properties = new ParagraphProperties(itemMap);
        } else {
            properties = new ParagraphProperties(false);
        }
    }

    public ParagraphSheet(boolean isList) {
        setDefaultStyleSheet(0);
        properties = new ParagraphProperties(isList);
        put("Properties", properties.getData());
    }

    public void setDefaultStyleSheet(int defaultStyleSheet) {
        put("DefaultStyleSheet", defaultStyleSheet);
    }

    public ParagraphProperties getProperties(){
        return properties;
    }
}
