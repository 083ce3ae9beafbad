package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/// <summary>
/// Contains XMP Media Management property name constants.
/// </summary>
public class XmpMmNames
{

    /// <summary>
    /// Name of the xmpMM:DerivedFrom property.
    /// </summary>
    public static final String DerivedFrom = au.concat("xmpMM", ":DerivedFrom");

    /// <summary>
    /// Name of the xmpMM:DocumentID property.
    /// </summary>
    public static final String DocumentID = au.concat("xmpMM", ":DocumentID");

    /// <summary>
    /// Name of the xmpMM:ManagedFrom property.
    /// </summary>
    public static final String ManagedFrom = au.concat("xmpMM", ":ManagedFrom");

    /// <summary>
    /// Name of the xmpMM:Ingredients property.
    /// </summary>
    public static final String Ingredients = au.concat("xmpMM", ":Ingredients");

    /// <summary>
    /// Name of the xmpMM:InstanceID property.
    /// </summary>
    public static final String InstanceID = au.concat("xmpMM", ":InstanceID");

    /// <summary>
    /// Name of the xmpMM:Manager property.
    /// </summary>
    public static final String Manager = au.concat("xmpMM", ":Manager");

    /// <summary>
    /// Name of the xmpMM:ManageTo property.
    /// </summary>
    public static final String ManageTo = au.concat("xmpMM", ":ManageTo");

    /// <summary>
    /// Name of the xmpMM:ManageUI property.
    /// </summary>
    public static final String ManageUI = au.concat("xmpMM", ":ManageUI");

    /// <summary>
    /// Name of the xmpMM:ManagerVariant property.
    /// </summary>
    public static final String ManagerVariant = au.concat("xmpMM", ":ManagerVariant");

    /// <summary>
    /// Name of the xmpMM:OriginalDocumentID property.
    /// </summary>
    public static final String OriginalDocumentID = au.concat("xmpMM", ":OriginalDocumentID");

    /// <summary>
    /// Name of the xmpMM:Pantry property.
    /// </summary>
    public static final String Pantry = au.concat("xmpMM", ":Pantry");

    /// <summary>
    /// Name of the xmpMM:RenditionClass property.
    /// </summary>
    public static final String RenditionClass = au.concat("xmpMM", ":RenditionClass");

    /// <summary>
    /// Name of the xmpMM:RenditionParams property.
    /// </summary>
    public static final String RenditionParams = au.concat("xmpMM", ":RenditionParams");

    /// <summary>
    /// Name of the xmpMM:VersionID property.
    /// </summary>
    public static final String VersionID = au.concat("xmpMM", ":VersionID");

    /// <summary>
    /// Name of the xmpMM:Versions property.
    /// </summary>
    public static final String Versions = au.concat("xmpMM", ":Versions");

    /// <summary>
    /// Name of the xmpMM:History property.
    /// </summary>
    public static final String History = au.concat("xmpMM", ":History");
}
