/*
 * Writes a /Link annotation object for a rectangle, with an optional action. acceptWithNames first
 * resolves page actions and named-destination actions against the lists it is given. It then calls
 * accept2, which emits the dictionary between beginObject and endObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.ActionTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.GoToAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.GoToPageAction;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;

public class LinkAnnotation extends PdfResourceObject implements PdfAcceptor {
    private final RectangleF2 borderRect = RectangleF2.EMPTY.copy();
    private final Action destination;

    public LinkAnnotation(PdfDocument document, RectangleF2 borderRect, Action target) {
        super(document);
        borderRect.copyTo(this.borderRect);
        this.destination = target;
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");
        // hasFeature reports PDF/A compliance, so /F is written only for PDF/A output.
        if (this.document.hasFeature()) {
            // Print | NoZoom | NoRotate
            writer.writeEntry("/F", 28);
        }

        writer.writeEntry("/Rect", this.borderRect.copy());
        if (!this.document.getSettings().isEmbedFonts()) {
            // When fonts are not embedded, a solid border style of width zero is written.
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }

        // A null action, as Action.create returns for unknown codes, leaves the dictionary without
        // an /A entry.
        if (this.destination != null) {
            this.destination.write(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    public void acceptWithNames(PdfObjectWriter writer, GlyphEntryList<String, Destination> namedDestinations, GlyphEntryList<String, Destination> namedPages) {
        if (this.destination != null) {
            // Only a non-null cast result is resolved, so each kind of action is checked against
            // its own list: GoToPageAction against namedPages and GoToAction against
            // namedDestinations.
            ActionTarget pageDest = ValueConverter.castTo(this.destination, GoToPageAction.class);
            if (pageDest != null) {
                pageDest.resolve(namedPages);
            }

            ActionTarget namedDest = ValueConverter.castTo(this.destination, GoToAction.class);
            if (namedDest != null) {
                namedDest.resolve(namedDestinations);
            }
        }

        // Resolution runs before writing, so the actions that get written already carry whatever
        // resolve set on them.
        this.accept2(writer);
    }

    public RectangleF2 getBorderRect() {
        return this.borderRect;
    }

    public Action getDestinationHolder() {
        return this.destination;
    }
}
