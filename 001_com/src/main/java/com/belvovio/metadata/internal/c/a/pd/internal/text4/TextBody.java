/*
 * Keeps a text body's paragraphs, shared paragraph properties and list levels, and creates each
 * one on first access.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TextBody {
    private GenericList<Paragraph> items;
    private ParagraphProperties2 paragraphProperties;
    private ListLevelSet listLevels;

    /**
     * Attaches the paragraph to this body and appends it to the items.
     */
    public void addParagraph(Paragraph value) {
        // Attaching comes before adding, so a paragraph knows its owning body once it is in the
        // list. A null value fails here, before the list changes.
        value.attach(this);
        getItems().addItem(value);
    }

    public ListLevelSet getListLevels() {
        if (listLevels == null) {
            listLevels = new ListLevelSet();
        }
        return listLevels;
    }

    public ParagraphProperties2 getParagraphProperties() {
        if (paragraphProperties == null)
            paragraphProperties = new ParagraphProperties2();
        return paragraphProperties;
    }

    public GenericList<Paragraph> getItems() {
        if (items == null) {
            items = new GenericList<Paragraph>();
        }
        return items;
    }
}
