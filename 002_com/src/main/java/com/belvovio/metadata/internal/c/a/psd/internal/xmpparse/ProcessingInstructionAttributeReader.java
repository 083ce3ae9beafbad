/*
 * Reads one pseudo-attribute from a processing instruction's data. It wraps the data as `<pi
 * DATA/>`, parses that through the instruction's owner document and queries the resulting element.
 * The value goes back through slot 0 of the caller's array, and the boolean return says whether
 * the attribute was present.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.Xml.XmlException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.io.StringReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.NamedItem;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.StreamReader;

public class ProcessingInstructionAttributeReader implements ProcessingInstructionReader {
    @Override
    public boolean readPiAttribute(XmlProcessingInstruction processingInstruction, String attributeName, String[] attributeValue) {
        if (processingInstruction == null)
            throw new ArgumentNullException("processingInstruction");

        if (processingInstruction.getOwnerDocument() == null)
            throw new InvalidValueException("OwnerDocument is null");

        if (StringFormatter.isNullOrEmpty(attributeName))
            throw new ArgumentNullException("attributeName");

        // `attributeValue` must be non-null with at least one slot. It is cleared first, so a
        // parse failure or a missing element leaves null there.
        attributeValue[0] = null;
        try {
            // Wrap the instruction data in a dummy element so its pseudo-attributes can be read
            NamedItem key = NamedItem.create(new StringReader(StringFormatter.concat(new String[]{"<pi ", processingInstruction.getData(), "/>"})));
            // For example, data `id="abc"` becomes `<pi id="abc"/>`, and asking for `id` yields
            // "abc" and true.
            StreamReader elem = (StreamReader) processingInstruction.getOwnerDocument().readNode(key);
            if (elem == null)
                return false;

            attributeValue[0] = elem.getAttribute(attributeName);
            // Presence is reported separately from the value, so an attribute written with an
            // empty value still returns true.
            return elem.hasAttribute(attributeName);
        } catch (XmlException ex) {
            return false;
        }
    }
}
