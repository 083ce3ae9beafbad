/*
 * Media-type strings for package parts: core properties, the three digital-signature parts and
 * relationship parts. The class is package-private, so only code in this package can read these
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

class ContentTypes
{
    public static final String coreProperties = "application/vnd.openxmlformats-package.core-properties+xml";

    public static final String certificate = "application/vnd.openxmlformats-package.digital-signature-certificate";

    public static final String origin = "application/vnd.openxmlformats-package.digital-signature-origin";

    public static final String xmlSignature =
            "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";

    public static final String relationships = "application/vnd.openxmlformats-package.relationships+xml";
}
