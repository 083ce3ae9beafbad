/*
 * Public constants for the xmpGImg image fields width, height, format and image. Each one passes
 * the prefix "xmpGImg" and a ":"-led local name to StringHelper.concat.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

public class GraphicsImageProperties {
    public static final String width = StringHelper.concat("xmpGImg", ":width");

    public static final String height = StringHelper.concat("xmpGImg", ":height");

    public static final String format = StringHelper.concat("xmpGImg", ":format");

    public static final String image = StringHelper.concat("xmpGImg", ":image");
}
