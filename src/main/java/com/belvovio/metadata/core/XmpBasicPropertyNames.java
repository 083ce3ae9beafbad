package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * XMP basic properties.
 */
public class XmpBasicPropertyNames {
    /**
     * The base URL for relative URLs in the document content.
     */
    public final static String  xmpBaseUrl = StringHelper.concat("xmp", ":BaseURL");

    /**
     * The date and time the resource was created. For a digital file,
     * this need not match a file-system creation time.
     * For a freshly created resource, it should be close to that time, modulo the time taken to write the file.
     * Later file transfer, copying, and so on, can make the file-system time arbitrarily different.
     */
    public final static String  xmpCreateDate = StringHelper.concat("xmp", ":CreateDate");

    /**
     * The name of the first known tool used to create the resource.
     */
    public final static String  xmpCreatorTool = StringHelper.concat("xmp", ":CreatorTool");

    /**
     * An unordered array of text strings that unambiguously identify the resource within a given context.
     * An array item might be qualified with rdf:type xmpidq:Scheme to denote the formal identification
     * system to use (such as URI, DOI, ISBN, and so on).
     */
    public final static String  xmpIdentifier = StringHelper.concat("xmp", ":Identifier");

    /**
     * A word or short phrase indicating a state of the document (example "Reviewed").
     * By convention, a zero-length string is the same as none.
     */
    public final static String  xmpLabel = StringHelper.concat("xmp", ":Label");

    /**
     * The date and time that any metadata for this resource was last changed.
     * It should be the same as or more recent than xmp:ModifyDate.
     */
    public final static String xmpMetadataDate = StringHelper.concat("xmp", ":MetadataDate");

    /**
     * The date and time the resource was last modified.
     */
    public final static String xmpModifyDate = StringHelper.concat("xmp", ":ModifyDate");

    /**
     * A short informal name for the resource.
     */
    public final static String xmpNickname = StringHelper.concat("xmp", ":Nickname");

    /**
     * A user-assigned rating of this file. The value can be -1 to indicate rejected,
     * or in the range [0..5] where 0 indicates unrated, 5 is the highest rating.
     */
    public final static String xmpRating = StringHelper.concat("xmp", ":Rating");

    /**
     * An ordered array of thumbnail images (each an xmpGImage).
     */
    public final static String xmpThumbnails = StringHelper.concat("xmp", ":Thumbnails");
}
