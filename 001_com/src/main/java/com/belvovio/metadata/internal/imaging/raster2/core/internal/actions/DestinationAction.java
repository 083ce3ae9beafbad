/*
 * Base for link actions that jump to a destination: a subclass's resolve looks up an
 * XyzDestination and stores it in the shared field, which write then emits under /Dest.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.pdf.PdfNumbers;
import com.belvovio.metadata.internal.c.a.i.internal.pdf.XyzDestination;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.dictionaries.KeyValueStore;

public abstract class DestinationAction extends PdfAction {
    protected XyzDestination destination;

    public abstract void resolve(KeyValueStore nameDictionary);

    @Override
    public void write(PdfNumbers pdfNumbers) {
        // resolve must run before write, and if it found nothing the field stays null and no /Dest
        // key is written.
        if (this.destination != null) {
            pdfNumbers.writeName("/Dest");
            this.destination.writeDestination(pdfNumbers);
        }
    }
}
