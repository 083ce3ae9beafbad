/*
 * Represents one whole XMP packet: a header processing instruction, an optional meta element, a
 * trailer processing instruction, and a collection of XmpPackage objects. The collection is built
 * over the inherited package map and also serves as this package's property map.
 * getXmpRepresentation emits the header first. It then fills the meta element's "{0}" slot with
 * the root container's text, places each package in an rdf:Description element inside that text,
 * and ends with the trailer. Marking changes and checking for changes both reach the meta element
 * and the package collection as well as this wrapper.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Iterator;

/// Represents a container class for XMP metadata.
public class XmpPacketWrapper extends MetadataPackage implements IXmpType {

    // XMP meta element
    private XmpMeta meta;

    // XMP header processing instruction
    private XmpHeaderPI headerPI;

    // XMP trailer processing instruction
    private XmpTrailerPI trailerPI;

    /**
     * Its representation is the text into which the packages are placed.
     */
    private NamespaceRegistry rootContainer;

    /**
     * Created in the constructor from the inherited package map, and returned by getProperties.
     */
    private XmpPackageCollection packageList;

    /// Initializes a new instance of the XmpPacketWrapper class.
    public XmpPacketWrapper(XmpHeaderPI headerPI, XmpTrailerPI trailerPI, XmpMeta meta) {
        // The header and trailer go through their setters and are marked changed. meta is assigned
        // directly, so it gets no change mark here.
        super(MetadataType.Xmp);
        setHeaderPI(headerPI);
        setTrailerPI(trailerPI);
        this.meta = meta;

        setRootContainer(new NamespaceRegistry());
        setPackageList(new XmpPackageCollection(getPackageMapInternal()));
    }

    /// Initializes a new instance of the XmpPacketWrapper class.
    public XmpPacketWrapper() {
        // Starts with a fresh header and trailer and no meta element.
        this(new XmpHeaderPI(), new XmpTrailerPI(), null);
    }

    /// Gets the XMP header.
    public final XmpHeaderPI getHeaderPI() {
        return headerPI;
    }

    public final void setHeaderPI(XmpHeaderPI value) {
        headerPI = value;
        markPropertyChanged("HeaderPI");
    }

    /// Gets the XMP meta element.
    public final XmpMeta getMeta() {
        return meta;
    }

    public final void setMeta(XmpMeta value) {
        meta = value;
        markPropertyChanged("XmpMeta");
        // A new meta element is marked changed only if this wrapper is already marked.
        if (meta != null && isMarkedChanged()) {
            meta.markChanged();
        }
    }

    /// Gets the XMP trailer.
    public final XmpTrailerPI getTrailerPI() {
        return trailerPI;
    }

    public final void setTrailerPI(XmpTrailerPI value) {
        trailerPI = value;
        markPropertyChanged("TrailerPI");
    }

    /// Gets the packages.
    public final XmpPackage[] getPackages() {
        return getPackageList().toArray();
    }

    /// Gets the package count.
    public final int getPackageCount() {
        return getPackageList().getCount();
    }

    private XmpSchemes schemes;

    public final XmpSchemes getSchemes()
    {
        // Created on first use over the package list, then reused.
        if (schemes == null)
        {
            schemes = new XmpSchemes(getPackageList());
        }

        return schemes;
    }

    /**
     * Base-class property operations therefore work on the package collection's map.
     */
    @Override
    e<String, MetadataProperty> getProperties() {
        return getPackageList().getPackageMap();
    }

    final NamespaceRegistry getRootContainer() {
        return rootContainer;
    }

    final void setRootContainer(NamespaceRegistry m) {
        this.rootContainer = m;
    }

    final int getPropertyCount() {
        return getPackageList().countProperties();
    }

    private XmpPackageCollection getPackageList() {
        return packageList;
    }

    private void setPackageList(XmpPackageCollection m) {
        this.packageList = m;
    }

    public final void addPackage(XmpPackage item) {
        getPackageList().add(item);
    }

    public final XmpPackage getPackage(String namespaceUri) {
        // An argument rejected by this check throws g_2 before the lookup. containsPackage treats
        // a null result as absent.
        if (au.SF(namespaceUri)) {
            throw new g_2("namespaceUri");
        }

        return getPackageList().findByNamespaceUri(namespaceUri);
    }

    public final boolean containsPackage(String namespaceUri) {
        if (au.SF(namespaceUri)) {
            throw new g_2("namespaceUri");
        }

        return getPackage(namespaceUri) != null;
    }

    public final void removePackage(XmpPackage item) {
        getPackageList().remove(item);
    }

    /// Clears packages.
    public final void clearPackages() {
        getPackageList().clear();
    }

    /// Gets the XMP representation.
    @Override
    public final String getXmpRepresentation() {
        y sb = new y();
        // A null header or trailer is simply left out of the output.
        if (getHeaderPI() != null) {
            sb.rw(getHeaderPI().getXmpRepresentation());
        }

        // The meta element's representation is a format string with a placeholder for the root container.
        String rootContainer = getRootContainer().getXmpRepresentation();
        if (getMeta() != null) {
            // XmpMeta's own representation contains a "{0}" slot between its opening and closing
            // tags, and that slot receives the root container's text here.
            rootContainer = au.a(b.cHa(), getMeta().getXmpRepresentation(), rootContainer);
        }

        y packages = new y();

        {
            Iterator xmpPackageIterator = getPackageList().blU();
            try {
                while (xmpPackageIterator.hasNext()) { XmpPackage item = (XmpPackage) xmpPackageIterator.next();
                    // Each package is wrapped in an rdf:Description with an empty rdf:about and
                    // its own namespace declarations.
                    packages.g("<{0} {1}=\"\" {2}>", "rdf:Description", "rdf:about", item.getNamespaceDeclarations());
                    packages.rw(item.getXmpRepresentation());
                    packages.g("</{0}>", "rdf:Description");
                }
            } finally {
                if (c.n(xmpPackageIterator, R.class)) {
                    ((R)xmpPackageIterator).dispose();
                }
            }
        }

        // The combined root text is used as the format that receives all package elements, so it
        // must hold the placeholder whether or not a meta element is present.
        sb.g(rootContainer, packages);

        if (getTrailerPI() != null) {
            sb.rw(getTrailerPI().getXmpRepresentation());
        }

        return sb.toString();
    }

    @Override
    void markChanged()
    {
        // The meta element is marked before the package list commits its changes.
        super.markChanged();

        if (getMeta() != null)
        {
            getMeta().markChanged();
        }

        getPackageList().commitChanges();
    }

    @Override
    boolean hasChanges()
    {
        // Short-circuits: this wrapper first, then the meta element if present, then the package
        // list.
        return super.hasChanges() ||
        ((getMeta() != null) && getMeta().hasChanges()) ||
                getPackageList().hasPendingChanges();
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        return new l<PropertyDescriptor>() {
            {
                add(new PropertyDescriptor("http://ns.adobe.com/xap/1.0/rights/", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getLegal().getCopyright()));
            }
        };
    }
}
