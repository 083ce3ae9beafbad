package com.belvovio.metadata.legacy;

/**
 * Enumeration of {@link XmpPackage} and {@link XmpPackageBase} editable base class.
 */
@Deprecated 
public final class XmpEditableCollection {

	private final XmpPackageBaseCollection packageCollection;
	private final XmpSchemes schemes;

	/**
	 * Gets schemes object to perform accessing and updating properties by namespace alias.
	 * 
	 * @return Schemes object performing accessing and updating properties by namespace alias
	 */
	public final XmpSchemes getSchemes() {
	    return schemes;
	}

	/**
	 * Gets packages collection to perform operations with editable {@link XmpPackage} objects.
	 *
	 * @return Package collection used in editable XMP data
	 */
	public final XmpPackageBaseCollection getPackageCollection() {
	    return packageCollection;
	}


	/**
	 * Packages are added in array order. The schemes object is built only after the collection is
	 * filled, and it works over that same collection.
	 */
	XmpEditableCollection(XmpPackage[] packages)
	{
	    iK.g(packages, "packages");

	    packageCollection = new XmpPackageBaseCollection();

	    for (XmpPackage pkg : packages)
	    {
	        packageCollection.add(pkg);
	    }

	    schemes = new XmpSchemes(packageCollection);
	}

	/**
	 * This class keeps no changed state of its own; both reset and query go to the package
	 * collection.
	 */
	final void resetChanged() {
	    packageCollection.startTracking();
	}

	final boolean isChanged() {
	    return packageCollection.isChanged();
	}

}
