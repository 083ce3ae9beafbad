package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.au;
/// <summary>
/// Provides a possibility to create an XMP package instance by namespace URI and prefix.
/// </summary>
class XmpPackageFactory
{
    //#region FIELDS

    private static final XmpPackage[] knownPackages = {
        new XmpBasicJobTicketPackage(),
        new XmpCameraRawPackage(),
        new XmpDublinCorePackage(),
        new XmpIptcIimPackage(),
        new XmpIptcCorePackage(),
        new XmpIptcExtensionPackage(),
        new XmpPagedTextPackage(),
        new XmpPdfPackage(),
        new XmpPhotoshopPackage(),
        new XmpBasicPackage(),
        new XmpDynamicMediaPackage(),
        new XmpMediaManagementPackage(),
        new XmpRightsManagementPackage()
    };

    //#endregion

    //#region PUBLIC METHODS

    /// <summary>
    /// Gets a copy of a known package or creates a new package.
    /// </summary>
    /// <param name="prefix">The namespace prefix.</param>
    /// <param name="namespaceUri">The namespace.</param>
    /// <returns>The XMP package.</returns>
    public static XmpPackage getOrCreatePackage(String prefix, String namespaceUri)
    {
        // Both arguments are required even when a known package matches. In that case the clone
        // keeps the known package's own prefix, and the one passed in is not used.
        Throw.ifNullOrEmpty(prefix, "prefix");
        Throw.ifNullOrEmpty(namespaceUri, "namespaceUri");

        // Lookup is by namespace URI only.
        XmpPackage result = findKnownPackage(namespaceUri);
        // Callers receive a member-wise clone, never the shared instance held in knownPackages.
        return result != null
                ? (XmpPackage) ai.memberwiseClone(result)
                : new XmpPackage(prefix, namespaceUri);
    }

    //#endregion

    //#region PRIVATE METHODS

    /// <summary>
    /// Finds a known XMP package.
    /// </summary>
    private static XmpPackage findKnownPackage(String namespaceUri)
    {
        // A linear scan in which the first package with an equal URI wins.
        for (XmpPackage knownPackage : knownPackages)
            if (au.equalsStrings(knownPackage.getNamespaceUri(), namespaceUri))
                return knownPackage;
        return null;
    }

    //#endregion
}
