/*
 * Stores PDF namespace properties. The key equal to PdfNames.booleanProperty is kept as a boolean,
 * and every other key is handed to the inherited handling.
 */
package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.pdfnames.PdfNames;
import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;

public final class PdfSchema extends XmpSchema {
    public PdfSchema() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    @Override
    public void addValue(String key, String value) {
        // A null or empty key is rejected before any lookup.
        if (StringConcat.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Pdf property could not be null");
        }
        // Only the lowercased key is compared, while the original key is the one stored.
        if (PdfNames.booleanProperty.equals(StringConcat.toLowerCase(key))) {
            this.setXmpBoolean(key, value);
        } else {
            super.addValue(key, value);
        }
    }
}
