package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

/**
 * Defines constants for xml namespaces that are defined in the OpenXml specification.
 */
public class OpenXmlNamespaces {
    /**
     * Prefix letters follow the conventional XML prefixes; V is the namespace VML image elements
     * such as v:imagedata are written under.
     */
    public static final String V = "urn:schemas-microsoft-com:vml";
    public static final String O = "urn:schemas-microsoft-com:office:office";
    public static final String W10 = "urn:schemas-microsoft-com:office:word";
    /**
     * The same URI is hard-coded in VimageData for the r:id attribute, so both must change
     * together.
     */
    public static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    public static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
}
