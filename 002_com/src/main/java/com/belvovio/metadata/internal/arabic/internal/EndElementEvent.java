/*
 * Immutable StAX end-element event. At construction it copies the element's qualified name and the
 * namespaces declared on it from the reader. It can write itself back as "</prefix:local>" text or
 * replay itself through an XmlStreamWriter. Equality and hashing use only the name.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;

public final class EndElementEvent extends XmlEvent implements EndElement {
    private QName name;
    private ArrayList<Namespace> namespaces;

    public EndElementEvent(Location location, XMLStreamReader reader) {
        super(location);
        this.name = reader.getName();
        int count;
        // With no declarations the list stays null, and getNamespaces then hands back an empty
        // iterator instead.
        if ((count = reader.getNamespaceCount()) == 0) {
            this.namespaces = null;
        } else {
            ArrayList arrayList = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                arrayList.add(NamespaceFactory.create(location, reader.getNamespacePrefix(i), reader.getNamespaceURI(i)));
            }
            this.namespaces = arrayList;
        }
    }

    @Override
    public final QName getName() {
        return this.name;
    }

    @Override
    public final Iterator<Namespace> getNamespaces() {
        if (this.namespaces == null) {
            return EmptyIterators.emptyIterator();
        }
        return this.namespaces.iterator();
    }

    @Override
    public final EndElement asEndElement() {
        return this;
    }

    @Override
    public final int getEventType() {
        // 2 is the StAX END_ELEMENT event code.
        return 2;
    }

    @Override
    public final boolean isEndElement() {
        return true;
    }

    @Override
    public final void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
        try {
            writer.write("</");
            String prefix;
            // The prefix and ':' are written only for a non-empty prefix. The closing 62 is '>'.
            if ((prefix = this.name.getPrefix()) != null && prefix.length() > 0) {
                writer.write(prefix);
                writer.write(58);
            }
            writer.write(this.name.getLocalPart());
            writer.write(62);
        }
        catch (IOException e) {
            rethrow(e);
        }
    }

    @Override
    public final void writeTo(XmlStreamWriter xmlStreamWriter) throws XMLStreamException {
        xmlStreamWriter.writeEndElement();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof EndElement)) {
            return false;
        }
        EndElement endElement = (EndElement)obj;
        // Only the QName is compared, so namespace declarations do not affect equality. QName
        // equality itself checks the namespace URI and local part, not the prefix, which keeps it
        // consistent with hashCode.
        return !this.getName().equals(endElement.getName())
                ? false
                :true;
    }

    @Override
    public final int hashCode() {
        return this.getName().hashCode();
    }
}
