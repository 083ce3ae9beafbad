package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/// An XMP 'meta' element, containing one or more packets.
public final class XmpMeta extends XmpElementBase implements IXmpType {
    /// The Xmp Toolkit version.
    public final String getAdobeXmpToolkit() {
        return getAttribute("x:xmptk");
    }
    /// Sets the specified metadata attribute.
    /// param name The name of the attribute.
    /// param value The value of the attribute.
    @Override
    public void setAttribute(String name, String value) {
        // The 'x' namespace declaration is always written by getXmpRepresentation.
        if ("xmlns:x".equals(name)) {
            return;
        }

        super.setAttribute(name, value);
    }
    /// Gets the XMP string representation.
    @Override
    public final String getXmpRepresentation() {
        y sb = new y();
        sb.g("<{0} ", "x:xmpmeta");
        sb.g("{0} ", XmlStrings.formatNamespaceDeclaration("x", "adobe:ns:meta/"));
        {
            Iterator stringMetadataPropertyIterator = getProperties().bor().blU();
            try {
                while (stringMetadataPropertyIterator.hasNext()) { MetadataProperty item = (MetadataProperty) stringMetadataPropertyIterator.next();
                    sb.g("{0}=\"{1}\" ", item.getName(), item.getValue());
                }
            } finally {
                if (c.n(stringMetadataPropertyIterator, R.class)) {
                    ((R)stringMetadataPropertyIterator).dispose();
                }
            }
        }

        // Drops the space after the last attribute. The namespace declaration is always written
        // first, so at least one trailing space is always there to remove.
        sb.setLength(sb.getLength() - 1);
        sb.rw(">");
        // Leaves a literal "{0}" in the output. XmpPacketWrapper formats this string and puts the
        // root container text in that slot, so the placeholder must stay between the opening and
        // closing tags.
        sb.rw("{0}");

        sb.g("</{0}>", "x:xmpmeta");

        return sb.toString();
    }
}
