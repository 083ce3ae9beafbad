package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Property names in the xmpRights prefix, whose local names start with a capital letter.
 */
public class RightsProperties {
    public static final String certificate = au.concat("xmpRights", ":Certificate");

    public static final String marked = au.concat("xmpRights", ":Marked");

    public static final String owner = au.concat("xmpRights", ":Owner");

    public static final String usageTerms = au.concat("xmpRights", ":UsageTerms");

    public static final String webStatement = au.concat("xmpRights", ":WebStatement");
}
