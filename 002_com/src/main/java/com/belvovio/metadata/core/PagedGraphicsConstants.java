package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shared.runtime.ms.System.StringHelper;

/**
 * Qualified XMP property names with the xmpTPg prefix; for example, nPages is "xmpTPg:NPages".
 */
class PagedGraphicsConstants {
    /**
     * xmpTPg:Colorants
     */
    public static final String colorants = StringHelper.concatStrings("xmpTPg", ":Colorants");

    /**
     * xmpTPg:Fonts
     */
    public static final String fonts = StringHelper.concatStrings("xmpTPg", ":Fonts");

    /**
     * xmpTPg:MaxPageSize
     */
    public static final String maxPageSize = StringHelper.concatStrings("xmpTPg", ":MaxPageSize");

    /**
     * xmpTPg:NPages
     */
    public static final String nPages = StringHelper.concatStrings("xmpTPg", ":NPages");

    /**
     * xmpTPg:PlateNames
     */
    public static final String plateNames = StringHelper.concatStrings("xmpTPg", ":PlateNames");
}
