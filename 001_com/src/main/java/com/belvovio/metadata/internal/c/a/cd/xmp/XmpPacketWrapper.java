/*
 * Builds one XMP packet text from an optional header PI, an optional x:xmpmeta element, the
 * rdf:RDF root, a collection of property packages and an optional trailer PI. Packages are kept
 * unique by namespace URI: addPackage asks containsPackage, which goes through getPackage to the
 * collection's namespace search. toXmlString nests the parts in a fixed order: the header, then
 * meta holding the rdf root, which holds one rdf:Description per package, then the trailer. copy
 * builds a new wrapper from each part's own copy method.
 */
package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.encoding.A;
import com.belvovio.metadata.internal.conversion2.d;

import java.util.Iterator;

public class XmpPacketWrapper {

    private XmpHeaderPi headerPi;
    private XmpMeta meta;
    private XmpTrailerPi trailerPi;
    private XmpRdfRoot rdfRoot;
    private XmpPackageBaseCollection packages;

    public XmpPacketWrapper(XmpHeaderPi headerPi, XmpTrailerPi trailerPi, XmpMeta meta) {
        this.headerPi = headerPi;
        this.trailerPi = trailerPi;
        this.meta = meta;

        // The rdf root and package collection are created fresh here; the constructor takes no
        // packages, so they must be added afterwards through addPackage.
        this.rdfRoot = new XmpRdfRoot();
        this.packages = new XmpPackageBaseCollection();
    }

    public XmpPacketWrapper() {
        // The default wrapper has header and trailer PIs but no meta, so toXmlString omits
        // x:xmpmeta until setMeta is called.
        this(new XmpHeaderPi(), new XmpTrailerPi(), null);
    }

    public XmpHeaderPi getHeaderPi() {
        return headerPi;
    }

    public void setHeaderPi(XmpHeaderPi headerPi) {
        this.headerPi = headerPi;
    }

    public XmpMeta getMeta() {
        return meta;
    }

    public void setMeta(XmpMeta meta) {
        this.meta = meta;
    }

    public XmpTrailerPi getTrailerPi() {
        return trailerPi;
    }

    public void setTrailerPi(XmpTrailerPi trailerPi) {
        this.trailerPi = trailerPi;
    }

    public XmpPackage[] getPackages() {
        return this.packages.getPackages();
    }

    public int getPackagesCount() {
        return this.packages.getCount();
    }

    public XmpRdfRoot getRdfRoot() {
        return rdfRoot;
    }

    public void setRdfRoot(XmpRdfRoot rdfRoot) {
        this.rdfRoot = rdfRoot;
    }

    private XmpPackageBaseCollection getPackageCollection() {
        return packages;
    }


    /**
     * Add a new package to wrapper. Every package must contain unique namespace URI.
     * Use {@link #containsPackage(String namespaceUri)} to check package existence
     *
     * @param xmpPackage The package to add
     * @throws ArgumentException If package that is provided is already exist
     */
    public void addPackage(XmpPackage xmpPackage) {
        if (xmpPackage == null) {
            throw new ArgumentNullException("package");
        }

        // The check goes through containsPackage, so a package whose namespace URI fails aX.b
        // raises ArgumentNullException there instead of being added.
        if (this.containsPackage(xmpPackage.getNamespaceUri())) {
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        }

        this.packages.add(xmpPackage);
    }

    /**
     * Get a package with specified namespaceUri.
     *
     * @param namespaceUri the namespace uri.
     * @return {@link XmpPackage}
     */
    public XmpPackage getPackage(String namespaceUri) {
        if (aX.b(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        // Returns null when no package's URI matches under aX.d with the argument 5 in
        // XmpPackageBaseCollection.getPackage.
        return this.packages.getPackage(namespaceUri);
    }

    /**
     * Whether packet wrapper contains specified package
     *
     * @param namespaceUri Package namespaceUri to check
     * @return true if wrapper contains package; othererwise false
     */
    public boolean containsPackage(String namespaceUri) {
        if (aX.b(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return this.getPackage(namespaceUri) != null;
    }

    /**
     * Remove a package from wrapper
     *
     * @param xmpPackage The package to remove
     */
    public void removePackage(XmpPackage xmpPackage) {
        if (xmpPackage == null) {
            throw new ArgumentNullException("package");
        }

        this.packages.remove(xmpPackage);
    }

    /**
     * Clear all packages from wrapper
     */
    public void clearPackages() {
        this.packages.clear();
    }

    /**
     * Render current wrapper as XML
     *
     * @return XPacket string in XML
     */
    public String toXmlString() {
        A builder = new A();

        // The header text and a newline come first; with a null header the packet starts directly
        // with the meta or rdf text.
        if (this.headerPi != null) {
            builder.a(this.headerPi.getXmlValue());
            builder.a('\n');
        }

        // rdfRoot is dereferenced without a null check, so it must be set before rendering; its
        // text carries its own "{0}" token.
        String xmlValue = this.rdfRoot.getXmlValue();

        if (this.meta != null) {
            // With a meta element, the meta text is the pattern and the rdf root text is its
            // argument; without one, the rdf root text alone serves as the pattern below.
            xmlValue = aX.a(this.meta.getXmlValue(), new Object[]{xmlValue});
        }

        A packagesAsXml = new A();
        Iterator iterator = this.packages.iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage pack = (XmpPackage) iterator.next();
                // Each package becomes an rdf:Description that carries its own xmlns declaration
                // plus those from buildNamespaceDeclarations, which skips the package's own
                // prefix.
                packagesAsXml.a("<{0} {1}{2}>", new Object[]{"rdf:Description", pack.getXmlNamespace(), pack.buildNamespaceDeclarations()});
                packagesAsXml.a(pack.getXmlValue());
                packagesAsXml.a("</{0}>", new Object[]{"rdf:Description"});
                packagesAsXml.a('\n');
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        // The combined pattern receives all package descriptions as its single argument.
        builder.a(xmlValue, new Object[]{packagesAsXml});

        if (this.trailerPi != null) {
            // The trailer is placed after a newline that follows the body.
            builder.a('\n');
                builder.a(this.trailerPi.getXmlValue());
        }

        return builder.toString();
    }

    public final XmpPacketWrapper copy() {
        XmpPacketWrapper result = new XmpPacketWrapper();
        // The defaults made by new XmpPacketWrapper() are all replaced here; each part comes from
        // its own copy method, and a null part stays null.
        result.headerPi = this.headerPi != null ? this.headerPi.a() : null;
        result.trailerPi = this.trailerPi != null ? (XmpTrailerPi) this.trailerPi.copy() : null;
        result.meta = this.meta != null ? (XmpMeta) this.meta.a() : null;
        result.rdfRoot = this.rdfRoot != null ? (XmpRdfRoot) this.rdfRoot.a() : null;
        // XmpPackageBaseCollection.copy calls XmpPackage.copy for each package, which builds a new
        // package and refills its property and type-namespace dictionaries through copyFrom.
        result.packages = this.packages != null ? this.packages.copy() : null;
        return result;
    }
}
