package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/// <summary>
/// Contains XMP Media Management property name constants.
/// </summary>
public class XmpMmNames
{

    /// <summary>
    /// Name of the xmpMM:DerivedFrom property.
    /// </summary>
    public static final String DerivedFrom = StringHelper.concat("xmpMM", ":DerivedFrom");

    /// <summary>
    /// Name of the xmpMM:DocumentID property.
    /// </summary>
    public static final String DocumentID = StringHelper.concat("xmpMM", ":DocumentID");

    /// <summary>
    /// Name of the xmpMM:ManagedFrom property.
    /// </summary>
    public static final String ManagedFrom = StringHelper.concat("xmpMM", ":ManagedFrom");

    /// <summary>
    /// Name of the xmpMM:Ingredients property.
    /// </summary>
    public static final String Ingredients = StringHelper.concat("xmpMM", ":Ingredients");

    /// <summary>
    /// Name of the xmpMM:InstanceID property.
    /// </summary>
    public static final String InstanceID = StringHelper.concat("xmpMM", ":InstanceID");

    /// <summary>
    /// Name of the xmpMM:Manager property.
    /// </summary>
    public static final String Manager = StringHelper.concat("xmpMM", ":Manager");

    /// <summary>
    /// Name of the xmpMM:ManageTo property.
    /// </summary>
    public static final String ManageTo = StringHelper.concat("xmpMM", ":ManageTo");

    /// <summary>
    /// Name of the xmpMM:ManageUI property.
    /// </summary>
    public static final String ManageUI = StringHelper.concat("xmpMM", ":ManageUI");

    /// <summary>
    /// Name of the xmpMM:ManagerVariant property.
    /// </summary>
    public static final String ManagerVariant = StringHelper.concat("xmpMM", ":ManagerVariant");

    /// <summary>
    /// Name of the xmpMM:OriginalDocumentID property.
    /// </summary>
    public static final String OriginalDocumentID = StringHelper.concat("xmpMM", ":OriginalDocumentID");

    /// <summary>
    /// Name of the xmpMM:Pantry property.
    /// </summary>
    public static final String Pantry = StringHelper.concat("xmpMM", ":Pantry");

    /// <summary>
    /// Name of the xmpMM:RenditionClass property.
    /// </summary>
    public static final String RenditionClass = StringHelper.concat("xmpMM", ":RenditionClass");

    /// <summary>
    /// Name of the xmpMM:RenditionParams property.
    /// </summary>
    public static final String RenditionParams = StringHelper.concat("xmpMM", ":RenditionParams");

    /// <summary>
    /// Name of the xmpMM:VersionID property.
    /// </summary>
    public static final String VersionID = StringHelper.concat("xmpMM", ":VersionID");

    /// <summary>
    /// Name of the xmpMM:Versions property.
    /// </summary>
    public static final String Versions = StringHelper.concat("xmpMM", ":Versions");

    /// <summary>
    /// Name of the xmpMM:History property.
    /// </summary>
    public static final String History = StringHelper.concat("xmpMM", ":History");
}
