/*
 * Parses the XMP text held by the XmpParser base into an XmpPacket. The constructor wires up fixed
 * part readers. parseMetadata then loads the text into a whitespace-preserving XmlDocument and
 * runs the readers in order: header, trailer, optional meta block, rdf:RDF root, then property
 * packages. Header and trailer failures are tolerated and leave those parts null, while a missing
 * rdf:RDF root aborts parsing with XmpException. Every part and package is then copied into a new
 * packet.
 */
package com.belvovio.metadata.internal.xmp2;

import com.belvovio.metadata.internal.core.imaging.common.internal.errors.XmpException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.xmp.XmpHeader;
import com.belvovio.metadata.internal.xmp.XmpMeta;
import com.belvovio.metadata.internal.core.imaging.common.internal.xmpdata.XmpPackage;
import com.belvovio.metadata.internal.xmp.XmpPackageList;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.xmp.XmpRdf;
import com.belvovio.metadata.internal.xmp.XmpTrailer;

import java.util.Iterator;

public final class XmpMetadataReader extends XmpParser {
    private XmpOptionalReader optionalFieldReader;
    private XmpHeaderReader headerReader;
    private XmpFlagParser rwFlagReader;
    private XmpRdfParser rdfPropertiesReader;
    private XmpPropertyParser propertyReader;

    /**
     * Defaults to strict mode by passing true.
     */
    public XmpMetadataReader(String xmp) {
        this(xmp, true);
    }

    public XmpMetadataReader(String xmp, boolean strict) {
        super(xmp, strict);
        initReaders();
    }

    private void initReaders() {
        optionalFieldReader = new XmpNullOptionalReader();
        headerReader = new XmpDefaultHeaderReader();
        rwFlagReader = new XmpTrailerParser();
        rdfPropertiesReader = new RdfPropertiesParser();
        // The property parser is built around the same rdf parser instance used for the root, so
        // both work with one object.
        propertyReader = new XmpDelegatingPropertyParser(rdfPropertiesReader);
    }

    @Override
    protected XmpPacket parseMetadata() {
        XmlDocument xmlDoc = new XmlDocument();
        xmlDoc.setPreserveWhitespace(true);
        xmlDoc.load(xmp);

        XmpHeader header = null;
        try {
            // Any RuntimeException from the header reader is swallowed, leaving the packet's
            // header null.
            header = headerReader.readHeader(xmlDoc, options);
        } catch (RuntimeException ex) {
        }

        XmpTrailer trailer = null;
        try {
            // Trailer failures thrown as RuntimeException are likewise swallowed, so a packet can
            // lack a trailer.
            trailer = rwFlagReader.readWriteFlag(xmlDoc);
        } catch (RuntimeException ex) {
        }

        XmpMeta meta = null;
        // The meta part is read only when the reader reports it present; otherwise it stays null.
        if (optionalFieldReader.isPresent(xmlDoc))
            meta = optionalFieldReader.read(xmlDoc);

        // Only this part is mandatory: a null result stops parsing and reports the original XMP
        // text.
        XmpRdf rdf = rdfPropertiesReader.readRdfProperties(xmlDoc);
        if (rdf == null)
            throw new XmpException(StringUtils.format("Invalid XMP structure. Rdf root not found. XMP: {0}", new Object[] { xmp }));

        XmpPackageList packageList = propertyReader.readProperties(xmlDoc);

        XmpPacket packet = new XmpPacket();
        packet.setHeader(header);
        packet.setMeta(meta);
        packet.setTrailer(trailer);
        packet.setRdf(rdf);

        // Packages are added one by one in enumeration order, and the iterator is closed in
        // finally when it is closeable.
        Iterator<XmpPackage> iterator = packageList.getPackageEnumerator();

        try {
            while (iterator.hasNext()) {
                XmpPackage aPackage = iterator.next();
                packet.addPackage(aPackage);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }

        return packet;
    }
}
