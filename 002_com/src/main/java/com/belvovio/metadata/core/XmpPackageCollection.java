package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/// <summary>
/// Represents a collection of <see cref="XmpPackage"/> instances.
/// </summary>
final class XmpPackageCollection implements Iterable<XmpPackage>
{
    //#region FIELDS

    /// <summary>
    /// All packages in the collection
    /// </summary>
    private final b<String, MetadataProperty> packagesByUri;

    /// <summary>
    /// Contains change information
    /// </summary>
    private final ChangeLog changeLog;

    /**
     * Optional. When it is null, or has no entry for a URI, packages are wrapped without a
     * descriptor.
     */
    private final e<String, PropertyDescriptor> descriptors;

    //#endregion

    //#region CONSTRUCTORS

    public XmpPackageCollection()
    {
        this((e<String, PropertyDescriptor>) null);
    }

    public XmpPackageCollection(e<String, PropertyDescriptor> descriptors)
    {
        packagesByUri = new b<String, MetadataProperty>();
        changeLog = new ChangeLog();
        this.descriptors = descriptors;
    }

    //#endregion

    //#region PUBLIC METHODS

    /// <summary>
    /// Gets the packages count.
    /// </summary>
    public final int getCount() { return packagesByUri.size(); }

    /// <summary>
    /// Gets the total XMP properties count.
    /// </summary>
    final int countProperties()
    {
        // The total is the sum of the property map sizes of all packages. For example, packages
        // with 3 and 5 properties give 8.
        int count = 0;
        Iterator ie = packagesByUri.getValues().enumerate();
        try
        {
            for (; ie.hasNext(); /* VOID */)
                count += toXmpPackage((MetadataProperty) ie.next()).getPropertyMap().size();
        }
        finally
        {
            if (c.isInstanceOf(ie, R.class))
                ((R) ie).dispose();
        }
        return count;
    }

    /// <summary>
    /// Adds the specified package.
    /// </summary>
    public final void add(XmpPackage xmpPackage)
    {
        // The namespace URI is the key, so a second package with the same URI throws instead of
        // replacing the first.
        Throw.ifNull(xmpPackage, "package");
        if (packagesByUri.containsKey(xmpPackage.getNamespaceUri()))
            throw new BelvoVioMetadataException("A package with the same Namespace URI has already been added");

        // Only a non-empty package is logged as added.
        if (xmpPackage.getCount() > 0)
            changeLog.log(xmpPackage.getNamespaceUri(), "Add");

        // Commit pending changes
        if (changeLog.isTracking())
            xmpPackage.acceptChanges();

        // The package is stored wrapped in a MetadataProperty keyed by its namespace URI.
        packagesByUri.addItem(xmpPackage.getNamespaceUri(), createProperty(xmpPackage.getNamespaceUri(), new PropertyValue(xmpPackage)));
    }

    /// <summary>
    /// Removes the specified package.
    /// </summary>
    public final void remove(XmpPackage xmpPackage)
    {
        Throw.ifNull(xmpPackage, "package");
        if (packagesByUri.containsKey(xmpPackage.getNamespaceUri()))
        {
            XmpPackage foundPackage = toXmpPackage(packagesByUri.get_Item(xmpPackage.getNamespaceUri()));
            // A different package instance with the same URI is left in place without error.
            if (xmpPackage.equals(foundPackage))
                removeByNamespaceUri(xmpPackage.getNamespaceUri());
        }
    }

    /// <summary>
    /// Converts the collection to the array of items.
    /// </summary>
    public final XmpPackage[] toArray()
    {
        // The array is sized to the package count and filled in the dictionary's value order.
        XmpPackage[] result = new XmpPackage[packagesByUri.size()];
        int i = 0;
        Iterator ie = packagesByUri.getValues().enumerate();
        try
        {
            for (; ie.hasNext(); i++)
                result[i] = toXmpPackage((MetadataProperty) ie.next());
        }
        finally
        {
            if (c.isInstanceOf(ie, R.class))
                ((R) ie).dispose();
        }

        return result;
    }

    /// <summary>
    /// Finds the XMP package by specified namespace URI.
    /// </summary>
    /// <param name="namespaceUri">The namespace URI.</param>
    public final XmpPackage findByNamespaceUri(String namespaceUri)
    {
        // Returns null for an unknown URI.
        return packagesByUri.containsKey(namespaceUri)
                ? toXmpPackage(packagesByUri.get_Item(namespaceUri))
                : null;
    }

    /// <summary>
    /// Removes all packages from the collection.
    /// </summary>
    public final void clear()
    {
        // Clear is logged even when the collection is already empty, so hasPendingChanges reports
        // true afterwards.
        changeLog.log(null, "Clear");
        packagesByUri.clear();
    }

    /// <summary>
    /// Returns an enumerator over a snapshot of the packages.
    /// </summary>
    public final Iterator<XmpPackage> toList()
    {
        // The list is built up front, so adding or removing packages later does not affect an
        // enumeration already started.
        l<XmpPackage> result = new l<XmpPackage>();
        Iterator ie = packagesByUri.getValues().enumerate();
        try
        {
            for (; ie.hasNext(); /* VOID */)
                result.addItem(toXmpPackage((MetadataProperty)ie.next()));
        }
        finally
        {
            if (c.isInstanceOf(ie, R.class))
                ((R) ie).dispose();
        }
        return result.getListEnumerator();
    }

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    /// <returns>A <see cref="IEnumerator"/> object that can be used to iterate through the collection.
    ///             </returns>
    public Iterator getEnumerator() { return toList(); }

    @Override
    public Iterator iterator() { return toList(); }

    //#endregion

    //#region INTERNAL METHODS

    /// <summary>
    /// Replaces the specified package in the collection.
    /// </summary>
    final void replace(XmpPackage xmpPackage)
    {
        Throw.ifNull(xmpPackage, "package");
        if (packagesByUri.containsKey(xmpPackage.getNamespaceUri()))
        {
            // Overwriting an existing URI writes no log entry; a change is seen only through the
            // package's own modified state.
            packagesByUri.set_Item(xmpPackage.getNamespaceUri(), createProperty(xmpPackage.getNamespaceUri(), new PropertyValue(xmpPackage)));
            if (changeLog.isTracking())
                xmpPackage.acceptChanges();
        }
        else
        {
            // An unknown URI falls back to add, with its duplicate check and its logging rules.
            add(xmpPackage);
        }
    }

    /// <summary>
    /// Removes the package specified by namespace URI from the collection.
    /// </summary>
    final void removeByNamespaceUri(String namespaceUri)
    {
        if (packagesByUri.containsKey(namespaceUri))
        {
            // Remove is logged only when the URI was present, so removing an unknown URI leaves no
            // entry.
            packagesByUri.removeItemByKey(namespaceUri);
            changeLog.log(namespaceUri, "Remove");
        }
    }

    /// <summary>
    /// Commits all pending changes in packages in the collection.
    /// </summary>
    final void commitChanges()
    {
        Iterator ie = packagesByUri.getValues().enumerate();
        try
        {
            for (; ie.hasNext(); /* VOID */)
                toXmpPackage((MetadataProperty)ie.next()).acceptChanges();
        }
        finally
        {
            if (c.isInstanceOf(ie, R.class))
                ((R) ie).dispose();
        }

        // Packages accept their changes before the log starts, and add and replace check that log
        // through isTracking.
        changeLog.start();
    }

    /// <summary>
    /// Returns a value indicating whether any package or the change log has pending changes.
    /// </summary>
    final boolean hasPendingChanges()
    {
        Iterator ie = packagesByUri.getValues().enumerate();
        try
        {
            // Stops at the first modified package; the log is consulted only when no package is
            // modified.
            for (; ie.hasNext(); /* VOID */)
                if (toXmpPackage((MetadataProperty)ie.next()).isModified())
                    return true;
        }
        finally
        {
            if (c.isInstanceOf(ie, R.class))
                ((R) ie).dispose();
        }

        return changeLog.hasEntries();
    }

    /// <summary>
    /// Gets the package map keyed by namespace URI.
    /// </summary>
    final e<String, MetadataProperty> getPackageMap() { return packagesByUri; }

    //#endregion

    //#region PRIVATE METHODS

    /// <summary>
    /// Converts a metadata property to an XMP package.
    /// </summary>
    private XmpPackage toXmpPackage(MetadataProperty value)
    {
        // Every stored property must hold an XmpPackage value.
        return value.getValue().toClass(XmpPackage.class);
    }

    /// <summary>
    /// Creates the correct metadata property instance for an XMP package.
    /// </summary>
    private MetadataProperty createProperty(String nsUri, PropertyValue value)
    {
        // Descriptors are looked up by the same namespace URI that keys the package map.
        if (descriptors != null && descriptors.containsKey(nsUri))
            return new MetadataProperty(nsUri, value, descriptors.get_Item(nsUri));
        return new MetadataProperty(nsUri, value);
    }

    //#endregion
}
