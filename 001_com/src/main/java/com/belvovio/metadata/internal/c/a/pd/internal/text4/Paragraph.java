/*
 * Holds a paragraph's items, its lazily created format and properties, and the text body it is
 * laid out in. Items get a back-reference when added. attach links the format, the format's
 * properties and the paragraph's own properties to the body's list levels, so values can be
 * resolved from the level matching the outline level.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Paragraph {
    private GenericList<ParagraphItem> items = new GenericList<>();

    private ParagraphProperties properties;
    private ParagraphFormat format;
    private TextBody layoutContext;

    public void addItem(ParagraphItem element) {
        // Sets the back-reference before storing the item, so the item already knows its owner
        // once it is in the list.
        element.setParagraph(this);

        items.addItem(element);
    }

    public void attach(TextBody target) {
        // The context is stored before the target is read, so a null target still replaces it
        // before the call fails.
        layoutContext = target;

        // All three sources read the outline level only when they resolve, so changing the level
        // after attach changes which level supplies values.
        getFormat().setStyleSource(target.getListLevels());
        getFormat().getProperties().setSource(this, target.getListLevels());

        getProperties().setSource(this, target.getListLevels());
    }

    public GenericList<ParagraphItem> getItems() { return items; }

    public ParagraphFormat getFormat() {
        // Created on first access, so this never returns null.
        if (format == null)
            format = new ParagraphFormat();

        return format;
    }

    public ParagraphProperties getProperties() {
        if (properties == null)
            properties = new ParagraphProperties();

        return properties;
    }

    public TextBody getLayoutContext() { return layoutContext; }
}
