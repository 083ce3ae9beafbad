/*
 * Assembles an XMP packet from an optional header instruction, an optional meta wrapper, the
 * rdf:RDF root and a list of property packages, and serializes it with toXmlString. Serialization
 * nests by string formatting. The root's text holds a {0} slot that receives the package
 * descriptions, and when meta is set its text is itself a format whose {0} receives the root.
 * addPackage keeps namespace URIs unique across packages, and deepClone copies every part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

import java.util.Iterator;

public class XmpPacketWrapper {
    private XmpHeaderPi headerPi;
    private XmpMeta meta;
    private XmpTrailerPi trailerPi;
    private XmpRdfRoot rdfRoot;
    private XmpPackageBaseCollection packages;

    /**
     * Each wrapper gets its own rdfRoot and an empty package list, while header, trailer and meta
     * are taken as given and may be null.
     */
    public XmpPacketWrapper(XmpHeaderPi header, XmpTrailerPi trailer, XmpMeta meta) {
        this.headerPi = header;
        this.trailerPi = trailer;
        this.meta = meta;
        this.rdfRoot = new XmpRdfRoot();
        this.packages = new XmpPackageBaseCollection();
    }

    public XmpPacketWrapper() {
        // The default packet has a header and a read-only trailer but no meta, so toXmlString
        // emits the rdf:RDF element without an enclosing meta element.
        this(new XmpHeaderPi(), new XmpTrailerPi(), null);
    }

    public XmpHeaderPi getHeaderPi() {
        return this.headerPi;
    }

    public void setHeaderPi(XmpHeaderPi value) {
        this.headerPi = value;
    }

    public XmpMeta getMeta() {
        return this.meta;
    }

    public void setMeta(XmpMeta value) {
        this.meta = value;
    }

    public XmpTrailerPi getTrailerPi() {
        return this.trailerPi;
    }

    public void setTrailerPi(XmpTrailerPi value) {
        this.trailerPi = value;
    }

    public XmpPackage[] getPackages() {
        return this.packages.getPackages();
    }

    /**
     * Gets a count of packages
     */
    public int getPackagesCount() {
        return this.packages.getCount();
    }

    public XmpRdfRoot getRdfRoot() {
        return this.rdfRoot;
    }

    public void setRdfRoot(XmpRdfRoot value) {
        this.rdfRoot = value;
    }

    /**
     * Gets value of enumerable property.
     */
    private XmpPackageBaseCollection getPackageCollection() {
        return this.packages;
    }

    /**
     * Adds new XMP package in XMP document
     *
     * @param pack package to add
     */
    public void addPackage(XmpPackage pack) {
        if (pack == null)
            throw new ArgumentNullException("package");
        // Duplicates are detected by namespace URI through getPackage, not by object identity; a
        // package whose URI is null or empty makes containsPackage throw ArgumentNullException for
        // namespaceUri before anything is added.
        if (containsPackage(pack.getNamespaceUri()))
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        this.packages.add(pack);
    }

    /**
     * Returns package with namespaceUri
     */
    public XmpPackage getPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");
        // Returns the first package whose URI matches under the collection's comparison, or null
        // when none matches.
        return this.packages.getPackage(namespaceUri);
    }

    /**
     * Checks package with the specified namespaceUri is contained in packages
     */
    public boolean containsPackage(String namespaceUri) {
        if (StringUtils.isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");
        return (getPackage(namespaceUri) != null);
    }

    /**
     * Removes the specified package from XmpPacketWrapper
     *
     * @param pack package to remove
     */
    public void removePackage(XmpPackage pack) {
        if (pack == null)
            throw new ArgumentNullException("package");
        this.packages.remove(pack);
    }

    /**
     * Removes all packages
     */
    public void clearPackages() {
        this.packages.clear();
    }

    /**
     * Returns string representation of object
     */
    public String toXmlString() {
        TextBuilder xmp = new TextBuilder();

        if (this.headerPi != null) {
            xmp.append(this.headerPi.getXmlValue());
            xmp.append('\n');
        }
        // metaFormat ends up as a format string with one {0} slot: either the root text alone, or
        // the meta text with the root substituted into the meta's own {0}.
        String metaFormat = this.rdfRoot.getXmlValue();
        if (this.meta != null)
            metaFormat = StringUtils.format(this.meta.getXmlValue(), metaFormat);
        TextBuilder packagesXmp = new TextBuilder();

        Iterator iterator = this.packages.iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage pack = (XmpPackage) iterator.next();
                // A package with prefix dc, URI u and no extra declarations opens as
                // <rdf:Description xmlns:dc="u">, followed by its elements, the closing tag and a
                // newline.
                packagesXmp.appendFormat("<{0} {1}{2}>", "rdf:Description", pack.getXmlNamespace(), pack.getNamespaceDeclarations());
                packagesXmp.append(pack.getXmlValue());
                packagesXmp.appendFormat("</{0}>", "rdf:Description");
                packagesXmp.append('\n');
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Fills the {0} left by the root with the collected descriptions, so package order in the
        // output follows insertion order in the collection.
        xmp.appendFormat(metaFormat, packagesXmp);

        // The trailer, when present, goes on a new line after the closing root or meta text.
        if (this.trailerPi != null) {
            xmp.append('\n');
            xmp.append(this.trailerPi.getXmlValue());
        }
        return xmp.toString();
    }

    public final XmpPacketWrapper deepClone() {
        XmpPacketWrapper wrapper = new XmpPacketWrapper();
        // Each part is cloned only when present, so null parts stay null; packages are cloned one
        // by one through XmpPackageBaseCollection.deepClone, which calls deepClone2 on each.
        wrapper.headerPi = (this.headerPi != null) ? this.headerPi.deepClone() : null;
        wrapper.trailerPi = (this.trailerPi != null) ? this.trailerPi.deepClone() : null;
        wrapper.meta = (XmpMeta) ((this.meta != null) ? this.meta.deepClone() : null);
        wrapper.rdfRoot = (XmpRdfRoot) ((this.rdfRoot != null) ? this.rdfRoot.deepClone() : null);
        wrapper.packages = (this.packages != null) ? this.packages.deepClone() : null;
        return wrapper;
    }
}
