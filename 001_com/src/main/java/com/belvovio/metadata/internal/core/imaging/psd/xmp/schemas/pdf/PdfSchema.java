/*
 * PDF metadata schema under the prefix "pdf": the one key named by PdfKeys.BOOLEAN_KEY is stored
 * as a boolean, and all other keys go to the base schema.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.pdf;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.pdf.PdfKeys;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;

// XMP PDF
public final class PdfSchema extends XmpSchema {

    public PdfSchema() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    @Override
    public void addValue(String key, String value) {
        if (MessageFormatter.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Pdf property could not be null");
        }

        // The key is normalized only for this comparison; the original key, as passed, is the one
        // that gets stored.
        if (PdfKeys.BOOLEAN_KEY.equals(MessageFormatter.normalize(key))) {
            this.setXmpBoolean(key, value);
        } else {
            super.addValue(key, value);
        }
    }
}
