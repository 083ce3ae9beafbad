package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Names of the XMP font (stFnt) properties
 */
public class FontProperties
{
    /**
     * Same pattern as the other property caches: a stFnt prefix paired with a local name equal to
     * the field name, fixed at class initialization.
     */
    public static final String childFontFiles = au.concat("stFnt", ":childFontFiles");
    public static final String composite = au.concat("stFnt", ":composite");
    public static final String fontFace = au.concat("stFnt", ":fontFace");
    public static final String fontFamily = au.concat("stFnt", ":fontFamily");
    public static final String fontFileName = au.concat("stFnt", ":fontFileName");
    public static final String fontName = au.concat("stFnt", ":fontName");
    public static final String fontType = au.concat("stFnt", ":fontType");
    public static final String versionString = au.concat("stFnt", ":versionString");
}
