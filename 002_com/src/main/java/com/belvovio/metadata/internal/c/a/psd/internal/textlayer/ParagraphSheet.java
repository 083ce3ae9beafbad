/*
 * Wraps a paragraph style sheet whose "Properties" value is held as a ParagraphProperties object.
 * That object is either read from an existing dictionary or created new, in which case
 * DefaultStyleSheet is set to 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;

public final class ParagraphSheet extends ObjectBase {

    public ParagraphSheet(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        Dictionary2<String, Object> properties = this.getValue(Dictionary2.class, "Properties");
        // A non-empty Properties dictionary is wrapped as is; an empty one leads to a new
        // ParagraphProperties filled by initDefaults.
        if (properties.size() > 0) {
            this.setProperties(new ParagraphProperties(properties));
        } else {
            this.setProperties(new ParagraphProperties(false));
        }
    }

    public ParagraphSheet(boolean isEmpty) {
        // isEmpty decides only whether the properties get defaults; the sheet itself still gets
        // DefaultStyleSheet 0 and a Properties entry.
        this.setDefaultStyleSheet(0);
        this.setProperties(new ParagraphProperties(isEmpty));
        this.putValue("Properties", this.getProperties().toDictionary());
    }

    /**
     * Sets the default style sheet.
     *
     * @param value The default style sheet.
     */
    public final void setDefaultStyleSheet(int value) {
        this.putValue("DefaultStyleSheet", value);
    }

    /**
     * Gets the paragraph properties.
     */
    public final ParagraphProperties getProperties() {
        return properties;
    }

    private ParagraphProperties properties;

    private void setProperties(ParagraphProperties value) {
        properties = value;
    }
}
