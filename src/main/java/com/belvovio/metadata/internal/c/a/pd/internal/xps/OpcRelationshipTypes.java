package com.belvovio.metadata.internal.c.a.pd.internal.xps;

/**
 * Relationship-type URIs for package parts. Each literal is joined from two pieces that meet
 * inside a word, so the resulting string is the plain URI with no space. Any comparison
 * against these values sees the joined URI.
 */
class OpcRelationshipTypes
{
    public static final String coreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/meta" +
                                                "data/core-properties";
    public static final String signature = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
                                           "al-signature/signature";
    public static final String certificate = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
                                             "al-signature/certificate";
    public static final String origin = "http://schemas.openxmlformats.org/package/2006/relationships/digit" +
                                        "al-signature/origin";
    public static final String thumbnail = "http://schemas.openxmlformats.org/package/2006/relationships/meta" +
                                           "data/thumbnail";
}
