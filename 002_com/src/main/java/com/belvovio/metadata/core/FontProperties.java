package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Names of the XMP font (stFnt) properties
 */
class FontProperties
{
    /**
     * Same pattern as the other property caches: a stFnt prefix paired with a local name equal to
     * the field name, fixed at class initialization.
     */
    public static final String childFontFiles = au.ar("stFnt", ":childFontFiles");
    public static final String composite = au.ar("stFnt", ":composite");
    public static final String fontFace = au.ar("stFnt", ":fontFace");
    public static final String fontFamily = au.ar("stFnt", ":fontFamily");
    public static final String fontFileName = au.ar("stFnt", ":fontFileName");
    public static final String fontName = au.ar("stFnt", ":fontName");
    public static final String fontType = au.ar("stFnt", ":fontType");
    public static final String versionString = au.ar("stFnt", ":versionString");
}
