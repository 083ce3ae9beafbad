/*
 * Assembles a full XMP packet from an optional header, an optional meta wrapper, an RDF element,
 * an ordered list of schemas and an optional trailer. serialize nests these through format
 * strings. The meta output wraps the RDF output, and the RDF placeholder then receives one
 * rdf:Description per schema. addPackage keeps namespace URIs unique across the list.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.Disposable;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.base.internal.ms.System.Text.StringResult;

import java.util.Iterator;

public class XmpPacket {
    
    private XmpHeader header;
    private XmpMeta meta;
    private XmpTrailer trailer;

    private XmpRdf rdf;

    private XmpPackageList packageList;

    public XmpPacket(XmpHeader header, XmpTrailer trailer, XmpMeta meta) {
        setHeader(header);
        setTrailer(trailer);
        setMeta(meta);

        // Every constructor call creates a fresh RDF element and package list. serialize calls
        // getRdf() without a null check, so the RDF must stay non-null.
        setRdf(new XmpRdf());
        setPackageList(new XmpPackageList());
    }

    public XmpPacket() {
        // The default packet has a header and a read-only trailer but no meta wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    public final XmpHeader getHeader() {
        return header;
    }
     
    public final void setHeader(XmpHeader value) {
        header = value;
    }

    public final XmpMeta getMeta() {
        return meta;
    }
     
    public final void setMeta(XmpMeta value) {
        meta = value;
    }

    public final XmpTrailer getTrailer() {
        return trailer;
    }
     
    public final void setTrailer(XmpTrailer value) {
        trailer = value;
    }

    public final XmpSchema[] getPackages() {
        return getPackageList().getPackages();
    }

    final XmpRdf getRdf() {
        return rdf;
    }
     
    public final void setRdf(XmpRdf value) {
        rdf = value;
    }

    private XmpPackageList getPackageList() {
        return packageList;
    }
     
    private void setPackageList(XmpPackageList value) {
        packageList = value;
    }

    public final void addPackage(XmpSchema xmpPackage) {
        if (xmpPackage == null) throw new ArgumentNullException("package");

        // containsPackage also throws ArgumentNullException here when the package's own namespace
        // URI is null or empty.
        if (containsPackage(xmpPackage.getNamespaceUri())) throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");

        getPackageList().addPackage(xmpPackage);
    }

    public final XmpSchema findPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) throw new ArgumentNullException("namespaceUri");

        return getPackageList().findPackage(namespaceUri);
    }

    public final boolean containsPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri)) throw new ArgumentNullException("namespaceUri");

        return findPackage(namespaceUri) != null;
    }

    public final String serialize() {
        StringResult out = new StringResult();
        // Header and trailer are each optional. A missing one is left out together with its
        // separating newline.
        if (getHeader() != null) {
            out.append(getHeader().serialize());
            out.appendChar('\n');
        }

        // The serialized meta element is a format string whose {0} receives the RDF block.
        String rdf = getRdf().serialize();
        if (getMeta() != null) {
            // The RDF text goes in as an argument, so its own {0} survives this formatting and is
            // filled further down.
            rdf = StringUtils.format(getMeta().serialize(), new Object[]{rdf});
        }

        StringResult sb = new StringResult();
        Iterator<XmpSchema> enumerator = getPackageList().getPackageEnumerator();
        try {
            while (enumerator.hasNext()) { 
                XmpSchema xmpPackage = enumerator.next();

                // Each schema becomes an rdf:Description, with its namespace declaration and
                // attributes in the start tag and its serialized body inside, one description per
                // line.
                sb.appendFormat("<{0} {1}{2}>", "rdf:Description", xmpPackage.getNamespaceDeclaration(), xmpPackage.getAttributes());
                sb.append(xmpPackage.serialize());
                sb.appendFormat("</{0}>", new Object[]{"rdf:Description"});
                sb.appendChar('\n');
            }
        } finally {
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Example: with meta set, this yields x:xmpmeta containing rdf:RDF containing the
        // descriptions. Without meta, rdf:RDF stands alone.
        out.appendFormat(rdf, new Object[]{sb});

        if (getTrailer() != null) {
            out.appendChar('\n');
            out.append(getTrailer().serialize());
        }

        return out.toString();
    }

}
