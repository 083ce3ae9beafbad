/*
 * Maps a link description from ShapeFactory to the action object that writes it. Kind 0 becomes a
 * URI action for non-local targets and a named destination for local ones, and every other kind is
 * chosen by its action type.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.links.ShapeFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.pdf.PdfNumbers;

public abstract class PdfAction {
    public abstract void write(PdfNumbers pdfNumbers);

    public static PdfAction parse(ShapeFactory struct) {
        if (struct.getKind() == 0) {
            if (!struct.isLocal()) {
                return new UriAction(struct.getTarget());
            } else {
                return new NamedDestination(struct.getTarget());
            }
        }

        switch (struct.getActionType()) {
            case 0:
                return new NamedDestination(struct.getTarget());
            case 1:
                return NamedAction.nextPage();
            case 2:
                return NamedAction.prevPage();
            case 3:
                return NamedAction.firstPage();
            case 4:
            // Action types 4 and 6 both map to the last page.
            case 6:
                return NamedAction.lastPage();
            case 5:
                return NamedAction.goBack();
            case 7:
                // The page index is stored plus one, so a struct page index of 0 is looked up as
                // key 1.
                return new PageDestination(struct.getPageIndex() + 1);
        }

        // Unlisted action types yield null, which callers must handle.
        return null;
    }
}
