/*
 * Holds qualified XMP paged-text property names as public string constants, each built by joining
 * the prefix "xmpTPg" to a local name, so "xmpTPg" plus ":NPages" gives "xmpTPg:NPages".
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * All members are static constants set once when the class loads, so callers read them without
 * creating an instance.
 */
public class PagedGraphicsConstants {
    /**
     * xmpTPg:Colorants
     */
    public static final String colorants = StringHelper.concat("xmpTPg", ":Colorants");

    /**
     * xmpTPg:Fonts
     */
    public static final String fonts = StringHelper.concat("xmpTPg", ":Fonts");

    /**
     * xmpTPg:MaxPageSize
     */
    public static final String maxPageSize = StringHelper.concat("xmpTPg", ":MaxPageSize");

    /**
     * xmpTPg:NPages
     */
    public static final String nPages = StringHelper.concat("xmpTPg", ":NPages");

    /**
     * xmpTPg:PlateNames
     */
    public static final String plateNames = StringHelper.concat("xmpTPg", ":PlateNames");
}
