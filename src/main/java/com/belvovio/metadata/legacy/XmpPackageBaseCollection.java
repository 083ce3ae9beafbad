package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * Collection of XMP Packages.
 */
@Deprecated
public final class XmpPackageBaseCollection {
	/**
	 * Namespace URIs are unique within this list because add rejects a duplicate.
	 */
	private final IList<XmpPackage> packages = new ItemList<XmpPackage>();

	/**
	 * Gets a count of elements contained in the <see cref="T:XmpPackageBaseCollection"/>.
	 */
	public final int getCount() {
		return this.packages.getCount();
	}

	/**
	 * Adds the specified package to the collection.
	 *
	 * @param item
	 *            the item.
	 * @exception ArgumentNullException
	 *                <paramref name="package"/> is null.
	 * @exception ArgumentException
	 *                Package.NamespaceUri should not be null or empty.
	 */
	public final void add(XmpPackage item) {
		if (item == null) {
			throw new ArgumentNullException("package");
		}

		if (StringHelper.isNullOrEmpty(item.getNamespaceUri())) {
			throw new ArgumentException("Package.NamespaceUri could not be null");
		}

		if (getPackage(item.getNamespaceUri()) != null) {
			throw new BelvoVioMetadataException("Package with the same NamespaceURI is already exist");
		}

		// Only a package that already has keys is recorded under its namespace URI.
		if (item.getKeys().length > 0) {
			changeTracker.recordAction(item.getNamespaceUri(), "Add");
		}

		// A package added after tracking has started begins its own tracking, so later edits to it
		// reach isChanged.
		if (this.changeTracker.getEnabled()) {
			item.startTracking();
		}

		this.packages.add(item);
	}

	/**
	 * Field initializers run before any method, so declaring this after add makes no difference.
	 */
	private final ChangeTracker changeTracker = new ChangeTracker();

	/**
	 * Remove the specified package item.
	 */
	public final void remove(XmpPackage item) {
		if (item == null) {
			throw new ArgumentNullException("package");
		}

		// Recorded even when item is not in the list.
		changeTracker.recordAction(item.getNamespaceUri(), "Remove");
		this.packages.remove(item);
	}

	/**
	 * Gets all packages as the object Array.
	 * 
	 * @return <see cref="XmpPackage"/>[]
	 */
	public final XmpPackage[] getPackages() {
		return this.packages.<XmpPackage>toArrayOf(new XmpPackage[] {});
	}

	/**
	 * Returns package by specified namespace URI.
	 *
	 * @param namespaceUri
	 *            Package namespace URI.
	 * @return Returns null if package is absent in a collection.
	 */
	public final XmpPackage getPackage(String namespaceUri) {
		// The first match wins; add keeps URIs unique, so there is at most one match.
		for (XmpPackage xp : this.packages.<XmpPackage>toArrayOf(new XmpPackage[] {})) {
			if (StringHelper.equals(xp.getNamespaceUri(), namespaceUri, (short) (5))) {
				return xp;
			}
		}
		return null;
	}

	/**
	 * Clears all packages from a collection.
	 */
	public final void clear() {
		changeTracker.recordAction(null, "Clear");
		this.packages.clear();
	}

	final XmpPackage[] getPackagesInternal() {
		return this.packages.<XmpPackage>toArrayOf(new XmpPackage[] {});
	}

	/**
	 * The cast to T is unchecked. If a package of another subclass already holds the URI,
	 * ClassCastException appears at the caller's assignment, not here.
	 */
	final <T extends XmpPackage> T getOrAddPackage(String namespaceUri, T defaultInstance) {
		if (defaultInstance == null) {
			throw new ArgumentNullException("defaultInstance");
		}

		XmpPackage package2 = this.getPackage(namespaceUri);
		if (package2 == null) {
			package2 = defaultInstance;
			// Goes through add, so a null or empty namespace URI on defaultInstance throws there.
			this.add(package2);
		}
		return (T) package2;
	}

	/**
	 * Starts dirty state tracker
	 */
	final void startTracking() {
		for (XmpPackage xp : packages.<XmpPackage>toArrayOf(new XmpPackage[] {})) {
			xp.startTracking();
		}
		changeTracker.start();
	}

	/**
	 * Returns true if the XMP propeties dictionary of is updated by user.
	 */
	final boolean isChanged() {
		// An edit inside any package counts as a change, even if the collection's own tracker
		// recorded nothing.
		for (XmpPackage xp : packages.<XmpPackage>toArrayOf(new XmpPackage[] {})) {
			if (xp.isChanged()) {
				return true;
			}
		}
		return changeTracker.isChanged();
	}
}
