/*
 * Locates the single `rdf:RDF` element of a parsed XMP document and copies its attributes into a
 * new `XmpRdfRoot`. A missing, duplicated or non-`StreamReader` root yields null. A root in the
 * wrong namespace throws `MetadataParseException`.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.MetadataParseException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.CodeBlock;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.StreamReader;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpRdfRoot;

public class RdfNamespaceReader extends XmpParseBase implements NamespaceReader {

    @Override
    public XmpRdfRoot readNamespaces(XmlDocument xmlDocument) {
        if (xmlDocument == null)
            throw new ArgumentNullException("xmlDocument");

        XmlNodeList elements = xmlDocument.getElementsByTagName( "rdf:RDF");
        // Both none and more than one `rdf:RDF` element return null, which the packet parser
        // reports as a missing root.
        if (elements.getCount() != 1)
            return null;

        StreamReader element = TypeUtils.castTo(elements.item(0), StreamReader.class);
        if (element == null)
            return null;

        // Unlike a missing root, a root under any other namespace URI is a hard error carrying the
        // whole document text.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(element.getNamespaceURI())) {
            throw new MetadataParseException(
                    StringFormatter.format("XmpMeta does not contain correct uri. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));
        }

        XmpRdfRoot result = new XmpRdfRoot();
        if (element.hasAttributes()) {
            for (CodeBlock attribute : (Iterable<CodeBlock>) element.getAttributes()) {
                // Every attribute on the root is registered by qualified name and value, in the
                // order the attribute collection yields them.
                result.registerNamespaceUri(attribute.getName(), attribute.getValue());
            }
        }

        return result;
    }

}
