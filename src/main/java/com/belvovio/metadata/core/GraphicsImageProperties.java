package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Property names in the xmpGImg prefix, built once at class load.
 */
public class GraphicsImageProperties {
    public static final String width = au.concat("xmpGImg", ":width");

    public static final String height = au.concat("xmpGImg", ":height");

    public static final String format = au.concat("xmpGImg", ":format");

    public static final String image = au.concat("xmpGImg", ":image");
}
