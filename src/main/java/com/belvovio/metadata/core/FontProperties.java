/*
 * Holds qualified names of the stFnt font properties, each joined by StringHelper.concat from the
 * stFnt prefix and a colon-led local name, so fontName holds stFnt:fontName.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Names of the XMP font (stFnt) properties
 */
public class FontProperties
{
    /**
     * Field names match the local names, which are listed alphabetically.
     */
    public static final String childFontFiles = StringHelper.concat("stFnt", ":childFontFiles");
    public static final String composite = StringHelper.concat("stFnt", ":composite");
    public static final String fontFace = StringHelper.concat("stFnt", ":fontFace");
    public static final String fontFamily = StringHelper.concat("stFnt", ":fontFamily");
    public static final String fontFileName = StringHelper.concat("stFnt", ":fontFileName");
    public static final String fontName = StringHelper.concat("stFnt", ":fontName");
    public static final String fontType = StringHelper.concat("stFnt", ":fontType");
    public static final String versionString = StringHelper.concat("stFnt", ":versionString");
}
