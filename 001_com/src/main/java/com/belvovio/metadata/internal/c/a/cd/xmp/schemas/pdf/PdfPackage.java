package com.belvovio.metadata.internal.c.a.cd.xmp.schemas.pdf;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.pdf.PdfNames;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPackage;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpBoolean;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpText;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.derived.XmpAgentName;

/**
 * Specifies XMP properties defined by the Adobe PDF Standard.
 */
public final class PdfPackage extends XmpPackage {
    /**
     * Initializes a new instance of the {@link PdfPackage} class.
     */
    public PdfPackage() {
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    /**
     * Adds the value.
     *
     * @param key   The key.
     * @param value The value.
     */
    @Override
    public void addValue(String key, String value) {
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key", "Pdf property could not be null");

        // The key is lowercased only for the comparison with PdfNames.TRAPPED. On a match the
        // value is stored as a boolean through setXmpBoolean, under the caller's original key.
        if (PdfNames.TRAPPED.equals(StringHelper.toLower(key)))
            setXmpBoolean(key, value);
        else
            super.addValue(key, value);
    }

    /**
     * Sets the keywords.
     *
     * @param value The keywords.
     */
    public void setKeywords(String value) {
        setXmpTypeValue(PdfNames.KEYWORDS, new XmpText(value));
    }

    /**
     * Sets the PDF version.
     * <p>Sets the PDF version number.</p>
     *
     * @param value The PDF version.
     */
    public void setPdfVersion(String value) {
        setXmpTypeValue(PdfNames.PDF_VERSION, new XmpText(value));
    }

    /**
     * Sets the producer.
     * <p>Sets the product that generated the PDF document.</p>
     *
     * @param value The producer.
     */
    public void setProducer(String value) {
        // The producer is typed as an agent name, unlike keywords and PDF version, which are plain
        // text.
        setXmpTypeValue(PdfNames.PRODUCER, new XmpAgentName(value));
    }

    /**
     * Sets the trapped flag.
     *
     * @param value The trapped.
     */
    public void setTrapped(boolean value) {
        // Stores an XmpBoolean, the same kind of value addValue produces for a trapped string.
        setXmpTypeValue(PdfNames.TRAPPED, new XmpBoolean(value));
    }
}
