package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PdfConstants;

/**
 * Represents a pdf package.
 *
 */
@Deprecated
public final class PdfPackage extends XmpPackage {

    public PdfPackage() {
        // Prefix "pdf" and this namespace URI identify the package in XMP; changing either alters
        // the keys written and read.
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    /**
     * Gets keywords.
     *
     * @value keywords.
     */
    public final String getKeywords() {
        // Keywords are stored as plain XmpText, unlike Producer, which is stored as XmpAgentName.
        return getString(PdfConstants.keywords);
    }

    /**
     * Sets keywords.
     *
     * @value keywords.
     */
    public final void setKeywords(String value) {
        setKeywordsValue(value);
    }

    /**
     * Gets version.
     *
     * @value version.
     */
    public final String getPdfVersion() {
        return getString(PdfConstants.pdfVersion);
    }

    /**
     * Sets version.
     *
     * @value version.
     */
    public final void setPdfVersion(String value) {
        setPdfVersionValue(value);
    }

    /**
     * Gets producer.
     *
     * @value producer.
     */
    public final String getProducer() {
        return getString(PdfConstants.producer);
    }

    /**
     * Sets producer.
     *
     * @value producer.
     */
    public final void setProducer(String value) {
        setProducerValue(value);
    }

    /**
     * Gets whether or not this file has trapped.
     *
     * @value whether or not this file has trapped.
     */
    public final boolean isTrapped() {
        return getBool(PdfConstants.trapped);
    }

    /**
     * Sets whether or not this file has trapped.
     *
     * @value whether or not this file has trapped.
     */
    public final void setTrapped(boolean value) {
        setTrappedValue(value);
    }

    @Override
    public void addValue(String key, String value) {
        // Rejects a null key before toLower is called on it.
        iK.checkNotEmpty(key, "key", "Pdf property could not be null");

        // Only the trapped key, compared case-insensitively, is parsed as an XMP boolean; every
        // other key goes to the base class as text.
        if (PdfConstants.trapped.equals(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.toLower(key)))
            setXmpBoolean(key, value);
        else
            super.addValue(key, value);
    }

    private void setKeywordsValue(String value) {
        setXmpTypeValue(PdfConstants.keywords, new XmpText(value));
    }

    private void setPdfVersionValue(String value) {
        setXmpTypeValue(PdfConstants.pdfVersion, new XmpText(value));
    }

    private void setProducerValue(String value) {
        // Producer is typed as an agent name, not as free text, so readers of the packet see the
        // XMP agent type.
        setXmpTypeValue(PdfConstants.producer, new XmpAgentName(value));
    }

    private void setTrappedValue(boolean value) {
        setXmpTypeValue(PdfConstants.trapped, new XmpBoolean(value));
    }
}
