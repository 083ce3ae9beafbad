/*
 * Base for XMP packet readers. It checks at construction that the XML string is non-empty and
 * parses as XML, and it stores the string for the subclass's `parseXmp`. `readXmp` wraps that
 * parse so that, when `throwOnError` is false, any runtime failure becomes a null result.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.MetadataParseException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.Xml.XmlException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpMetadata;

public abstract class XmpPacketBase extends XmpParseBase {

    protected final String xmlContent;
    /**
     * A UTF-8 code page encoding created per instance.
     */
    protected final CodePageEncoding typeCache = CodePageEncoding.getUtf8();
    /**
     * Passed by subclasses to their header parsing and left at true here.
     */
    protected boolean strictParsing = true;
    protected boolean throwOnError = true;

    protected XmpPacketBase(String xml, boolean throwOnError) {
        // Assigned before validation so the catch block below sees the caller's choice.
        this.throwOnError = throwOnError;

        // Null or empty input always throws, whatever `throwOnError` says.
        if (StringFormatter.isNullOrEmpty(xml))
            throw new ArgumentNullException("xml", "Xml content not provided");

        try {
            // A throwaway parse used only to validate the text. With `throwOnError` false, text
            // that fails here is still stored below.
            new XmlDocument().loadXml(xml);
        } catch (XmlException ex) {
            if (this.throwOnError) {
                String errorMessage = StringFormatter.format("Error message: {0}\nInvalid requested xml: {1}", new Object[]{ex.getMessage(), xml});
                throw new MetadataParseException( errorMessage);
            }
        }

        this.xmlContent = xml;
    }

    protected abstract com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpMetadata parseXmp();

    /**
     * Reads XMPMetadata from provided xml content.
     *
     * @return The instance of <see cref="XmpMetadata"/>
     * @throws MetadataParseException
     */
    public XmpMetadata readXmp() {
        // Any runtime exception from the subclass parse is rethrown unchanged, or turned into null
        // when errors are disabled.
        try {
            return parseXmp();
        } catch (RuntimeException ex) {
            if (throwOnError) {
                throw ex;
            } else {
                return null;
            }
        }
    }
}
