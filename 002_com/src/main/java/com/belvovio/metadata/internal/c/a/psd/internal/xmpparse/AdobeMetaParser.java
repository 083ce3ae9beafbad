/*
 * Finds the single `x:xmpmeta` element of a parsed XML document and turns its attributes into an
 * `AdobeXmpMeta`. Both public methods go through `findAdobeMeta`. It yields null unless exactly
 * one such element exists, casts to `StreamReader` and carries the `adobe:ns:meta/` namespace.
 * `readAdobeMeta` then maps `x:xmptk` to the toolkit field and keeps every other attribute as a
 * plain name/value pair.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.MetadataParseException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.CodeBlock;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.StreamReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.AdobeXmpMeta;

/**
 * Implementation of AdobeMeta reader.
 */
public class AdobeMetaParser extends XmpParseBase implements AdobeMetaReader {

    @Override
    public boolean hasAdobeMeta(XmlDocument doc) {
        return findAdobeMeta(doc) != null;
    }

    @Override
    public AdobeXmpMeta readAdobeMeta(XmlDocument doc) {
        StreamReader xmpMeta = findAdobeMeta(doc);

        if (xmpMeta == null)
            return null;

        if (!"adobe:ns:meta/".equals(xmpMeta.getNamespaceURI())) {
            throw new MetadataParseException(
                    StringFormatter.format("XmpMeta does not contain correct URI. XMP: {0}", new Object[]{doc.getOuterXml()}));
        }

        AdobeXmpMeta meta = new AdobeXmpMeta();
        if (xmpMeta.hasAttributes()) {
            for (CodeBlock attr : (Iterable<CodeBlock>) xmpMeta.getAttributes()) {
                if ("x:xmptk".equals(attr.getName())) {
                    // An empty toolkit value is stored as null, so callers see absent and empty
                    // alike.
                    meta.setAdobeXmpToolkit(StringFormatter.isNullOrEmpty(attr.getValue()) ? null : attr.getValue());
                } else
                    meta.addAttribute(attr.getName(), attr.getValue());
            }
        }

        return meta;
    }

    private StreamReader findAdobeMeta(XmlDocument doc) {
        if (doc == null)
            throw new ArgumentNullException("xmlDocument");

        XmlNodeList list = doc.getElementsByTagName( "x:xmpmeta");
        // Zero matches and several matches both count as absent, so a document with two
        // `x:xmpmeta` elements reports no Adobe meta.
        if (list.getCount() != 1)
            return null;

        StreamReader xmpMeta = TypeUtils.castTo(list.item(0), StreamReader.class);
        // A node that does not cast to `StreamReader` is treated as absent rather than as an
        // error.
        if (xmpMeta == null)
            return null;

        if (!"adobe:ns:meta/".equals(xmpMeta.getNamespaceURI()))
            return null;

        return xmpMeta;
    }
}
