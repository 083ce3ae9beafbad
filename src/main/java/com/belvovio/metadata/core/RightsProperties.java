/*
 * Public constants for the xmpRights fields. Each one passes the prefix "xmpRights" and a
 * capitalised ":"-led local name, such as ":UsageTerms", to StringHelper.concat, while the field
 * names stay lower camel case.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

public class RightsProperties {
    public static final String certificate = StringHelper.concat("xmpRights", ":Certificate");

    public static final String marked = StringHelper.concat("xmpRights", ":Marked");

    public static final String owner = StringHelper.concat("xmpRights", ":Owner");

    public static final String usageTerms = StringHelper.concat("xmpRights", ":UsageTerms");

    public static final String webStatement = StringHelper.concat("xmpRights", ":WebStatement");
}
