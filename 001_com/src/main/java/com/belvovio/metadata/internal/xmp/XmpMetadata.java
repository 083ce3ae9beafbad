/*
 * Assembles an XMP packet from an optional packet header and trailer, an RDF header, an optional
 * template and a registry of schemas. addSchema refuses a second schema for a namespace URI
 * already present. toXmlString nests the parts: the template, if set, wraps the RDF header text,
 * and the RDF header's {0} placeholder receives one rdf:Description element per registered schema.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.imaging.raster2.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.system.Disposable;

import java.util.Iterator;

public class XmpMetadata {
    private XmpPacketHeader packetHeader;
    private XmpTemplate template;
    private XmpPacketTrailer packetTrailer;
    private XmpRdfHeader rdfHeader;
    private XmpSchemaRegistry schemaRegistry;

    public XmpMetadata(XmpPacketHeader packetHeader, XmpPacketTrailer packetTrailer, XmpTemplate template) {
        this.packetHeader = packetHeader;
        this.packetTrailer = packetTrailer;
        this.template = template;
        // Each instance gets its own new RDF header, which already declares the rdf namespace, and
        // its own schema registry.
        this.rdfHeader = new XmpRdfHeader();
        this.schemaRegistry = new XmpSchemaRegistry();
    }

    public XmpMetadata() {
        // With a null template, toXmlString emits the RDF header without a wrapper.
        this(new XmpPacketHeader(), new XmpPacketTrailer(), null);
    }

    public void setPacketHeader(XmpPacketHeader value) {
        this.packetHeader = value;
    }

    public void setTemplate(XmpTemplate value) {
        this.template = value;
    }

    public void setPacketTrailer(XmpPacketTrailer value) {
        this.packetTrailer = value;
    }

    public XmpSchema[] getSchemas() {
        return this.schemaRegistry.getSchemas();
    }

    public void setRdfHeader(XmpRdfHeader value) {
        this.rdfHeader = value;
    }

    public void addSchema(XmpSchema schema) {
        if (schema == null) {
            throw new ArgumentNullException("package");
        }
        // Uniqueness is by namespace URI, so a second schema with the same URI fails with
        // RecordException. A schema whose URI is null or empty makes containsPackage throw
        // ArgumentNullException.
        if (containsPackage(schema.getNamespaceUri())) {
            throw new RecordException("Package is already exist. Use GetPackage method before", "package");
        }

        schemaRegistry.add(schema);
    }

    public XmpSchema getSchema(String namespaceUri) {
        if (StringConcat.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }
        return this.schemaRegistry.getSchema(namespaceUri);
    }


    public boolean containsPackage(String namespaceUri) {
        if (StringConcat.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }
        // A null result from the registry means the namespace is absent.
        return this.getSchema(namespaceUri) != null;
    }

    public String toXmlString() {
        TextBuilder xmp = new TextBuilder();
        if (this.packetHeader != null) {
            xmp.appendString(this.packetHeader.getXmlValue());
            xmp.appendChar('\n');
        }

        // rdfHeader is used here without a null check, so setRdfHeader must not leave it null
        // before this call.
        String rdfHeader = this.rdfHeader.getXmlValue();

        if (template != null) {
            // The template XML acts as a format pattern whose {0} receives the RDF header text,
            // and that text still holds its own {0} for the schemas.
            rdfHeader = StringConcat.format(template.getXmlValue(), new Object[]{rdfHeader});
        }

        TextBuilder packagesXmp = new TextBuilder();

        Iterator iterator = this.schemaRegistry.iterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema pkg = (XmpSchema) iterator.next();
                // Each schema becomes an rdf:Description start tag carrying its namespace and
                // attributes, wrapped around its own XML value, one per line.
                packagesXmp.appendFormat("<{0} {1}{2}>",  "rdf:Description", pkg.getXmlNamespace(), pkg.getXmlAttributes());
                packagesXmp.appendString(pkg.getXmlValue());
                packagesXmp.appendFormat("</{0}>",  "rdf:Description");
                packagesXmp.appendChar('\n');
            }
        } finally {
            // An iterator that implements Disposable is disposed even when writing a schema
            // throws.
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Fills the {0} left in the RDF header, or in the template, with all schema descriptions
        // at once.
        xmp.appendFormat(rdfHeader, new Object[]{packagesXmp});
        if (this.packetTrailer != null) {
            xmp.appendChar('\n');
            xmp.appendString(this.packetTrailer.getXmlValue());
        }

        return xmp.toString();
    }
}
