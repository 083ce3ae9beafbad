package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.StringHelper;

/// <summary>
/// Contains XMP Media Management property name constants.
/// </summary>
class XmpMmNames
{

    /// <summary>
    /// Name of the xmpMM:DerivedFrom property.
    /// </summary>
    public static final String DerivedFrom = StringHelper.concatStrings("xmpMM", ":DerivedFrom");

    /// <summary>
    /// Name of the xmpMM:DocumentID property.
    /// </summary>
    public static final String DocumentID = StringHelper.concatStrings("xmpMM", ":DocumentID");

    /// <summary>
    /// Name of the xmpMM:ManagedFrom property.
    /// </summary>
    public static final String ManagedFrom = StringHelper.concatStrings("xmpMM", ":ManagedFrom");

    /// <summary>
    /// Name of the xmpMM:Ingredients property.
    /// </summary>
    public static final String Ingredients = StringHelper.concatStrings("xmpMM", ":Ingredients");

    /// <summary>
    /// Name of the xmpMM:InstanceID property.
    /// </summary>
    public static final String InstanceID = StringHelper.concatStrings("xmpMM", ":InstanceID");

    /// <summary>
    /// Name of the xmpMM:Manager property.
    /// </summary>
    public static final String Manager = StringHelper.concatStrings("xmpMM", ":Manager");

    /// <summary>
    /// Name of the xmpMM:ManageTo property.
    /// </summary>
    public static final String ManageTo = StringHelper.concatStrings("xmpMM", ":ManageTo");

    /// <summary>
    /// Name of the xmpMM:ManageUI property.
    /// </summary>
    public static final String ManageUI = StringHelper.concatStrings("xmpMM", ":ManageUI");

    /// <summary>
    /// Name of the xmpMM:ManagerVariant property.
    /// </summary>
    public static final String ManagerVariant = StringHelper.concatStrings("xmpMM", ":ManagerVariant");

    /// <summary>
    /// Name of the xmpMM:OriginalDocumentID property.
    /// </summary>
    public static final String OriginalDocumentID = StringHelper.concatStrings("xmpMM", ":OriginalDocumentID");

    /// <summary>
    /// Name of the xmpMM:Pantry property.
    /// </summary>
    public static final String Pantry = StringHelper.concatStrings("xmpMM", ":Pantry");

    /// <summary>
    /// Name of the xmpMM:RenditionClass property.
    /// </summary>
    public static final String RenditionClass = StringHelper.concatStrings("xmpMM", ":RenditionClass");

    /// <summary>
    /// Name of the xmpMM:RenditionParams property.
    /// </summary>
    public static final String RenditionParams = StringHelper.concatStrings("xmpMM", ":RenditionParams");

    /// <summary>
    /// Name of the xmpMM:VersionID property.
    /// </summary>
    public static final String VersionID = StringHelper.concatStrings("xmpMM", ":VersionID");

    /// <summary>
    /// Name of the xmpMM:Versions property.
    /// </summary>
    public static final String Versions = StringHelper.concatStrings("xmpMM", ":Versions");

    /// <summary>
    /// Name of the xmpMM:History property.
    /// </summary>
    public static final String History = StringHelper.concatStrings("xmpMM", ":History");
}
