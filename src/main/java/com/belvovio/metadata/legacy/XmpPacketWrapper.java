package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

/// <summary>
/// This class represents  structure of the XML packet
/// </summary>
@Deprecated
public class XmpPacketWrapper {
	private XmpSchemes schemes;

	private XmpHeaderPI headerPI;

	private XmpMeta meta;

	private XmpTrailerPI trailerPI;

	private XmpRdfRoot rdfRoot;
	private XmpPackageBaseCollection packageCollection;

	/**
	 * Initializes a new instance of <see cref="XmpPacketWrapper"/> class.
	 */
	public XmpPacketWrapper(XmpHeaderPI headerPI, XmpTrailerPI trailerPI, XmpMeta meta) {
		// Header, trailer and meta may each be null; getXmlValue skips whichever is null.
		this.setHeaderPI(headerPI);
		this.setTrailerPI(trailerPI);
		this.setMeta(meta);

		this.setRdfRoot(new XmpRdfRoot());
		this.setPackageCollection(new XmpPackageBaseCollection());
	}

	/**
	 * Create a instance of <see cref="XmpPacketWrapper"/> class.
	 */
	public XmpPacketWrapper() {
		// Meta is null here, so getXmlValue uses rdfXmlString without passing it through
		// getMeta().getXmlValue().
		this(new XmpHeaderPI(), new XmpTrailerPI(), null);
	}

	/**
	 * Gets a <see cref="XmpHeaderPI"/> instance. A <see cref="XmpHeaderPI"/> instance can be replaced in a constructor of the <see cref="XmpPacketWrapper"/> instance.
	 * 
	 * @return the header processing instruction
	 */
	public final XmpHeaderPI getHeaderPI() {
		return headerPI;
	}

	/**
	 * Sets the <see cref="XmpHeaderPI"/> property.
	 * 
	 * @param value
	 *            the header processing instruction
	 */
	final void setHeaderPI(XmpHeaderPI value) {
		headerPI = value;
	}

	/**
	 * Gets a <see cref="XmpMeta"/> instance. A <see cref="XmpMeta"/> instance can be replaced in a constructor of the <see cref="XmpPacketWrapper"/> instance.
	 * 
	 * @return the xmp meta
	 */
	public final XmpMeta getMeta() {
		return meta;
	}

	/**
	 * Sets the <see cref="XmpMeta"/> property.
	 * 
	 * @param value
	 *            the xmp meta
	 */
	public final void setMeta(XmpMeta value) {
		meta = value;
	}

	/**
	 * Gets a <see cref="XmpTrailerPI"/> instance. A <see cref="XmpTrailerPI"/> instance can be replaced in a constructor of the <see cref="XmpPacketWrapper"/> instance.
	 */
	public final XmpTrailerPI getTrailerPI() {
		return trailerPI;
	}

	/**
	 * Sets the <see cref="XmpTrailerPI"/> property
	 * 
	 * @param value
	 *            the trailer pi
	 */
	final void setTrailerPI(XmpTrailerPI value) {
		trailerPI = value;
	}

	/**
	 * Gets the packages object Array <see cref="XmpPackage"/>.
	 * 
	 * @return <see cref="XmpPackage"/>[]
	 */
	public final XmpPackage[] getPackages() {
		return getPackageCollection().getPackages();
	}

	/**
	 * Gets a count of <see cref="XmpPackage"/> elements contained in the <see cref="T:XmpPacketWrapper"/>.
	 * 
	 * @return the packages count
	 */
	public final int getPackagesCount() {
		return getPackageCollection().getCount();
	}

	/**
	 * Gets a <see cref="XmpSchemes"/> instance, creating it on first access.
	 * 
	 * @return the schemes of the packet.
	 */
	public final XmpSchemes getSchemes() {
		// Created once and cached. setPackageCollection is private and called only from the
		// constructor, so the cached object stays tied to the current collection.
		if (schemes == null) {
			schemes = new XmpSchemes(getPackageCollection());
		}
		return schemes;
	}

	final XmpRdfRoot getRdfRoot() {
		return rdfRoot;
	}

	final void setRdfRoot(XmpRdfRoot rdfRoot) {
		this.rdfRoot = rdfRoot;
	}

	private XmpPackageBaseCollection getPackageCollection() {
		return packageCollection;
	}

	private void setPackageCollection(XmpPackageBaseCollection packageCollection) {
		this.packageCollection = packageCollection;
	}

	/**
	 * Adds the specified package to the packet.
	 * 
	 * @param item
	 *            the item.
	 * @exception ArgumentNullException
	 *                <paramref name="package"/> is null.
	 * @exception ArgumentException
	 *                The XMP packet already contains a package with the same namespace URI.
	 */
	public final void addPackage(XmpPackage item) {
		if (item == null) {
			throw new ArgumentNullException("package");
		}

		// This check throws ArgumentException before the collection's own duplicate check can throw
		// BelvoVioMetadataException. A null or empty URI fails earlier still, with ArgumentNullException from
		// containsPackage.
		if (containsPackage(item.getNamespaceUri())) {
			throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
		}
		getPackageCollection().add(item);
	}

	/**
	 * Returns a packages <see cref="XmpPackage"/> which namespace URI is equal specified namespace <paramref name="namespaceUri"/>.
	 * 
	 * @param namespaceUri
	 *            The namespace URI.
	 * @return Returns null if package isn't found in a XMP packet.
	 * @exception ArgumentNullException
	 *                <paramref name="namespaceUri"/> is null or empty.
	 */
	public final XmpPackage getPackage(String namespaceUri) {
		if (StringHelper.isNullOrEmpty(namespaceUri)) {
			throw new ArgumentNullException("namespaceUri");
		}
		return getPackageCollection().getPackage(namespaceUri);
	}

	/**
	 * Determines whether the package is contained in the <see cref="XmpPacketWrapper"/>.
	 * 
	 * @param namespaceUri
	 *            The namespace URI.
	 * @return true if the <see cref="XmpPacketWrapper"/> contains a package with specified namespace URI; otherwise, false.
	 * @exception ArgumentNullException
	 *                <paramref name="namespaceUri"/> is null or empty.
	 */
	public final boolean containsPackage(String namespaceUri) {
		if (StringHelper.isNullOrEmpty(namespaceUri)) {
			throw new ArgumentNullException("namespaceUri");
		}
		return getPackage(namespaceUri) != null;
	}

	/**
	 * Removes the specified package from the packet.
	 * 
	 * @param item
	 *            the item.
	 * @exception ArgumentNullException
	 *                <paramref name="package"/> is null.
	 */
	public final void removePackage(XmpPackage item) {
		if (item == null) {
			throw new ArgumentNullException("package");
		}

		getPackageCollection().remove(item);
	}

	/**
	 * Clears all packages from packet.
	 */
	public final void clearPackages() {
		getPackageCollection().clear();
	}

	/**
	 * Returns an XMP packet string value.
	 * 
	 * @return An XMP packet string value.
	 */
	public final String getXmlValue() {
		SystemStringBuilder xmlBuilder = new SystemStringBuilder();

		// The newline below is written even when there is no header.
		if (getHeaderPI() != null) {
			xmlBuilder.append(getHeaderPI().getXmlValue());
		}

		xmlBuilder.at('\n');

		String rdfXmlString = getRdfRoot().getXmlValue();

		if (getMeta() != null) {
			rdfXmlString = StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), getMeta().getXmlValue(), rdfXmlString);
		}

		// Packages go into a separate builder because rdfXmlString receives them in a single call
		// below.
		SystemStringBuilder packagesBuilder = new SystemStringBuilder();

		// One rdf:Description per package. The package namespace and its complex type namespaces
		// are declared on that element.
		for (XmpPackage pack : getPackageCollection().getPackagesInternal()) {
			// Start element with namespace
			packagesBuilder.appendFormat("<{0} {1}{2}>", "rdf:Description", pack.getXmlNamespace(), pack.getComplexTypeNamespacesString());
			// Package content - key value pairs
			packagesBuilder.append(pack.getXmlValue());
			// end element
			packagesBuilder.at('\n');
			packagesBuilder.appendFormat("</{0}>", "rdf:Description");
			packagesBuilder.at('\n');
		}
		xmlBuilder.appendFormat(rdfXmlString, packagesBuilder);
		xmlBuilder.at('\n');
		if (getTrailerPI() != null) {
			xmlBuilder.append(getTrailerPI().getXmlValue());
		}
		return xmlBuilder.toString();
	}
}
