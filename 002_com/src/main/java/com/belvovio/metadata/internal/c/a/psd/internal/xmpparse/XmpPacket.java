/*
 * Parses a full XMP packet string into `XmpMetadata` by running one reader per part over a single
 * loaded document. The readers cover the xpacket header, the extension, the Adobe meta element,
 * the RDF root and the descriptions. Header and extension failures are swallowed and leave those
 * parts null. A missing RDF root throws, and errors from the Adobe meta and description readers
 * propagate. The base class's `readXmp` then decides whether a thrown error reaches the caller or
 * becomes null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xmpparse;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.MetadataParseException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.AdobeXmpMeta;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpDescription;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpDescriptionList;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpExtension;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpMetadata;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpPacketHeader;
import com.belvovio.metadata.internal.external.imaging.psd.xmp.XmpRdfRoot;

import java.util.Iterator;

public final class XmpPacket extends XmpPacketBase {
    /**
     * The reader fields are set once by `initReaders` from the constructor and are only read
     * afterwards.
     */
    private AdobeMetaReader adobeMetaReader;
    private XpacketHeaderReader xpacketReader;
    private XmpExtensionReader extensionReader;
    private NamespaceReader namespaceReader;
    private StructureReader descriptionReader;

    /**
     * Creates a new instance of <see cref="XmpPacket"/>
     *
     * @param xml Xml content.
     * @throws ArgumentNullException if xml is null or empty.
     */
    public XmpPacket(String xml) {
        this(xml, true);
    }

    /**
     * Creates a new instance of <see cref="XmpPacket" />
     *
     * @param xml          Xml content.
     * @param throwOnError Enable or disable exceptions
     * @throws ArgumentNullException if xml is null or empty.
     */
    public XmpPacket(String xml, boolean throwOnError) {
        super(xml, throwOnError);
        // Runs after the base constructor has validated and stored the XML, so the readers exist
        // before any `readXmp` call.
        this.initReaders();
    }

    private void initReaders() {
        adobeMetaReader = new AdobeMetaParser();
        xpacketReader = new XpacketHeaderParser();
        extensionReader = new XmpExtensionParser();
        namespaceReader = new RdfNamespaceReader();
        // The description parser receives the same namespace reader instance used for the RDF
        // root.
        descriptionReader = new RdfDescriptionParser(namespaceReader);
    }

    @Override
    protected XmpMetadata parseXmp() {
        XmlDocument document = new XmlDocument();
        // Whitespace is preserved so the document's first child can still be the xpacket
        // instruction the header parser inspects.
        document.setPreserveWhitespace(true);
        document.loadXml(this.xmlContent);

        XmpPacketHeader xpackedHeader = null;
        try {
            // `strictParsing` comes from the base class and defaults to true, and any runtime
            // failure here simply leaves the header null.
            xpackedHeader = xpacketReader.parseHeader(document, strictParsing);
        } catch (RuntimeException ignored) {
        }

        XmpExtension xmp = null;
        try {
            // Extension problems are ignored the same way, leaving `xmp` null.
            xmp = extensionReader.readExtension(document);
        } catch (RuntimeException rex) {
        }

        AdobeXmpMeta adobeMeta = null;
        // The presence check runs first, but `readAdobeMeta` can still throw on an element that
        // passes it.
        if (adobeMetaReader.hasAdobeMeta(document))
            adobeMeta = adobeMetaReader.readAdobeMeta(document);

        // This is the only part whose absence is fatal here, and the message includes the raw XML
        // content.
        XmpRdfRoot rdf = namespaceReader.readNamespaces(document);
        if (rdf == null)
            throw new MetadataParseException(
                    StringFormatter.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[]{this.xmlContent}));

        XmpDescriptionList descriptions = this.descriptionReader.readDescriptions(document);
        XmpMetadata xmpMetadata = new XmpMetadata();

        xmpMetadata.setHeader(xpackedHeader);
        xmpMetadata.setAdobeMeta(adobeMeta);
        xmpMetadata.setExtension(xmp);
        xmpMetadata.setRdfRoot(rdf);

        // Descriptions are copied one by one in iterator order into the result.
        Iterator iterator = descriptions.getIterator();
        try {

            while (iterator.hasNext()) {
                XmpDescription info = (XmpDescription) iterator.next();
                xmpMetadata.addDescription(info);
            }

        } finally {
            // The iterator is disposed in `finally`, so it is released even when adding a
            // description throws.
            if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return xmpMetadata;
    }
}
