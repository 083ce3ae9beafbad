package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Property names in the xmpGImg prefix, built once at class load.
 */
class GraphicsImageProperties {
    public static final String width = au.ar("xmpGImg", ":width");

    public static final String height = au.ar("xmpGImg", ":height");

    public static final String format = au.ar("xmpGImg", ":format");

    public static final String image = au.ar("xmpGImg", ":image");
}
