package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.au;

/**
 * Property names in the xmpRights prefix, whose local names start with a capital letter.
 */
class RightsProperties {
    public static final String certificate = au.ar("xmpRights", ":Certificate");

    public static final String marked = au.ar("xmpRights", ":Marked");

    public static final String owner = au.ar("xmpRights", ":Owner");

    public static final String usageTerms = au.ar("xmpRights", ":UsageTerms");

    public static final String webStatement = au.ar("xmpRights", ":WebStatement");
}
