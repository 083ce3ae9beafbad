/*
 * Writes a link annotation object with its rectangle, optional border suppression and optional
 * action. XrefTable2 calls the three-argument write. That write first resolves a page action
 * against the numbered-action map and a named action against the named-action map, then writes the
 * annotation. An action of neither kind is written as given.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.actions.NamedLinkAction;
import com.belvovio.metadata.internal.c.a.i.internal.actions.PageLinkAction;
import com.belvovio.metadata.internal.c.a.i.internal.actions.PdfAction;
import com.belvovio.metadata.internal.c.a.i.internal.actions.ResolvableAction;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ISizedDictionary;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;

class LinkAnnotation extends IntBoundValue implements Annotated {
    private final RectangleF linkRect = RectangleF.EMPTY.copy();
    private final PdfAction action;

    LinkAnnotation(PdfDocumentContext pDFSaveContext, RectangleF rectangleF, PdfAction action) {
        super(pDFSaveContext);
        rectangleF.copyTo(this.linkRect);
        this.action = action;
    }

    @Override
    public void write(PdfDictionary dictionary) {
        dictionary.beginObject(this);
        dictionary.beginDictionary();
        dictionary.writeEntry("/Type", "/Annot");
        dictionary.writeEntry("/Subtype", "/Link");
        if (this.saveContext.hasAnnotationFlags()) {
            // 28 sets the Print, NoZoom and NoRotate annotation flags (4 + 8 + 16).
            dictionary.writeIntEntry("/F", 28);
        }
        // Unlike form widgets, the rectangle is written as stored, with no flip against the page
        // height.
        dictionary.writeRectEntry("/Rect", this.linkRect.copy());
        if (!this.saveContext.getSettings().isLinkBorderVisible()) {
            // A solid border of width 0 hides the link outline when the settings turn borders off.
            dictionary.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }

        if (this.action != null) {
            this.action.write(dictionary);
        }

        dictionary.endDictionary();
        dictionary.endObject();
    }

    @Override
    public void write(PdfDictionary dictionary, ISizedDictionary iSizedDictionary, ISizedDictionary iSizedDictionary2) {
        if (this.action != null) {
            // The second map holds the numbered actions and the first the named ones, matching the
            // order XrefTable2 passes them.
            ResolvableAction pageAction = ObjectConverter.castTo(this.action, PageLinkAction.class);
            if (pageAction != null) {
                pageAction.resolve(iSizedDictionary2);
            }
            ResolvableAction namedAction = ObjectConverter.castTo(this.action, NamedLinkAction.class);
            if (namedAction != null) {
                namedAction.resolve(iSizedDictionary);
            }
        }
        write(dictionary);
    }
}
