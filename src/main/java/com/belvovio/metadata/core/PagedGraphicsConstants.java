package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Qualified XMP property names with the xmpTPg prefix; for example, nPages is "xmpTPg:NPages".
 */
public class PagedGraphicsConstants {
    /**
     * xmpTPg:Colorants
     */
    public static final String colorants = au.concat("xmpTPg", ":Colorants");

    /**
     * xmpTPg:Fonts
     */
    public static final String fonts = au.concat("xmpTPg", ":Fonts");

    /**
     * xmpTPg:MaxPageSize
     */
    public static final String maxPageSize = au.concat("xmpTPg", ":MaxPageSize");

    /**
     * xmpTPg:NPages
     */
    public static final String nPages = au.concat("xmpTPg", ":NPages");

    /**
     * xmpTPg:PlateNames
     */
    public static final String plateNames = au.concat("xmpTPg", ":PlateNames");
}
